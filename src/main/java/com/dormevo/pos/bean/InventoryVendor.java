/*
 * Holds one vendor's contact details as serializable values: id, company name, contact person,
 * phone, email and address. toString returns only the company name, so text built from the object,
 * such as a list entry, shows that name, or null when none is set. No field is checked, so an
 * email or phone number is kept exactly as typed.
 */
package com.dormevo.pos.bean;

public class InventoryVendor implements java.io.Serializable {
    private long id;
    private String companyName;
    private String contactPerson;
    private String phone;
    private String email;
    private String address;

    @Override
    public String toString() {
        return companyName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
