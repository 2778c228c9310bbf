package com.jallator.shippingaddress.entity;

/**
 * A facility address that an entered prison address maps to. flag "1" marks one accepted
 * without another validation; inmatePass marks a facility whose inmate is verified.
 */
public class PrisonMapAddress {
    public String name;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zipCode;
    public String skipAddressValidation;
    public String printSizeBlock;
    public int printSplitCount = -1;
    public boolean inmatePass;
    public String flag;
}
