package com.dormevo.pos.bean;

import java.io.Serializable;

/** A department of the menu (items report under it). */
public class Department implements Serializable {
    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
