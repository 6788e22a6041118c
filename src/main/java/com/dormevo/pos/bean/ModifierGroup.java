package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

/** A modifier group (rest_modifier_group) with its modifiers. */
public class ModifierGroup {

    private long id;
    private String name;
    private int sequence;
    private List<Modifier> modifiers = new ArrayList<>();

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

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }
}
