/*
 * Bundles four lists into one value: locations and categories as id-name pairs, plus vendors and
 * analysis rows. The getters return the stored list itself, not a copy, so a caller that adds to
 * or clears a list changes what every other holder of this object sees. Each list is null until
 * its setter runs.
 */
package com.dormevo.pos.bean;

public class InventoryDTO {
    private java.util.List<Field> locations;
    private java.util.List<InventoryVendor> vendors;
    private java.util.List<Field> categorys;

    /** What the stock menu needs to know before opening a screen. */

    public java.util.List<Field> getLocations() {
        return locations;
    }

    public void setLocations(java.util.List<Field> locations) {
        this.locations = locations;
    }

    public java.util.List<InventoryVendor> getVendors() {
        return vendors;
    }

    public void setVendors(java.util.List<InventoryVendor> vendors) {
        this.vendors = vendors;
    }

    public java.util.List<Field> getCategorys() {
        return categorys;
    }

    public void setCategorys(java.util.List<Field> categorys) {
        this.categorys = categorys;
    }

    private java.util.List<InventoryAnalysis> analysis;

    public java.util.List<InventoryAnalysis> getAnalysis() { return analysis; }
    public void setAnalysis(java.util.List<InventoryAnalysis> analysis) { this.analysis = analysis; }
}
