package model;

import e9.c_2;

/**
 * Has no setters and no constructor arguments, so every field starts null, and each getter can
 * return null for a value never filled in.
 */
public final class Contact {
    @c_2("Title")
    private String title;


    @c_2("Email")
    private String email;

    @c_2("PhoneNumber")
    private String phoneNumber;

    @c_2("Location")
    private String location;

    @c_2("RelationshipName")
    private String relationshipName;


    @c_2("CreatedOn")
    private String createdOn;


    @c_2("Message")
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
