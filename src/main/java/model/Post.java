/*
 * Read-only post mapped by Gson, with category and account ids, a title, a description, an image
 * URL, an author and a posted-on string. Every field starts at 0 or an empty string, so a key
 * absent from the JSON leaves a non-null default.
 */
package model;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Serializable lets a Post travel through Java serialization, for example in an Android Bundle.
 */
public final class Post implements Serializable {

    @SerializedName("CategoryId")
    @Expose
    private Integer categoryId = 0;

    @SerializedName("Id")
    @Expose
    private Integer id = 0;

    @SerializedName("Title")
    @Expose
    private String title = "";

    @SerializedName("Description")
    @Expose
    private String description = "";

    /**
     * The JSON key ImageURL differs in case from the field name, so the annotation is needed for
     * the mapping.
     */
    @SerializedName("ImageURL")
    @Expose
    private String imageUrl = "";

    @SerializedName("PostedBy")
    @Expose
    private String postedBy = "";

    @SerializedName("AccountId")
    @Expose
    private Integer accountId = 0;

    /**
     * Kept as the raw JSON string, not parsed.
     */
    @SerializedName("PostedOn")
    @Expose
    private String postedOn = "";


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
