package com.dormevo.pos.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A kitchen note, or a category of them (its notes in listNote). */
public class KitchenNote implements Serializable {
    private long id;
    private String name;
    private List<KitchenNote> listNote = new ArrayList<>();

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<KitchenNote> getListNote() { return listNote; }
    public void setListNote(List<KitchenNote> listNote) { this.listNote = listNote; }
}
