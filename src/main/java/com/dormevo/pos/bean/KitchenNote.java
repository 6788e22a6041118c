package com.dormevo.pos.bean;

import java.util.List;

/** A kitchen note group, or one note of a group (listNote holds a group's notes). */
public class KitchenNote {

    private long id;
    private String name;
    private int sequence;
    private List<KitchenNote> listNote;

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

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public List<KitchenNote> getListNote() {
        return listNote;
    }

    public void setListNote(List<KitchenNote> listNote) {
        this.listNote = listNote;
    }
}
