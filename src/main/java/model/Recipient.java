package model;

import e9.c_2;

public final class Recipient {

    @c_2("Id")
    private String id;

    @c_2("Name")
    private String name;

    @c_2("ReceiversEmail")
    private String receiversEmail;

    @c_2("ReceiversPhone")
    private String receiversPhone;

    /**
     * This field carries no annotation and has no getter; setRowId is its only access.
     */
    private int rowId;


    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getReceiversEmail() {
        return receiversEmail;
    }

    public final String getReceiversPhone() {
        return receiversPhone;
    }

    public final void setRowId(int rowId) {
        this.rowId = rowId;
    }

}
