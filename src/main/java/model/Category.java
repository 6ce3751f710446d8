/*
 * Category record mapped by Gson from the JSON keys Id and Name. Fields start at 0 and an empty
 * string, so a key absent from the JSON leaves that default in place.
 */
package model;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Category implements Serializable {

    @SerializedName("Id")
    @Expose
    private Integer id = 0;

    @SerializedName("Name")
    @Expose
    private String name = "";


    public final Integer getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

}
