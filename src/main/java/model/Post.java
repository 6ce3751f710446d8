package model;

import java.io.Serializable;
import e9.a_2;
import e9.c_2;

/**
 * Has no setters. Every field starts non-null, at 0 or an empty string, so a field never assigned
 * reads back as that default, not null.
 */
public final class Post implements Serializable {

    @c_2("CategoryId")
    @a_2
    private Integer categoryId = 0;

    @c_2("Id")
    @a_2
    private Integer id = 0;

    @c_2("Title")
    @a_2
    private String title = "";

    @c_2("Description")
    @a_2
    private String description = "";

    @c_2("ImageURL")
    @a_2
    private String imageUrl = "";

    @c_2("PostedBy")
    @a_2
    private String postedBy = "";

    @c_2("AccountId")
    @a_2
    private Integer accountId = 0;

    @c_2("PostedOn")
    @a_2
    private String postedOn = "";


    /**
     * Returns the boxed Integer as stored, so unboxing happens at the caller.
     */
    public final Integer getAccountId() {
        return accountId;
    }

    public final Integer getCategoryId() {
        return categoryId;
    }

    public final String getDescription() {
        return description;
    }

    public final Integer getId() {
        return id;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getPostedBy() {
        return postedBy;
    }

    public final String getPostedOn() {
        return postedOn;
    }

    public final String getTitle() {
        return title;
    }
}
