/*
 * Notification mapped by Gson from the JSON keys Id, Title and Message. rowId has no
 * SerializedName, so Gson reads and writes it under the key rowId.
 */
package model;

import com.google.gson.annotations.SerializedName;

public final class Notification {
    @SerializedName("Id")
    private String id;

    @SerializedName("Title")
    private String title;

    @SerializedName("Message")
    private String message;


    /**
     * Can be set through setRowId, but the class gives no way to read it back.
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
