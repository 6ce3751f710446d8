/*
 * Named group with its own int rowId, separate from the inherited id.
 */
package model;

public class Group extends BaseModel {
    private int rowId;
    private String name;

    public Group() {

    }

    /**
     * Leaves rowId at 0 until setRowId is called.
     */
    public Group(String name) {
        this.name = name;
    }

    public int getRowId() {
        return rowId;
    }

    public String getName() {
        return name;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints rowId under the label _id.
        return "_id : " + rowId + "\nName : " + name;
    }

}
