/*
 * Title and integer id pair that has no setters, so both values are fixed at construction.
 */
package model;

public final class Section {

    public Section(String title, int id) {
        this.title = title;
        this.id = id;
    }

    private int id;

    public final int getId() {
        return id;
    }

    private String title;

    public final String getTitle() {
        return title;
    }
}
