package model;

import e9.c_2;

public final class Notification {
    @c_2("Id")
    private String id;

    @c_2("Title")
    private String title;

    @c_2("Message")
    private String message;


    /**
     * Unannotated, unlike the other fields, and write-only through setRowId.
     */
    private int rowId;

    public final String getId() {
        return id;
    }

    public final String getMessage() {
        return message;
    }

    public final String getTitle() {
        return title;
    }

    public final void setRowId(int rowId) {
        this.rowId = rowId;
    }
}
