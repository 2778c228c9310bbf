/*
 * Holds a name and a postal address as plain string fields and implements the BaseShippingAddress
 * accessors as simple gets and sets. It derives display strings for the full name and the city
 * line; a stored fullName or cityStateZip takes precedence over the parts. jsonExport and
 * loadByJson use the same key names, so an exported object can be loaded back. On export, fields
 * that are null are left out; on import, keys that are missing or null are skipped.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MDTemplateAddressInfo extends BaseShippingAddress {
    
    /**
     * Every field starts as null, and jsonExport skips null fields.
     */
    protected String theCaption= null;
    protected String id= null;
    protected String firstName= null;
    protected String lastName= null;
    protected String fullName= null;
    protected String address1= null;
    protected String address2= null;
    protected String city= null;
    protected String county= null;
    protected String state= null;
    protected String zipCode= null;
    protected String phone= null;
    protected String country= null;
    protected String address3= null;
    protected String MONOGRAM= null;
    /**
     * When non-empty, both getCityState and getCityStateZip return this as-is instead of building
     * a string.
     */
    protected String cityStateZip= null;
    
    public MDTemplateAddressInfo() {
        super(0);
    }
    
    public boolean isValid() {
        return false;
    }
    public int getReferredFromId() {
        return 0;
    }
    
    /**
     * The setters store the argument exactly as given, with no trimming or validation.
     */
    @Override
    public void setFirstName(String aFirstName) {
        firstName= aFirstName;
    }
    
    @Override
    public void setLastName(String aLastName) {
        lastName= aLastName;
    }
    @Override
    public void setAddress1(String anAddress1) {
        address1= anAddress1;
    }
    @Override
    public void setAddress2(String anAddress2) {
        address2= anAddress2;
    }
    @Override
    public void setCity(String ACity) {
        city= ACity;
    }
    @Override
    public void setCounty(String aCounty) {
        county= aCounty;
    }
    @Override
    public void setState(String aState) {
        state= aState;
    }
    @Override
    public void setZipCode(String aZipCode) {
        zipCode= aZipCode;
    }
    @Override
    public void setPhone(String aPhone) {
        phone= aPhone;
    }
    @Override
    public void setReferredFromId(int aReferredID) {
    }
    @Override
    public void writeToPostData(HashMap postData) {
    }

    @Override
    public String getFirstName() {
        return firstName;
    }
    @Override
    public String getLastName() {
        return lastName;
    }
    @Override
    public String getAddress1() {
        return address1;
    }
    @Override
    public String getAddress2() {
        return address2;
    }
    @Override
    public String getCity() {
        return city;
    }
    @Override
    public String getCounty() {
        return county;
    }
    @Override
    public String getState() {
        return state;
    }
    @Override
    public String getZipCode() {
        return zipCode;
    }
    @Override
    public String getPhone() {
        return phone;
    }

    public String toAddressString() {
        return null;
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTheCaption() {
        return theCaption;
    }
    public void setTheCaption(String theCaption) {
        this.theCaption = theCaption;
    }
    /**
     * When fullName is empty, joins the first and last name with a space only if both are
     * non-empty. "Ann" and "Lee" give "Ann Lee", "Ann" alone gives "Ann", and neither gives an
     * empty string rather than null.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(fullName)) {
            return ((TextUtils.isEmpty(firstName))? "": firstName) + ((TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName))? "": " ") + ((TextUtils.isEmpty(lastName))? "": lastName);
        }
        return fullName;
    }
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    public String getMONOGRAM() {
        return MONOGRAM;
    }
    public void setMONOGRAM(String mONOGRAM) {
        MONOGRAM = mONOGRAM;
    }

    /**
     * Builds "city, state" from the parts unless cityStateZip is non-empty, in which case that
     * stored value is returned instead. For example, "Portland" and "OR" give "Portland, OR".
     */
    public String getCityState() {
        if (TextUtils.isEmpty(cityStateZip)) {
            String aCityState =  ((TextUtils.isEmpty(city))? "": city) + ((TextUtils.isEmpty(city))?"":", ")//
                    + ((TextUtils.isEmpty(state))?"":state);
            return aCityState;
        } else {
            return cityStateZip;
        }
    }
    /**
     * Extends the getCityState format with the zip. The separator between state and zip is added
     * only when both are non-empty, so "Portland", "OR" and "97201" give "Portland, OR, 97201".
     * With no state, the zip follows the city separator directly: "Portland, 97201".
     */
    public String getCityStateZip() {
        if (TextUtils.isEmpty(cityStateZip)) {
            String aCityState =  ((TextUtils.isEmpty(city))? "": city) + ((TextUtils.isEmpty(city))?"":", ")//
                    + ((TextUtils.isEmpty(state))?"": state) + ((TextUtils.isEmpty(state) || TextUtils.isEmpty(zipCode))?"":", ")//
                    + ((TextUtils.isEmpty(zipCode))?"": zipCode);
            return aCityState;
        } else {
            return cityStateZip;
        }
    }

    public void setCityStateZip(String cityStateZip) {
        this.cityStateZip = cityStateZip;
    }
    
    /**
     * Puts only non-null fields, under keys matching the field names; a JSONException is logged
     * and null is returned instead of a partial object.
     */
    public JSONObject jsonExport() {
        try {
            JSONObject aJsonObject= new JSONObject();
            if(id != null) aJsonObject.put("id", id);
            if(theCaption != null) aJsonObject.put("theCaption", theCaption);
            if(firstName != null) aJsonObject.put("firstName", firstName);
            if(lastName != null) aJsonObject.put("lastName", lastName);
            if(fullName != null) aJsonObject.put("fullName", fullName);
            if(address1 != null) aJsonObject.put("address1", address1);
            if(address2 != null) aJsonObject.put("address2", address2);
            if(address3 != null) aJsonObject.put("address3", address3);
            if(city != null) aJsonObject.put("city", city);
            if(county != null) aJsonObject.put("county", county);
            if(state != null) aJsonObject.put("state", state);
            if(zipCode != null) aJsonObject.put("zipCode", zipCode);
            if(phone != null) aJsonObject.put("phone", phone);
            if(country != null) aJsonObject.put("country", country);
            if(MONOGRAM != null) aJsonObject.put("MONOGRAM", MONOGRAM);
            if(cityStateZip != null) aJsonObject.put("cityStateZip", cityStateZip);
            return aJsonObject;
            
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        return null;
    }
    
    /**
     * isNull is true for both missing keys and JSON null values, so those fields keep their
     * current values rather than being cleared. Fields are assigned one at a time, so if a read
     * throws, the earlier fields are already updated and the later ones are not. The error is
     * logged and not rethrown.
     */
    public void loadByJson(JSONObject aObject) {
        try {
            
            if(!aObject.isNull("id")) id= aObject.getString("id");
            if(!aObject.isNull("theCaption")) theCaption= aObject.getString("theCaption");
            if(!aObject.isNull("firstName")) firstName= aObject.getString("firstName");
            if(!aObject.isNull("lastName")) lastName= aObject.getString("lastName");
            if(!aObject.isNull("fullName")) fullName= aObject.getString("fullName");
            if(!aObject.isNull("address1")) address1= aObject.getString("address1");
            if(!aObject.isNull("address2")) address2= aObject.getString("address2");
            if(!aObject.isNull("address3")) address3= aObject.getString("address3");
            if(!aObject.isNull("city")) city= aObject.getString("city");
            if(!aObject.isNull("county")) county= aObject.getString("county");
            if(!aObject.isNull("state")) state= aObject.getString("state");
            if(!aObject.isNull("zipCode")) zipCode= aObject.getString("zipCode");
            if(!aObject.isNull("phone")) phone= aObject.getString("phone");
            if(!aObject.isNull("country")) country= aObject.getString("country");
            if(!aObject.isNull("MONOGRAM")) MONOGRAM= aObject.getString("MONOGRAM");
            if(!aObject.isNull("cityStateZip")) cityStateZip= aObject.getString("cityStateZip");
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
