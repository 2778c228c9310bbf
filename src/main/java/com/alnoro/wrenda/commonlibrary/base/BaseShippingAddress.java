/*
 * Defines the shape of a shipping address: string getters and setters for name, two street lines,
 * city, state, county, zip and phone, plus a setter for a referral id and writeToPostData. It
 * holds no state of its own, and both constructors do nothing; the int constructor ignores its
 * argument. All behaviour and storage come from subclasses.
 */
package com.alnoro.wrenda.commonlibrary.base;

/**
 * Abstract class for ShippingAddress
 */
public abstract class BaseShippingAddress {
    public BaseShippingAddress() {
    }

    public BaseShippingAddress(int i) {
    }

    /*
     * Abstract methods
     */
    public abstract String getFirstName();

    public abstract String getLastName();

    public abstract String getAddress1();

    public abstract String getAddress2();

    public abstract String getCity();

    public abstract String getState();

    public abstract String getZipCode();

    public abstract String getPhone();

    public abstract void setFirstName(String name);

    public abstract void setLastName(String name);

    public abstract void setAddress1(String addr);

    public abstract void setAddress2(String addr);

    public abstract void setCity(String city);

    public abstract void setState(String state);

    public abstract void setZipCode(String zip);

    public abstract void setPhone(String phone);

    public abstract void setReferredFromId(int id);

    public abstract void setCounty(String county);

    public abstract String getCounty();

    /**
     * Takes a raw HashMap, so the compiler does not check the key and value types put into it.
     */
    public abstract void writeToPostData(java.util.HashMap v);
}
