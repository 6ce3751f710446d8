/*
 * Read-only contact record filled by Gson from the JSON keys Title, Email, PhoneNumber, Location,
 * RelationshipName, CreatedOn and Message. The class has no setters, so values arrive only through
 * Gson's field reflection. The fields carry no @Expose, so a Gson built to require that annotation
 * would skip them all.
 */
package model;

import com.google.gson.annotations.SerializedName;

public final class Contact {
    @SerializedName("Title")
    private String title;


    @SerializedName("Email")
    private String email;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("Location")
    private String location;

    @SerializedName("RelationshipName")
    private String relationshipName;


    /**
     * Kept as the raw JSON string and never parsed into a date.
     */
    @SerializedName("CreatedOn")
    private String createdOn;


    @SerializedName("Message")
    private String message;

    public final String getCreatedOn() {
        return createdOn;
    }

    public final String getEmail() {
        return email;
    }

    public final String getLocation() {
        return location;
    }

    public final String getMessage() {
        return message;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getRelationshipName() {
        return relationshipName;
    }

    public final String getTitle() {
        return title;
    }
}
