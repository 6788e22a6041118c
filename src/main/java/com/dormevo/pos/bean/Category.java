/*
 * Serializable item category holding an id, name, image bytes, colours, location id and its item
 * list. The colour getters fall back to defaults when a colour is unset, and toString gives the
 * name.
 */
package com.dormevo.pos.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An item category with its items and colours. */
public class Category implements Serializable {
    private long id;
    private String name;
    private byte[] image;
    private String backgroundColor;
    private String fontColor;
    /**
     * The list starts empty rather than null, so items can be added at once, though setItemList
     * can still set it to null. Serializing a category also serializes this list, so every Item in
     * it must be serializable.
     */
    private List<Item> itemList = new ArrayList<>();

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public byte[] getImage() { return image; }
    public void setImage(byte[] image) { this.image = image; }
    /** The stored colour, or a plain light grey for a category that has none (dark text on it). */
    public String getBackgroundColor() { return backgroundColor != null ? backgroundColor : "#E0E0E0"; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    /**
     * A null font colour reads as "#212121". The field itself stays null, so the default is never
     * stored.
     */
    public String getFontColor() { return fontColor != null ? fontColor : "#212121"; }
    public void setFontColor(String fontColor) { this.fontColor = fontColor; }
    public List<Item> getItemList() { return itemList; }
    public void setItemList(List<Item> itemList) { this.itemList = itemList; }
    private long locationId;

    @Override
    public String toString() {
        // Returns null while no name has been set.
        return name;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }
}
