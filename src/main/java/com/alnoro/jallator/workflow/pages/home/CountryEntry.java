/*
 * Turns the countries held by FPLocaleManager into numbered entries with localized names. Ids are
 * the 1-based positions in that list, so CountryList and getCurrentCountryID agree as long as the
 * list order does not change.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.text.TextUtils;

import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.List;

public class CountryEntry {
    public String id;
    public String name;
    public static ArrayList entries;

    public static List<CountryEntry> CountryList(String currentLanguage) {
        // Each call replaces the shared static list instead of appending to it.
        entries = new ArrayList();
        for (int i = 0; i < FPLocaleManager.sharedManager().countries.size(); i ++) {
            CountryEntry entry = new CountryEntry();
            // Ids start at 1, so the first country gets "1".
            entry.id = String.valueOf(i + 1);
            entry.name = getDisplayName(FPLocaleManager.sharedManager().countries.get(i).countryCode);
            entries.add(i, entry);
        }
        return entries;
    }

    public static int getCurrentCountryID() {
        // An empty saved code, or one not in the list, yields 1, which is the first country.
        String countryCode = FPLocaleManager.sharedManager().getSavedCountryCode();
        if (TextUtils.isEmpty(countryCode))
            return 1;
        FPLocaleManager.sharedManager().getCurrentCountry();
        for (int i = 0; i < FPLocaleManager.sharedManager().countries.size(); i ++) {
            // Matching ignores case, so a saved "gb" finds a "GB" entry.
            if (countryCode.equalsIgnoreCase(FPLocaleManager.sharedManager().countries.get(i).countryCode))
                return i + 1;
        }
        return 1;
    }

    /**
     * Matching here is case-sensitive, so "gb" falls to the US name. A null code throws
     * NullPointerException, because a switch on a String does.
     */
    public static String getDisplayName(String countryCode) {
        // Starts at 1, which no branch below tests, so unknown codes reach the final else and get
        // the US name.
        char c = 1;
        switch (countryCode) {
            case "US":
                c = 0;
                break;
            case "DE":
                c = 2;
                break;
            case "AT":
                c = 3;
                break;
            case "BE":
                c = 4;
                break;
            // "GB" sets 5, which selects the TXT_COUNTRY_UK string.
            case "GB":
                c = 5;
                break;
            case "PL":
                // These four codes return at once instead of setting c.
                return Localize.getString(R.string.TXT_COUNTRY_PL);
            case "SE":
                return Localize.getString(R.string.TXT_COUNTRY_SE);
            case "FR":
                return Localize.getString(R.string.TXT_COUNTRY_FR);
            case "NL":
                return Localize.getString(R.string.TXT_COUNTRY_NL);
        }
        if (c == 0) {
            return Localize.getString(R.string.TXT_COUNTRY_US);
        }
        else if (c == 2) {
            return Localize.getString(R.string.TXT_COUNTRY_DE);
        }
        else if (c == 3) {
            return Localize.getString(R.string.TXT_COUNTRY_AT);
        }
        else if (c == 4) {
            return Localize.getString(R.string.TXT_COUNTRY_BE);
        }
        else if (c == 5) {
            return Localize.getString(R.string.TXT_COUNTRY_UK);
        }
        else {
            return Localize.getString(R.string.TXT_COUNTRY_US);
        }
    }
}
