/*
 * Keeps one shared list of shipping countries. setCountryList rebuilds it from a JSON object keyed
 * by country code. getCountryEntryList hands out that same list object, so callers see every later
 * rebuild. When the JSON yields no usable entry, a default pair chosen by locale is filled in
 * instead.
 */
package com.jallator.shippingaddress.data;

import android.text.TextUtils;

import com.jallator.shippingaddress.entity.CountryEntry;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryData {
    public static final ArrayList<CountryEntry> countryEntries = new ArrayList<>();

    public static List<CountryEntry> getCountryEntryList() {
        return countryEntries;
    }

    public static void setCountryList(JSONObject data) {
        // Cleared first, so each call replaces the list instead of appending. A null argument ends
        // with only whatever defaults the locale rules below add.
        countryEntries.clear();
        if (data != null) {
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                JSONObject jsonObject = data.optJSONObject(key);
                if (jsonObject != null) {
                    String displayName = jsonObject.optString("displayName");
                    JSONArray jsonArray = jsonObject.optJSONArray("blockZips");
                    // A missing or non-array "blockZips" gives an empty list here, while the
                    // locale defaults below pass null.
                    ArrayList<String> blockZipList = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            blockZipList.add(jsonArray.optString(i));
                        }
                    }
                    CountryEntry countryEntry = new CountryEntry(key, displayName, blockZipList);
                    countryEntries.add(countryEntry);
                }
            }
        }

        // Defaults apply only when nothing was parsed. For a locale that is neither BE nor NL, the
        // list stays empty.
        if (countryEntries.isEmpty()) {
            // if empty, set default.
            if (Localize.isBE()) {
                if (Localize.isLaunguageFR()) {
                    // French Belgium
                    countryEntries.add(new CountryEntry("be", "Belgique", null));
                    countryEntries.add(new CountryEntry("nl", "Pays-Bas", null));

                } else {
                    // Belgium
                    countryEntries.add(new CountryEntry("be", "België", null));
                    countryEntries.add(new CountryEntry("nl", "Nederland", null));
                }
                // Returning here keeps the NL branch below from adding a second pair in reverse
                // order.
                return;
            }

            if (Localize.isNL()) {
                countryEntries.add(new CountryEntry("nl", "Nederland", null));
                countryEntries.add(new CountryEntry("be", "België", null));
            }
        }
    }
}
