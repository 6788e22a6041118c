/*
 * Holds one delivery-area row as a plain serializable value: an id, the zip code, city and street
 * names, and the fee charged for delivery there. No field is checked or derived, so an unset text
 * field stays null and the fee stays 0.0.
 */
package com.dormevo.pos.bean;

import java.io.Serializable;

/** A delivery zip code with its street, city and delivery fee. */
public class CustomerZipcode implements java.io.Serializable {
    private long id;
    private String zipCode;
    private String cityName;
    private String streetName;
    private double deliveryFee;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getStreetName() { return streetName; }
    public void setStreetName(String streetName) { this.streetName = streetName; }
    public double getDeliveryFee() { return deliveryFee; }
    public void setDeliveryFee(double deliveryFee) { this.deliveryFee = deliveryFee; }
}
