/*
 * A modifier group with its modifiers, a display sequence, a picked flag and the minimum and
 * maximum number of modifiers a line takes. Nothing here checks that min is at most max, or that a
 * chosen count falls between them; the values are only stored. Because picked is not transient, it
 * is kept when the group is serialised, while each Modifier's recipes are dropped.
 */
package com.dormevo.pos.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A group of modifiers with how many of them a line must (min) and may (max) take. */
public class ModifierGroup implements Serializable {
    private long id;
    private String name;
    private int defaultModifierMinQty;
    private int defaultModifierMaxQty;
    /**
     * Starts empty rather than null, so a new group can be iterated at once.
     */
    private List<Modifier> modifiers = new ArrayList<>();

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getDefaultModifierMinQty() { return defaultModifierMinQty; }
    public void setDefaultModifierMinQty(int defaultModifierMinQty) { this.defaultModifierMinQty = defaultModifierMinQty; }
    public int getDefaultModifierMaxQty() { return defaultModifierMaxQty; }
    public void setDefaultModifierMaxQty(int defaultModifierMaxQty) { this.defaultModifierMaxQty = defaultModifierMaxQty; }
    public List<Modifier> getModifiers() { return modifiers; }
    public void setModifiers(List<Modifier> modifiers) { this.modifiers = modifiers; }
    /**
     * Stored only; this class never sorts modifiers or groups by it.
     */
    private int sequence;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** Chosen for the item being edited. */
    private boolean picked;

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }
}
