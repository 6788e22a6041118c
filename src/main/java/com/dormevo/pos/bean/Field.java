package com.dormevo.pos.bean;

public class Field implements java.io.Serializable {
    private long id;
    private String name;

    public Field() {
    }

    public Field(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
