/*
 * Holds one shipping address as a Room row. It converts the address to and from server JSON and a
 * post-data map, and formats it as display text. loadByJson prefers snake_case keys and falls back
 * to camelCase ones, jsonExport writes mostly camelCase keys, and writeToPostData writes the
 * snake_case keys again. Every display method picks its layout from the Localize locale checks,
 * not from the address's own country field. Both equality helpers compare ids alone whenever this
 * address has a non-empty id.
 */
package com.jallator.shippingaddress.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.KnowFromData;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Room persists each instance as a row keyed by the non-null id. The class is Cloneable and
 * Serializable, so copies can be made with clone or serialized whole.
 */
@Entity
public class ShippingAddress extends BaseShippingAddress implements Cloneable, Serializable {

    /**
     * Set from the JSON "id" key. When it is non-empty on the receiving side, it alone decides
     * isAddressEqual and isStrictAddressEqual.
     */
    @NonNull
    @PrimaryKey
    public String id;
    @Nullable
    public String firstName;
    @Nullable
    public String lastName;
    @Nullable
    public String inmate;
    @Nullable
    public String address1;
    @Nullable
    public String address2;
    @Nullable
    public String address3;
    /**
     * The house number paired with via. When both are non-empty they replace address1 as "via
     * numeroCivico", for example "Roma" and "12" give "Roma 12".
     */
    @Nullable
    public String numeroCivico;
    @Nullable
    public String via;
    @Nullable
    public String city;
    @Nullable
    public String state;
    @Nullable
    public String zipCode;
    @Nullable
    public String county;
    @Nullable
    public String country;
    @Nullable
    public String phone;
    @Nullable
    public String companyName;
    @Nullable
    public String email;
    /**
     * True only when the JSON is_default value reads as the string "1".
     */
    public boolean isDefault;
    public boolean isPrisonAddress;
    /**
     * True when last_used parses to an int above zero. A missing or non-numeric value gives false.
     */
    public boolean lastUsed;
    /**
     * In jsonExport both 0 and -1 count as unset, and 8 also sends referredOtherText.
     * writeToPostData skips only -1, so it does send 0.
     */
    public int referredFromId;
    public @Nullable String referredOtherText;
    /**
     * writeToPostData omits this value when it is -1. jsonExport always sends it.
     */
    public int finish_correctional_facility;
    @Nullable
    public String hidden;
    @Nullable
    public String displayName;
    /** Stored in the address table's streetNumber column. */
    @Nullable
    public String streetNumber;
    /**
     * Raw flag text. loadByJson reads it with JSONObject.optString, so a missing key gives an
     * empty string, not null. Only "1" makes skipAddressValidation() true.
     */
    @Nullable
    public String skipAddressValidation;

    public ShippingAddress() {
        super(0);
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
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    public int getReferredFromId() {
        return referredFromId;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public String getZipCode() {
        return zipCode;
    }

    /**
     * this address equal only check the address 1 and address 2, state of the address
     */
    public boolean isAddressEqual(ShippingAddress address) {
        if (address == null) {
            return false;
        }
        if (!TextUtils.isEmpty(this.id)) {
            return this.id.equals(address.id);
        }
        return !(TextUtils.isEmpty(address1) || TextUtils.isEmpty(address2) || TextUtils.isEmpty(state)) && address1.equals(address.address1) && address2.equals(address.address2) && state.equals(address.state);
    }

    /**
     * Compares the country field with "CA", ignoring case, so "ca" also matches.
     */
    public boolean isCAAddress() {
        return "CA".equalsIgnoreCase(country);
    }

    /**
     * County, zip code and state are not checked, so an address with only a postcode still counts
     * as empty.
     */
    public boolean isEmptyUKAddress() {
        return TextUtils.isEmpty(address1) && TextUtils.isEmpty(address2) && TextUtils.isEmpty(address3) && TextUtils.isEmpty(city);
    }

    /**
     * Uses the same id rule as isAddressEqual. Without an id it also compares city, and
     * TextUtils.equals treats two nulls as equal, so missing fields match each other. A null and
     * an empty string do not match.
     */
    public boolean isStrictAddressEqual(ShippingAddress address) {
        if (address == null) {
            return false;
        }
        if (!TextUtils.isEmpty(this.id)) {
            return this.id.equals(address.id);
        }

        return TextUtils.equals(this.address1, address.address1)
                && TextUtils.equals(this.address2, address.address2)
                && TextUtils.equals(this.state, address.state)
                && TextUtils.equals(this.city, address.city);
    }

    /**
     * Requires first name, last name, city and zip code. address1 may be empty only when both via
     * and numeroCivico are set. State, country and phone are not checked.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(firstName)) {
            return false;
        }
        if (TextUtils.isEmpty(lastName)) {
            return false;
        }

        if (TextUtils.isEmpty(address1)) {
            if (TextUtils.isEmpty(via) || TextUtils.isEmpty(numeroCivico))
                return false;
        }
        if (TextUtils.isEmpty(city)) {
            return false;
        }
        if (TextUtils.isEmpty(zipCode)) {
            return false;
        }
        return true;
    }

    /**
     * Fills a string map and wraps it in a JSONObject. Keys are camelCase except is_prison,
     * company_name and numero_civico. The booleans are sent as "1" or "0".
     */
    public JSONObject jsonExport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put("inmate", inmate);
        params.put("is_prison", isPrisonAddress ? "1" : "0");
        params.put("finish_correctional_facility", String.valueOf(finish_correctional_facility));
        // Joins via and numeroCivico into address1 in every locale, unlike loadByJson. The two
        // parts are still sent separately below.
        if (!TextUtils.isEmpty(via) && !TextUtils.isEmpty(numeroCivico)) {
            params.put("address1", via + " " + numeroCivico);
        } else {
            params.put("address1", address1);
        }
        params.put("via", via);
        params.put("numero_civico", numeroCivico);
        params.put("address2", address2);
        params.put("address3", address3);
        params.put("city", city);
        params.put("county", county);
        params.put("state", state);
        params.put("zipCode", zipCode);
        params.put("phone", phone);
        params.put("company_name", companyName);
        params.put("country", country);
        // An explicit referral id is sent unless it is 0 or -1. Otherwise the stored referral from
        // KnowFromData is used, and only while the manager has a configuration. An empty stored
        // value adds no key.
        if (referredFromId != 0 && referredFromId != -1) {
            params.put("referredFromId", "" + referredFromId);
            if (referredFromId == 8) {
                params.put("referredFromOtherText", referredOtherText);
            }
        } else {
            String knowFrom = ShippingAddressManager.getInstance().configuration != null ? KnowFromData.getReferral() : null;
            if (!TextUtils.isEmpty(knowFrom)) {
                params.put("referredFromId", knowFrom);
            }
        }
        return new JSONObject(params);
    }

    /**
     * Overwrites each field it lists, so a JSON null or a missing key sets that field to null.
     * Email, referral fields and finish_correctional_facility are left untouched. Example:
     * {"addr1":"1 Main St","address1":"x"} gives address1 "1 Main St".
     */
    public void loadByJson(JSONObject item) {
        id = optString(item, "id");
        firstName = readMultipleStringValue(item, "first_name", "firstName");
        lastName = readMultipleStringValue(item, "last_name", "lastName");
        address1 = readMultipleStringValue(item, "addr1", "address1");
        address2 = readMultipleStringValue(item, "addr2", "address2");
        address3 = readMultipleStringValue(item, "addr3", "address3");
        via = optString(item, "via");
        numeroCivico = optString(item, "numero_civico");
        city = optString(item, "city");
        county = optString(item, "county");
        country = optString(item, "country");
        state = optString(item, "state");
        zipCode = readMultipleStringValue(item, "zip", "zipCode");
        phone = optString(item, "phone");
        companyName = optString(item, "company_name");
        isDefault = "1".equals(item.optString("is_default"));
        lastUsed = (item.optInt("last_used") > 0);
        hidden = optString(item, "hidden");
        inmate = optString(item, "inmate");
        isPrisonAddress = "1".equals(item.optString("is_prison"));
        skipAddressValidation = item.optString("skip_address_validation");
        // The join into address1 happens only for the IT, BE and NL locales. It replaces any
        // address1 value that came from the JSON.
        if (Localize.isIT() || Localize.isBE() || Localize.isNL()) {
            if (!TextUtils.isEmpty(via) && !TextUtils.isEmpty(numeroCivico)) {
                address1 = via + " " + numeroCivico;
            }
        }

        // An empty country, or the literal text "null", takes the current locale's country. "gb"
        // in any case becomes "UK", so "GB" is stored as "UK".
        if (TextUtils.isEmpty(country) || "null".equalsIgnoreCase(country)) {
            country = Localize.getCountry();
        } else if (country.equalsIgnoreCase("gb")) {
            country = "UK";
        }
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so both give null. Any other
     * value comes back as text, and a number 5 becomes "5".
     */
    private String optString(JSONObject item, String key) {
        if (item.isNull(key)) {
            return null;
        } else {
            return item.optString(key);
        }
    }

    /**
     * key1 wins whenever it is present, even with a null value. For example,
     * {"zip":null,"zipCode":"12345"} gives null, not "12345".
     */
    private String readMultipleStringValue(JSONObject item, String key1, String key2) {
        if (item.has(key1)) {
            return optString(item, key1);
        } else {
            return optString(item, key2);
        }
    }

    @Override
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    @Override
    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public void setCounty(String county) {
        this.county = county;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void setReferredFromId(int referredFromId) {
        this.referredFromId = referredFromId;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Returns a boxed Boolean that is never null, because Objects.equals handles a null field.
     */
    public Boolean skipAddressValidation() {
        return Objects.equals(skipAddressValidation, "1");
    }

    /**
     * Builds a multi-line address in the layout of the current locale, with an optional company
     * line first. address1 and zipCode are concatenated without checks, so a null one prints as
     * "null". Example for US: "1 Main St", "Austin", "TX", "78701" gives "1 Main St\nAustin, TX
     * 78701".
     */
    public String toAddressString() {
        String addressString = "";
        if (!TextUtils.isEmpty(companyName)) {
            addressString += companyName + "\n";
        }
        if (Localize.isUS() || Localize.isCA()) {
            addressString += address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2) + "\n" + (TextUtils.isEmpty(city) ? "" : city) + ", " + (TextUtils.isEmpty(state) ? "" : state) + " " + zipCode;
        } else if (Localize.isIE()) {
            addressString += address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2) + "\n" + (TextUtils.isEmpty(city) ? "" : city) + (TextUtils.isEmpty(county) ? "" : "\n" + county) + "\n" + zipCode;
        } else if (Localize.isUK()) {
            // With no county the UK layout includes address3. With a county, address3 is left out
            // and county gets its own line.
            if (TextUtils.isEmpty(county)) {
                addressString += address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2) + (TextUtils.isEmpty(address3) ? "" : "\n" + address3) + "\n" + (TextUtils.isEmpty(city) ? "" : city) + "\n" + zipCode;
            } else {
                addressString += address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2) + "\n" + (TextUtils.isEmpty(city) ? "" : city) + (TextUtils.isEmpty(county) ? "" : "\n" + county) + "\n" + zipCode;
            }
        } else if (Localize.isIT() || Localize.isBE() || Localize.isNL()) {
            // xx_yyy_yyy zzz (aaa), town (county abbreviation)
            if (!TextUtils.isEmpty(via) && !TextUtils.isEmpty(numeroCivico)) {
                // Puts the street line first, then "zip city state", for example "Roma 12\n00100
                // Roma RM".
                addressString += via + " " + numeroCivico + (TextUtils.isEmpty(address2) ? "" : "\n" + address2) + "\n" + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city) + " " + (TextUtils.isEmpty(state) ? "" : state);
            } else {
                addressString += address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2) + "\n" + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city) + " " + (TextUtils.isEmpty(state) ? "" : state);
            }
        } else if (Localize.isSE()) {
            // The Swedish layout keeps address3 and puts the zip code before the city with no
            // state.
            addressString += address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2) + (TextUtils.isEmpty(address3) ? "" : "\n" + address3) + "\n" + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city);
        } else {
            // Any other locale gets the same layout as SE plus an optional trailing state, but
            // without address3.
            addressString += address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2) + "\n" + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city) + (TextUtils.isEmpty(state) ? "" : " " + state);
        }
        return addressString;
    }

    /**
     * for one line address string
     */
    public String toOneLineAddressString() {
        String addressString = "";
        if (!TextUtils.isEmpty(companyName)) {
            addressString += companyName + ", ";
        }

        if (Localize.isUS() || Localize.isCA()) {
            addressString += address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + (TextUtils.isEmpty(city) ? "" : ", " + city) + "," + (TextUtils.isEmpty(state) ? "" : " " + state) + " " + zipCode;
        } else if (Localize.isIE()) {
            addressString += address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + (TextUtils.isEmpty(city) ? "" : ", " + city) + (TextUtils.isEmpty(county) ? "" : " " + county) + " " + zipCode;
        } else if (Localize.isUK()) {
            if (TextUtils.isEmpty(county)) {
                // Without a county, UK output keeps address3 before the city. With a county it
                // drops address3 and appends the county after the city.
                addressString += address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + (TextUtils.isEmpty(address3) ? "" : ", " + address3) + "," + (TextUtils.isEmpty(city) ? "" : " " + city) + " " + zipCode;
            } else {
                addressString += address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + "," + (TextUtils.isEmpty(city) ? "" : " " + city) + (TextUtils.isEmpty(county) ? "" : " " + county) + " " + zipCode;
            }
        } else if (Localize.isIT() || Localize.isBE() || Localize.isNL()) {
            // xx_yyy_yyy zzz (aaa), town (county abbreviation)
            if (!TextUtils.isEmpty(via) && !TextUtils.isEmpty(numeroCivico)) {
                addressString += via + " " + numeroCivico + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + ", " + zipCode + " " + (TextUtils.isEmpty(city) ? "" : " " + city) + (TextUtils.isEmpty(state) ? "" : " " + state);
            } else {
                addressString += address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + ", " + zipCode + " " + (TextUtils.isEmpty(city) ? "" : " " + city) + (TextUtils.isEmpty(state) ? "" : " " + state);
            }
        } else {
            // The fallback layout keeps address3, then puts the zip code before city and state.
            addressString += address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + (TextUtils.isEmpty(address3) ? "" : ", " + address3) + ", " + zipCode + " " + (TextUtils.isEmpty(city) ? "" : " " + city) + (TextUtils.isEmpty(state) ? "" : " " + state);
        }
        return addressString;
    }

    @Override
    @NotNull
    public String toString() {
        // Null fields appear as "null", and referredFromId is appended at the end.
        return address1 + " " + address2 + " " + city + " " + state + " " + zipCode + " " + referredFromId;
    }

    /**
     * addressLine 1 gives the street part and 2 gives the city, region and zip part. Any other
     * value gives the full one-line form. The IT/BE/NL and fallback branches return the full form
     * whatever line is asked for.
     */
    public String toTwoLineAddressString(int addressLine) {

        String result;
        if (Localize.isUS() || Localize.isCA()) {
            // address line1
            if (addressLine == 1) {
                result = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2);
            } else if (addressLine == 2) {
                result = (TextUtils.isEmpty(city) ? "" : city) + "," + (TextUtils.isEmpty(state) ? "" : " " + state) + " " + zipCode;
            } else {
                result = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + (TextUtils.isEmpty(city) ? "" : ", " + city) + "," + (TextUtils.isEmpty(state) ? "" : " " + state) + " " + zipCode;
            }

        } else if (Localize.isIE()) {
            // address line1
            if (addressLine == 1) {
                result = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2);
            } else if (addressLine == 2) {
                result = (TextUtils.isEmpty(city) ? "" : city) + (TextUtils.isEmpty(county) ? "" : " " + county) + " " + zipCode;
            } else {
                result = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + (TextUtils.isEmpty(city) ? "" : ", " + city) + (TextUtils.isEmpty(county) ? "" : " " + county) + " " + zipCode;
            }
        } else if (Localize.isUK()) {
            if (addressLine == 1) {
                if (TextUtils.isEmpty(county)) {
                    result = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + (TextUtils.isEmpty(address3) ? "" : ", " + address3);
                } else {
                    result = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2);
                }
            } else if (addressLine == 2) {
                if (TextUtils.isEmpty(county)) {
                    result = (!TextUtils.isEmpty(city) ? city : "") + " " + zipCode;
                } else {
                    result = (TextUtils.isEmpty(city) ? "" : city) + (TextUtils.isEmpty(county) ? "" : " " + county) + " " + zipCode;
                }
            } else {
                // if county doesn't have value
                if (TextUtils.isEmpty(county)) {
                    result = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + (TextUtils.isEmpty(address3) ? "" : ", " + address3) + "," + (TextUtils.isEmpty(city) ? "" : " " + city) + " " + zipCode;
                } else {
                    result = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + "," + (TextUtils.isEmpty(city) ? "" : " " + city) + (TextUtils.isEmpty(county) ? "" : " " + county) + " " + zipCode;
                }
            }
        } else if (Localize.isIT() || Localize.isBE() || Localize.isNL()) {
            // the whole address is returned whatever line is asked for
            if (!TextUtils.isEmpty(via) && !TextUtils.isEmpty(numeroCivico)) {
                result = via + " " + numeroCivico + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + ", " + zipCode + " " + (TextUtils.isEmpty(city) ? "" : " " + city) + (TextUtils.isEmpty(state) ? "" : " " + state);
            } else {
                result = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + ", " + zipCode + " " + (TextUtils.isEmpty(city) ? "" : " " + city) + (TextUtils.isEmpty(state) ? "" : " " + state);
            }
        } else {
            result = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + (TextUtils.isEmpty(address3) ? "" : ", " + address3) + ", " + zipCode + " " + (TextUtils.isEmpty(city) ? "" : " " + city) + (TextUtils.isEmpty(state) ? "" : " " + state);
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void writeToPostData(HashMap data) {

        if (data == null) {
            return;
        }

        if (this.id != null) {
            data.put("id", this.id);
        }
        if (this.firstName != null) {
            data.put("first_name", this.firstName);
        }
        if (this.lastName != null) {
            data.put("last_name", this.lastName);
        }
        if (this.inmate != null) {
            data.put("inmate", this.inmate);
        }
        if (this.address1 != null) {
            data.put("addr1", this.address1);
        }
        if (this.address2 != null) {
            data.put("addr2", this.address2);
        }
        if (this.address3 != null) {
            data.put("addr3", this.address3);
        }
        if (this.via != null) {
            data.put("via", this.via);
        }

        if (this.city != null) {
            data.put("city", this.city);
        }
        if (this.state != null) {
            data.put("state", this.state);
        }
        if (this.zipCode != null) {
            data.put("zip", this.zipCode);
        }
        if (this.county != null) {
            data.put("county", this.county);
        }
        if (this.country != null) {
            data.put("country", this.country);
        }
        if (this.phone != null) {
            data.put("phone", this.phone);
        }
        if (this.companyName != null) {
            data.put("company_name", this.companyName);
        }
        // Only a true flag is written. A false one leaves the key absent instead of sending "0".
        if (isPrisonAddress) {
            data.put("is_prison", "1");
        }
        if (this.numeroCivico != null) {
            data.put("numero_civico", this.numeroCivico);
        }
        if (referredFromId != -1) {
            data.put("referredFromId", "" + referredFromId);
        }

        if (referredOtherText != null) {
            data.put("referredFromOtherText", this.referredOtherText);
        }

        if (finish_correctional_facility != -1) {
            data.put("finish_correctional_facility", String.valueOf(this.finish_correctional_facility));
        }
    }

    @NonNull
    @Override
    public ShippingAddress clone() {
        try {
            return (ShippingAddress) super.clone();
        } catch (CloneNotSupportedException e) {
            LoggerUtil.logException("exception:", e);
        }
        return new ShippingAddress();
    }

    // Method to create ShippingAddress object from JSONObject
    public static ShippingAddress obtain(String userEmail, JSONObject json) {
        ShippingAddress item = new ShippingAddress();
        item.email = userEmail;
        item.loadByJson(json);
        return item;
    }
    /**
     * Creates a blank address for the configured user, with the country taken from the current
     * locale. The id is left unset, so equality checks fall back to comparing fields.
     */
    public static ShippingAddress obtain() {
        ShippingAddress address = new ShippingAddress();
        address.email = ShippingAddressConfiguration.getUserEmail();
        address.country = Localize.getCountry();
        return address;
    }
}
