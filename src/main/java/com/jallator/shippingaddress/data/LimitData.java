/*
 * Holds shared address-entry limits parsed from server JSON: per-field maximum lengths, a list of
 * blocked zip codes, and two feature flags. Setters refill the static collections in place, and
 * getters return those same collection objects. getAddressFieldLimit maps an AddressFieldType to
 * its JSON key and looks it up, with -1 meaning no limit.
 */
package com.jallator.shippingaddress.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LimitData {
    /**
     * true. enable by default.
     */
    public static boolean craftyClickEnable = true;
    /**
     * Block zip list
     */
    public static final ArrayList<String> blockZips = new ArrayList<>();
    /**
     * Field string limit by field key. -1 is returned when no limit is set.
     */
    public static final HashMap<String, Integer> addressFieldLimits = new HashMap<>();
    /**
     * false by default
     */
    public static boolean internationalEnable = false;

    public static int getFieldLimit(String field) {
        Integer integer = addressFieldLimits.get(field);
        if (integer != null) {
            return integer;
        }
        return -1;
    }

    public static int getAddressFieldLimit(AddressFieldType addressFieldType) {
        int limit = -1;
        // With no limits loaded, every field reports -1 without reaching the switch.
        if (addressFieldLimits.size() <= 0) {
            return limit;
        }
        // Each enum value reads one JSON key, e.g. FieldCity reads "city" and FieldZip reads
        // "zip". A key the server left out still yields -1 through getFieldLimit.
        switch (addressFieldType) {
            case FieldAddr1:
                limit = getFieldLimit("addr1");
                break;
            case FieldAddr2:
                limit = getFieldLimit("addr2");
                break;
            case FieldAddr3:
                limit = getFieldLimit("addr3");
                break;
            case FieldZip:
                limit = getFieldLimit("zip");
                break;
            case FieldCity:
                limit = getFieldLimit("city");
                break;
        }
        return limit;
    }

    public static ArrayList<String> getBlockZips() {
        return blockZips;
    }

    public static boolean isCraftyClickEnable() {
        return craftyClickEnable;
    }

    public static boolean isInternationalEnable() {
        return internationalEnable;
    }

    public static void setAddressFieldLimits(JSONObject addressFieldLimit) {
        // A null argument keeps the previous limits. Otherwise the map is cleared and rebuilt from
        // every key.
        if (addressFieldLimit == null) {
            return;
        }
        addressFieldLimits.clear();
        Iterator<String> iterator = addressFieldLimit.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String length = addressFieldLimit.optString(key);
            // Integer.decode accepts decimal, hex with 0x or #, and octal with a leading 0, so
            // "010" stores 8. A value that is not an integer string throws NumberFormatException
            // out of this method, after the map was already cleared.
            addressFieldLimits.put(key, Integer.decode(length));
        }
    }

    public static void setBlockZips(JSONArray data) {
        // A null array keeps the previous block list rather than clearing it.
        if (data == null) {
            return;
        }
        blockZips.clear();
        for (int i = 0; i < data.length(); i++) {
            blockZips.add(data.optString(i));
        }
    }

    public static void setCraftyClickEnable(boolean craftyClickEnable) {
        LimitData.craftyClickEnable = craftyClickEnable;
    }

    public static void setInternationalEnable(boolean internationalEnable) {
        LimitData.internationalEnable = internationalEnable;
    }

    public enum AddressFieldType {
        FieldAddr1,
        FieldAddr2,
        FieldAddr3,
        FieldCity,
        FieldZip
    }
}
