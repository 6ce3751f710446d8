/*
 * Recipient mapped by Gson from the JSON keys Id, Name, ReceiversEmail and ReceiversPhone.
 */
package model;

import com.google.gson.annotations.SerializedName;

public final class Recipient {

    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("ReceiversEmail")
    private String receiversEmail;

    @SerializedName("ReceiversPhone")
    private String receiversPhone;

    /**
     * Has no SerializedName, so Gson maps it under the key rowId. It is written only through
     * setRowId.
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
