/*
 * Holds what the delivery customer form needs: the customer and zip-code records, plus plain
 * string lists that its phone, name, zip, city and street fields complete from. Every list starts
 * empty, not null. The two record lists can be swapped through setters, but the five string lists
 * have only getters, so callers fill them in place on the list returned.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

/** What the delivery customer form offers: the customers, zip codes and the lists its fields complete from. */
public class TakeOrderDeliveryDto {
    private List<Customer> customerList = new ArrayList<>();
    private List<CustomerZipcode> customerZipcodeList = new ArrayList<>();
    private List<String> phoneList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();
    private List<String> zipCodeList = new ArrayList<>();
    private List<String> cityList = new ArrayList<>();
    private List<String> streetList = new ArrayList<>();

    public List<Customer> getCustomerList() { return customerList; }
    public void setCustomerList(List<Customer> customerList) { this.customerList = customerList; }
    public List<CustomerZipcode> getCustomerZipcodeList() { return customerZipcodeList; }
    public void setCustomerZipcodeList(List<CustomerZipcode> list) { this.customerZipcodeList = list; }
    /**
     * There is no setter for this or the next four lists; add to what the getter returns.
     */
    public List<String> getPhoneList() { return phoneList; }
    public List<String> getNameList() { return nameList; }
    public List<String> getZipCodeList() { return zipCodeList; }
    public List<String> getCityList() { return cityList; }
    public List<String> getStreetList() { return streetList; }
}
