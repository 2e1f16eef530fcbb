package com.cynovel.cccquiz.model;

import java.io.Serializable;

/**
 * Question category (id and name). Serializable, because screens pass it in an Intent extra or a
 * fragment's arguments.
 */
public class ObjQueCats implements Serializable {
    private int id;
    private String cat = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }
}
