package com.dormevo.pos.bean;

import java.io.Serializable;

/** A course of a dine-in order (starter, main...). */
public class Course implements Serializable {
    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    private int minute;

    /** Minutes after the order time when the course's items go to the kitchen. */
    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }
}
