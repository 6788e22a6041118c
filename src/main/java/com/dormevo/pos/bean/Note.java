package com.dormevo.pos.bean;

import java.io.Serializable;

/** A stored note, e.g. a cancel reason offered in the cancel dialog. */
public class Note implements Serializable {
    private long id;
    private String name;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
