/*
 * Named label with a long rowId. It has no no-argument constructor and no name setter, so the name
 * is fixed at construction.
 */
package model;

public class Label extends BaseModel {
    private long rowId;
    private String name;

    public Label (long rowId, String name) {
        this.rowId = rowId;
        this.name = name;
    }

    /**
     * Leaves rowId at 0 until setRowId is called.
     */
    public Label (String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
