package model;

import java.io.Serializable;
import e9.a_2;
import e9.c_2;

/**
 * Id starts at 0 and name at an empty string; the setters store whatever they are given, null
 * included.
 */
public final class Category implements Serializable {

    @c_2("Id")
    @a_2
    private Integer id = 0;

    @c_2("Name")
    @a_2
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
