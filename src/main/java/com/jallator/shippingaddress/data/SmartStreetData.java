/*
 * Holds the shared state of address validation. This covers the entered and suggested addresses,
 * option sets for errors and notices, server-defined correction and DPV rule maps, feature flags,
 * and the facility addresses matched to a prison address. The address setters and the footnote,
 * match-mode and error-field setters also write to PersistData under fixed keys.
 * handlePrisonAddressMap parses the server's prison-map reply and takes one of two paths: it
 * passes the reply to SmartStreetVerify.handleJsonResult with the SmartStreetListener, or it
 * stores the parsed list and reports it through getPrisonAddressMapListener.
 */
package com.jallator.shippingaddress.data;

import androidx.annotation.NonNull;

import com.jallator.shippingaddress.addressutil.SmartStreetVerify;
import com.jallator.shippingaddress.entity.AddressProcess;
import com.jallator.shippingaddress.entity.AddressProcess.AddressCorrectionActionEnum;
import com.jallator.shippingaddress.entity.AddressProcess.AddressOptionEnum;
import com.jallator.shippingaddress.entity.DpvProcess;
import com.jallator.shippingaddress.entity.DpvProcess.DpvField;
import com.jallator.shippingaddress.entity.PrisonMapAddress;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.SmartStreetResult;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartStreetData {
    /**
     * suggestion address
     */
    public static ShippingAddress smartAddress;
    /**
     * original address
     */
    public static ShippingAddress originAddress;
    /**
     * Returned as live sets by getNoticeOptionEnums and getErrorOptionEnums, so callers change
     * these very objects.
     */
    public static final HashSet<AddressOptionEnum> noticeOptionEnums = new HashSet<>();
    public static final HashSet<AddressOptionEnum> errorOptionEnums = new HashSet<>();
    // default:false
    public static boolean toggleSsBusinessAddress = false;
    // default:true
    public static boolean streetAutoComplete = true;
    // default:true
    public static boolean smartStreetEnable = true;

    /**
     * Correction rules keyed by the server's JSON keys, replaced as a whole by
     * setAddressValidationMap.
     */
    public static final HashMap<String, AddressProcess> addressValidationMap = new HashMap<>();

    /**
     * DPV rules keyed the same way, replaced as a whole by setAddressValidationDpvMap.
     */
    public static final HashMap<String, DpvProcess> addressValidationDpvMap = new HashMap<>();

    /**
     * Refilled in place by handlePrisonAddressMap and passed as this same object to
     * onPrisonAddressMap, so a listener keeping it sees later refills.
     */
    public static final ArrayList<PrisonMapAddress> prisonAddressList = new ArrayList<>();
    /**
     * Selected facility entry. While it is null, getBlockedPrintSize returns null and
     * getSelectedPrintSplitCount returns -1.
     */
    public static PrisonMapAddress prisonMapAddress;

    /**
     * These getters return the live collections, not copies made here.
     */
    public static HashMap<String, DpvProcess> getAddressValidationDpvMap() {
        return addressValidationDpvMap;
    }

    public static HashMap<String, AddressProcess> getAddressValidationMap() {
        return addressValidationMap;
    }

    public static String getBlockedPrintSize() {
        return prisonMapAddress == null ? null : prisonMapAddress.printSizeBlock;
    }

    public static HashSet<AddressOptionEnum> getErrorOptionEnums() {
        return errorOptionEnums;
    }

    public static HashSet<AddressOptionEnum> getNoticeOptionEnums() {
        return noticeOptionEnums;
    }

    public static ShippingAddress getOriginAddress() {
        return originAddress;
    }

    /**
     * print split count of the selected prison map address, -1 if none
     */
    public static int getSelectedPrintSplitCount() {
        return prisonMapAddress == null ? -1 : prisonMapAddress.printSplitCount;
    }

    public static ShippingAddress getSmartAddress() {
        return smartAddress;
    }

    /**
     * Expects jsonData to hold a "prison_map_addrs" array of objects and an optional "inmate_pass"
     * flag that is copied onto every entry. If the array is absent, Objects.requireNonNull throws
     * NullPointerException. The origin address is stored before parsing starts.
     */
    public static void handlePrisonAddressMap(ShippingAddress prisonAddress, JSONObject jsonData, @NonNull getPrisonAddressMapListener listener, SmartStreetListener streetListener) {
        SmartStreetData.setOriginAddress(prisonAddress.clone());
        JSONArray prisonMapAddrs = jsonData.optJSONArray("prison_map_addrs");
        boolean inmatePass = JSONUtil.optBoolean(jsonData, "inmate_pass", false);
        ArrayList<PrisonMapAddress> prisonMapAddresses = new ArrayList<>();
        for (int i = 0; i < Objects.requireNonNull(prisonMapAddrs).length(); i++) {
            PrisonMapAddress mapAddress = new PrisonMapAddress();
            // Defaults for absent keys: printSplitCount stays -1 through optInt's fallback.
            // printSizeBlock stays null unless the key exists. Absent string keys,
            // skipAddressValidation included, become "" through optString.
            mapAddress.printSplitCount = -1;
            mapAddress.printSizeBlock = null;
            mapAddress.skipAddressValidation = null;
            JSONObject jsonObject = prisonMapAddrs.optJSONObject(i);
            mapAddress.address1 = jsonObject.optString("addr1");
            mapAddress.address2 = jsonObject.optString("addr2");
            mapAddress.name = jsonObject.optString("facility_name");
            mapAddress.city = jsonObject.optString("city");
            mapAddress.state = jsonObject.optString("state");
            mapAddress.skipAddressValidation = jsonObject.optString("skip_address_validation");
            mapAddress.zipCode = jsonObject.optString("zip");
            mapAddress.printSplitCount = jsonObject.optInt("print_split_count", -1);
            mapAddress.inmatePass = inmatePass;

            // has() keeps printSizeBlock null when the key is absent, so getBlockedPrintSize can
            // tell no block apart from a present value.
            if (jsonObject.has("print_size_block")) {
                mapAddress.printSizeBlock = jsonObject.optString("print_size_block", "");
            }
            prisonMapAddresses.add(mapAddress);
        }

        // Only when every mapped address equals the entered prison address is the result handed to SmartStreetVerify.
        checkMatch:
        if (streetListener != null && !prisonMapAddresses.isEmpty()) {
            // Any mismatch breaks out of the whole labelled block. That skips handleJsonResult and
            // falls through to storing the list and notifying listener.
            for (PrisonMapAddress mapAddress : prisonMapAddresses) {
                if (mapAddress == null) {
                    break checkMatch;
                }
                // Fields are compared trimmed, ignoring case, with null treated as "". So " Austin
                // " matches "AUSTIN", and a null address2 matches "" but not "Apt 1".
                String city = prisonAddress.city == null ? "" : prisonAddress.city.trim();
                String prisonAddrCity = mapAddress.city == null ? "" : mapAddress.city.trim();
                if (!city.equalsIgnoreCase(prisonAddrCity)) {
                    break checkMatch;
                }

                String state = prisonAddress.state == null ? "" : prisonAddress.state.trim();
                String prisonAddrState = mapAddress.state == null ? "" : mapAddress.state.trim();
                if (!state.equalsIgnoreCase(prisonAddrState)) {
                    break checkMatch;
                }

                String zip = prisonAddress.zipCode == null ? "" : prisonAddress.zipCode.trim();
                String prisonAddrZip = mapAddress.zipCode == null ? "" : mapAddress.zipCode.trim();
                if (!zip.equalsIgnoreCase(prisonAddrZip)) {
                    break checkMatch;
                }

                String address1 = prisonAddress.address1 == null ? "" : prisonAddress.address1.trim();
                String prisonAddrAddr1 = mapAddress.address1 == null ? "" : mapAddress.address1.trim();
                if (!address1.equalsIgnoreCase(prisonAddrAddr1)) {
                    break checkMatch;
                }

                String address2 = prisonAddress.address2 == null ? "" : prisonAddress.address2.trim();
                String prisonAddrAddr2 = mapAddress.address2 == null ? "" : mapAddress.address2.trim();
                if (!address2.equalsIgnoreCase(prisonAddrAddr2)) {
                    break checkMatch;
                }
            }

            // Even when every entry matches, an address whose isPrisonAddress is false falls
            // through to the listener path below.
            if (prisonAddress.isPrisonAddress) {
                // Returning here leaves prisonAddressList untouched and skips onPrisonAddressMap.
                SmartStreetVerify.handleJsonResult(prisonAddress, jsonData, streetListener);
                return;
            }
        }

        // Reached when streetListener is null, the parsed list is empty, any field differs, or
        // isPrisonAddress is false.
        prisonAddressList.clear();
        prisonAddressList.addAll(prisonMapAddresses);
        listener.onPrisonAddressMap(prisonAddressList);
    }

    public static boolean isIsSmartStreetEnable() {
        return smartStreetEnable;
    }

    public static boolean isIsStreetAutoComplete() {
        return streetAutoComplete;
    }

    public static boolean isIsToggleSsBusinessAddress() {
        return toggleSsBusinessAddress;
    }

    public static void setAddressValidationDpvMap(JSONObject dpvMapJson) {
        // A null argument clears the rules. A parse error instead keeps the previous ones.
        if (dpvMapJson == null) {
            addressValidationDpvMap.clear();
            return;
        }
        try {
            // Built in a draft map and swapped in only after every key parsed. An exception, such
            // as from a missing "opt_idx" or "field" array, is only logged and leaves the old map
            // intact.
            HashMap<String, DpvProcess> addressValidationMapDraft = new HashMap<>();
            Iterator<String> iterator = dpvMapJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject actionModel = dpvMapJson.optJSONObject(key);
                if (actionModel != null) {
                    // Each entry has a top-level "action" code and an "opt_idx" array of objects,
                    // each with its own "action" code and a "field" list of strings. optInt turns
                    // an absent action into 0 before getAction maps it.
                    DpvProcess.DpvMatchCodeActionEnum action = DpvProcess.DpvMatchCodeActionEnum.getAction(actionModel.optInt("action"));
                    JSONArray optIdx = actionModel.optJSONArray("opt_idx");
                    ArrayList<DpvField> dpvFields = new ArrayList<>();
                    for (int idx = 0; idx < optIdx.length(); idx++) {
                        JSONObject jsonDpvField = optIdx.optJSONObject(idx);
                        DpvProcess.DpvMatchCodeActionEnum matchCodeActionEnum = DpvProcess.DpvMatchCodeActionEnum.getAction(jsonDpvField.optInt("action"));
                        ArrayList<String> fieldStrings = new ArrayList<>();
                        JSONArray fieldStringsArray = jsonDpvField.optJSONArray("field");
                        for (int subIdx = 0; subIdx < fieldStringsArray.length(); subIdx++) {
                            fieldStrings.add(fieldStringsArray.optString(subIdx));
                        }

                        DpvField dpvField = new DpvField();
                        dpvField.codes = fieldStrings;
                        dpvField.action = matchCodeActionEnum;
                        dpvFields.add(dpvField);
                    }

                    DpvProcess process = new DpvProcess();
                    process.matchCodeAction = action;
                    process.fields = dpvFields;
                    addressValidationMapDraft.put(key, process);
                }
            }

            addressValidationDpvMap.clear();
            addressValidationDpvMap.putAll(addressValidationMapDraft);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public static void setAddressValidationMap(JSONObject dict) {
        // Same handling as the DPV map: a null argument clears, and parsing goes through a draft
        // map. Here "opt_idx" holds plain integers mapped in array order through
        // AddressOptionEnum.getOption.
        if (dict == null) {
            addressValidationMap.clear();
            return;
        }
        try {
            HashMap<String, AddressProcess> addressValidationMapDraft = new HashMap<>();

            Iterator<String> iterator = dict.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject actionModel = dict.optJSONObject(key);
                if (actionModel != null) {
                    AddressCorrectionActionEnum action = AddressCorrectionActionEnum.getAction(actionModel.optInt("action"));
                    JSONArray optIdx = actionModel.optJSONArray("opt_idx");
                    // An absent "component" or "error_msg" becomes "" through optString.
                    String component = actionModel.optString("component");
                    String errorMsg = actionModel.optString("error_msg");

                    ArrayList<AddressOptionEnum> options = new ArrayList<>();
                    for (int idx = 0; idx < optIdx.length(); idx++) {
                        AddressOptionEnum optionEnum = AddressOptionEnum.getOption(optIdx.optInt(idx));
                        options.add(optionEnum);
                    }

                    AddressProcess process = new AddressProcess();
                    process.correctionAction = action;
                    process.messages = options;
                    process.addressLine = component;
                    process.message = errorMsg;
                    addressValidationMapDraft.put(key, process);
                }
            }

            addressValidationMap.clear();
            addressValidationMap.putAll(addressValidationMapDraft);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public static void setDpvFootNotes(String footNotes) {
        // Writes the value as given, with no empty or null check; setDpvMatchMode and setFootNotes
        // do the same.
        PersistData.instance().putString("cart_dpvfootnotes", footNotes);
    }

    public static void setDpvMatchMode(String mode) {
        PersistData.instance().putString("cart_dev_match_mode", mode);
    }

    /**
     * ADDRESS2, ADDRESS2_REQUIRED and ADDRESS2_EXISTING all map to "address2", so the array can hold that name more
     * than once. Option values not listed here add nothing.
     */
    public static void setErrorFields(HashSet<AddressOptionEnum> errorOptionEnums) {
        JSONArray jsonArray = new JSONArray();
        // HashSet iteration order is unspecified, so equal sets can store their names in different
        // array orders.
        for (AddressOptionEnum errorOptionEnum : errorOptionEnums) {
            switch (errorOptionEnum) {
                case OPTION_INDEX_CITY:
                    jsonArray.put("city");
                    break;
                case OPTION_INDEX_ADDRESS1:
                    jsonArray.put("address1");
                    break;
                case OPTION_INDEX_ADDRESS2:
                case OPTION_INDEX_ADDRESS2_REQUIRED:
                case OPTION_INDEX_ADDRESS2_EXISTING:
                    jsonArray.put("address2");
                    break;
                case OPTION_INDEX_STATE:
                    jsonArray.put("state");
                    break;
                case OPTION_INDEX_ZIPCODE:
                    jsonArray.put("zipCode");
                    break;
                case OPTION_INDEX_INUMTE:
                    jsonArray.put("is_prison");
                    break;
            }
        }

        // An empty result, from an empty set or only unlisted options, removes the key so earlier
        // error fields do not linger.
        if (jsonArray.length() > 0) {
            PersistData.instance().putString("cart_error_fields", jsonArray.toString());
        } else {
            PersistData.instance().remove("cart_error_fields");
        }
    }

    public static void setFootNotes(String footNotes) {
        PersistData.instance().putString("cart_footnotes", footNotes);
    }

    public static void setIsSmartStreetEnable(boolean smartStreetEnable) {
        SmartStreetData.smartStreetEnable = smartStreetEnable;
    }

    public static void setIsStreetAutoComplete(boolean streetAutoComplete) {
        SmartStreetData.streetAutoComplete = streetAutoComplete;
    }

    public static void setIsToggleSsBusinessAddress(boolean toggleSsBusinessAddress) {
        SmartStreetData.toggleSsBusinessAddress = toggleSsBusinessAddress;
    }

    /**
     * Mirrors the field into PersistData as its toString() text, and removes the key on null, so
     * the stored copy always follows the field.
     */
    public static void setOriginAddress(ShippingAddress originAddress) {
        SmartStreetData.originAddress = originAddress;
        if (SmartStreetData.originAddress != null) {
            PersistData.instance().putString("cart_orignal_address", SmartStreetData.originAddress.toString());
        } else {
            PersistData.instance().remove("cart_orignal_address");
        }
    }

    /**
     * Same mirroring as setOriginAddress, under the corrected-address key.
     */
    public static void setSmartAddress(ShippingAddress smartAddress) {
        SmartStreetData.smartAddress = smartAddress;
        if (SmartStreetData.smartAddress != null) {
            PersistData.instance().putString("cart_corrected_address", SmartStreetData.smartAddress.toString());
        } else {
            PersistData.instance().remove("cart_corrected_address");
        }
    }

    /**
     * Called by handlePrisonAddressMap whenever the reply is not handed to SmartStreetVerify. The
     * list it receives may be empty.
     */
    public interface getPrisonAddressMapListener {
        void onPrisonAddressMap(List<PrisonMapAddress> addressList);
    }

    /**
     * Only passed through to SmartStreetVerify.handleJsonResult. handlePrisonAddressMap itself
     * calls neither method.
     */
    public interface SmartStreetListener {
        void onAddressCorrected(ShippingAddress originAddress, SmartStreetResult result);

        void onAddressError(String error);
    }
}
