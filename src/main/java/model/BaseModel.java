/*
 * Holds a protected integer id, with a getter and setter, that the model subclasses inherit.
 */
package model;

public class BaseModel {
    protected int id;

    public int getId () {
        return id;
    }

    public void setId (int id) {
        this.id = id;
    }
}
