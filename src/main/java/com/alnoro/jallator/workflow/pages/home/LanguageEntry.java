/*
 * Turns a country's locale list into numbered language entries for display and finds the entry
 * number of the app's current language. Both methods number locales from 1 in list order. An id
 * from getCurrentLanguageID therefore matches the entry that LanguageList built at the same
 * position.
 */
package com.alnoro.jallator.workflow.pages.home;

import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageEntry {

    public int languageId;
    public String displayName;

    /**
     * Rebuilt from scratch on every LanguageList call, so it only holds the last country's
     * entries.
     */
    public static ArrayList languageList;

    public static List<LanguageEntry> LanguageList(LocaleManager.Country country) {
        int number = country.locales.size();

        languageList = new ArrayList();
        for(int i=0;i< number; i++){
            Locale locale = country.locales.get(i);
            int languageId = i + 1;
            String language = locale.getLanguage();

            // The label comes from the language code alone, so two locales sharing a language get
            // the same label.
            language = getDisplayName(language);
            LanguageEntry languageEntry = new LanguageEntry();
            languageEntry.languageId = languageId;
            languageEntry.displayName = language;
            languageList.add(languageEntry);
        }

        return languageList;
    }

    public static int getCurrentLanguageID(LocaleManager.Country country) {
        String currentLanguage = FPLocaleManager.sharedManager().getCurrentLanguage();
        // Defaults to 1 when no locale matches, which points at the first entry. Example: with
        // locales nl then fr and a current language of FR, the result is 2, because the match
        // ignores case.
        int languageId = 1;
        int langLength = country.locales.size();
        for (int i = 0; i < langLength; i++) {
            if (currentLanguage.equalsIgnoreCase(country.locales.get(i).getLanguage())) {
                languageId = i + 1;
                break;
            }
        }

        return languageId;
    }

    public static String getDisplayName(String lang) {
        switch (lang) {
            case "nl":
                return Localize.getString(R.string.TXT_LANGUAGE_NL);
            case "es":
                return Localize.getString(R.string.TXT_LANGUAGE_ES);
            case "fr":
                return Localize.getString(R.string.TXT_LANGUAGE_FR);
            // The codes be and gb map to country names rather than language names; us and any
            // unrecognised code fall through to the English label.
            case "be":
                return Localize.getString(R.string.TXT_COUNTRY_BE);
            case "gb":
                return Localize.getString(R.string.TXT_COUNTRY_UK);
            case "us":
            default: {
                return Localize.getString(R.string.TXT_LANGUAGE_EN);
            }
        }
    }

}
