/*
 * Keeps one app-wide country and locale choice and pushes it into the JVM default locale, the app
 * and system resource configurations, and AppInfo. initialize must run first: it stores the
 * Application, captures the system locale and builds the per-app list of supported countries,
 * whose first entry is what findCountryByCode and setDefaultCountry fall back to.
 * setDefaultCountry, setCountryFromLogin, setLanguageManually and lockRegion each resolve a
 * Country and a Locale and then call updateCountryLocale. That method updates currentCountry,
 * calls changeLocale to apply and persist the locale, and then notifies the subclass. Subclasses
 * supply storage of the saved country and language and the UI and restart callbacks. For the
 * PhotoTitles app, several steps also append a JSON entry to the shared debugLogs array.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.tools.device.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LocaleManager {

    /**
     * Outside the CalendarApp this is also added as the second locale of COUNTRY_US, so a US user
     * can switch to es_ES.
     */
    public static final Locale SPAIN_LOCALE = new Locale("es", "ES");

    public static final Locale IRELAND_LOCALE = new Locale("en", "IE");

    static {
        new Locale("en", "BE");
    }

    public static final Locale FINLAND_LOCALE = new Locale("fi", "FI");

    public static final Locale NETHERLANDS_LOCALE = new Locale("nl", "NL");

    public static final Locale BELGIUM_DUTCH_LOCALE = new Locale("nl", "BE");

    public static final Locale BELGIUM_FRENCH_LOCALE = new Locale("fr", "BE");

    public static final Locale INDIA_LOCALE = new Locale("en", "IN");

    public static final Locale POLAND_LOCALE = new Locale("pl", "PL");

    public static final Locale AUSTRIA_LOCALE = new Locale("de", "AT");

    public static final Locale SWEDEN_LOCALE = new Locale("sv", "SE");

    public static final Locale AUSTRALIA_LOCALE = new Locale("en", "AU");

    /**
     * Static, so entries from every LocaleManager instance land in one array; only the PhotoTitles
     * app appends to it, and any exception while building an entry is swallowed.
     */
    public static final JSONArray debugLogs = new JSONArray();

    public static final HashMap<String, Country> unusedMap = new HashMap<String, Country>();

    public enum ProductType {
        US_WITH_SPANISH, US_WITHOUT_SPANISH
    }

    /**
     * Looks up the current IP country in localeIdentifiers and returns "en_US" when there is no
     * entry, including when that country is null, since a HashMap accepts a null key.
     */
    public static String getLocalIdentifier() {
        String tagName = null;
        tagName = LocaleManager.localeIdentifiers.get(Localize.getCurrentIpCountry());
        if (tagName == null) {
            tagName = "en_US";
        }
        return tagName;
    }

    /**
     * Maps the current IP country to a locale identifier such as "en_US".
     */
    public static final HashMap<String, String> localeIdentifiers = new HashMap<String, String>();

    /**
     * Set by initialize; applyLocale reads and updates resources through it, and getSystemLocale
     * does too while currentLocale is null.
     */
    public Application app;
    /**
     * Set to "uk_fla_IE" by initialize; only initCountry reads it, to decide whether to run at
     * all.
     */
    public String localeKey;
    /**
     * The system locale captured at initialize, not the locale currently applied;
     * setDefaultCountry and getFallbackCountry match against its country and language.
     */
    public Locale currentLocale;
    /**
     * Null until a country is picked; volatile so a write on one thread is visible to others.
     * getCurrentCountry fills it lazily with the fallback country.
     */
    public volatile Country currentCountry;
    /**
     * Supported countries for this app, built by initialize; order matters because index 0 is the
     * fallback for failed lookups.
     */
    public ArrayList<Country> countries;

    /**
     * An empty or null result is treated throughout as no country chosen yet, which drives
     * setDefaultCountry, getFallbackCountry and the countryCodeDoesntExist flag passed to
     * changeLocale.
     */
    public abstract String getSavedCountryCode();

    /**
     * Compared by language only, ignoring case, against the saved country's locales in
     * initCountry.
     */
    public abstract String getSavedLanguage();

    /**
     * Called from onCountrySelected for every country code except EU and AU.
     */
    public abstract void refreshCountryUi();
    /**
     * Receives the country code and the language only, never the full locale with its region.
     */
    public abstract void persistLocale(String countryCode, String language);
    /**
     * restartRequired is whether changeLocale saw the locale actually change; restart and
     * countryCodeDoesntExist are passed through unchanged from the caller of changeLocale.
     */
    public abstract void notifyLocaleChanged(boolean restartRequired, boolean restart, boolean countryCodeDoesntExist);

    /**
     * Restores the saved country and language when no country is current yet, or reapplies the
     * current country's locale when the JVM default or the app configuration differs from it.
     */
    public final void initCountry() {
        // With the "uk_fla_IE" key that initialize sets, none of these substrings occurs (contains
        // is case-sensitive), so the method returns at once unless localeKey is reassigned
        // afterwards.
        boolean containsCountry = localeKey.contains("nl") ||
                localeKey.contains("de") ||
                localeKey.contains("fr") ||
                localeKey.contains("us") ||
                localeKey.contains("ca") ||
                localeKey.contains("pt") ||
                localeKey.contains("et") ||
                localeKey.contains("gc");
        if (!containsCountry) {
            return;
        }
        // Reading the field directly matters: getCurrentCountry would install a fallback country
        // as a side effect, and the next call would then take the else branch.
        if (currentCountry == null) {
            // Do not use getCurrentCountry().
            String countryName = getSavedCountryCode();
            String languageName = getSavedLanguage();
            boolean hasCountryName = !TextUtils.isEmpty(countryName);
            // Without a saved code nothing is restored here; setDefaultCountry covers that case,
            // since it runs only when no code is saved.
            if (hasCountryName) {
                // An unknown saved code falls back to the first supported country rather than
                // failing.
                Country country = this.findCountryByCode(countryName);

                // Pick the saved language among the country's locales, if any.
                Locale locale = country.currentLocale;
                boolean hasLanguageName = !TextUtils.isEmpty(languageName);
                if (hasLanguageName) {
                    // The first locale whose language matches wins; for example, a saved "fr" with
                    // COUNTRY_CA outside the CalendarApp picks Locale.CANADA_FRENCH.
                    Iterator<Locale> localeIterator = country.locales.iterator();
                    while (localeIterator.hasNext()) {
                        Locale l = localeIterator.next();
                        if (l.getLanguage().equalsIgnoreCase(languageName)) {
                            locale = l;
                            break;
                        }
                    }
                }
                // Ignored unless the locale is in the country's list, so the steps below use
                // whatever currentLocale the country ends up with.
                country.setCurrentLocale(locale);
                // applyLocale is skipped when the JVM default already matches, which avoids a
                // redundant configuration update.
                if (!Locale.getDefault().equals(country.currentLocale)) {
                    applyLocale(country.currentLocale);
                }
                updateCurrentCountry(country, "RetainCurrentAppLanguage");
                // Writes back the resolved pair, so a saved language the country does not list is
                // replaced by the locale actually used.
                persistLocale(country.countryCode, country.currentLocale.getLanguage());
            }
        } else {
            // 此时应该applyLocale(accountCountry.currentLocale);
            if (!Locale.getDefault().equals(this.currentCountry.currentLocale) || !this.currentCountry.currentLocale.equals(
                    this.app.getResources().getConfiguration().locale)) {
                // Reapplied when either the JVM default or the app configuration differs, because
                // applyLocale updates both together.
                this.applyLocale(this.currentCountry.currentLocale);
            }
        }
    }

    /**
     * Pushes a locale into the JVM default and into the Application's and system Resources'
     * configurations, including layout direction; in the Australian calendar app Locale.UK is used
     * whatever the argument is.
     */
    public final void applyLocale(Locale locale) {
        if (LanguageUtil.isAustralianCalendarApp()) {
            locale = Locale.UK;
        }
        Configuration configuration = app.getResources().getConfiguration();
        // Set before the configurations so that later Locale.getDefault() reads, such as
        // changeLocale's comparison outside the CalendarApp, see the new locale.
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        app.createConfigurationContext(configuration);
        app.getResources().updateConfiguration(
                configuration, app.getResources().getDisplayMetrics());
        Configuration systemConfig = android.content.res.Resources.getSystem().getConfiguration();
        systemConfig.setLocale(locale);
        android.content.res.Resources.getSystem().updateConfiguration(
                configuration, app.getResources().getDisplayMetrics());
        systemConfig.setLayoutDirection(locale);
    }

    /**
     * Case-insensitive search of the supported list by countryCode. Any miss, including a null
     * code, returns the first supported country, so the result is non-null for a non-empty list.
     * For example, "gb" matches COUNTRY_UK but "UK" does not, because COUNTRY_UK's code is "GB".
     */
    public final Country findCountryByCode(String code) {
        Iterator countryIterator = this.countries.iterator();
        Country targetCountry = null;
        while (countryIterator.hasNext()) {
            Country c = (Country) countryIterator.next();
            if (c.countryCode.equalsIgnoreCase(code)) {
                targetCountry = c;
                break;
            }
        }
        if (targetCountry == null) {
            targetCountry = this.countries.get(0);
        }
        return targetCountry;
    }

    /**
     * Sets default country.
     */
    public final void setDefaultCountry() {
        // Does nothing once a country code is saved, so it only seeds a first choice from the
        // device locale.
        boolean hasSavedCountry = !TextUtils.isEmpty(getSavedCountryCode());
        if (hasSavedCountry) {
            return;
        }
        // Matches the device locale captured at initialize; for example, de_AT selects COUNTRY_AT
        // when the app lists it.
        Locale deviceLocale = this.currentLocale;
        Iterator countryIterator = this.countries.iterator();
        Country targetCountry = null;
        while (countryIterator.hasNext()) {
            Country c = (Country) countryIterator.next();

            // If device country is one of the supported countries.
            if (deviceLocale.getCountry().equalsIgnoreCase(c.countryCode)) {
                targetCountry = c;
                break;
            }
        }

        // Set whenever index 0 is taken because the device country is unsupported; it is only
        // written to the debug log.
        boolean useDefaultUS = false;
        if (targetCountry == null) {
            targetCountry = this.countries.get(0);
            useDefaultUS = true;
        }

        // So now let's try and see which one of the country's locales supports this
        // language.
        Locale targetLocale = null;
        // There is no break, so the last locale with the device language wins, and the country's
        // default is used if none matches. For example, in the PhotoArt app a device es_US selects
        // COUNTRY_US and then SPAIN_LOCALE.
        for (Locale l : targetCountry.locales) {
            if (l.getLanguage().equals(deviceLocale.getLanguage())) {
                targetLocale = l;
            }
        }
        if (targetLocale == null) {
            targetLocale = targetCountry.defaultLocale;
        }

        // Debug
        if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
            try {
                JSONObject debugJson = new JSONObject();
                debugJson.put("android_debug_systemLocale", this.currentLocale.getCountry());
                debugJson.put("android_debug_country", targetCountry.countryCode);
                debugJson.put("android_debug_language", targetLocale.getCountry());
                debugJson.put("useDefaultUS", useDefaultUS);
                debugJson.put("android_debug_from", "_setDefaultCountry");
                debugLogs.put(debugJson);
            } catch (Exception exception) {
            }
        }

        
        // With forceRestart false, a restart is requested only if the current country was unset or
        // changes.
        this.updateCountryLocale(targetCountry, targetLocale, false);
    }

    /**
     * Force update country and locale based on new values
     * @param country
     * @param locale
     * @param forceRestart, always treat the change as requiring a restart
     */
    public final void updateCountryLocale(
            Country country, Locale locale, boolean forceRestart) {
        // A null country or locale is silently ignored.
        if (locale != null && country != null) {
            // Any exception in this flow, including one from a subclass callback, is caught and
            // only logged at debug level; steps done before the exception stay done.
            try {
                // Debug
                logLocaleUpdate(country, locale);

                // Default
                boolean restartRequired = true;
                boolean needSaveCountry;
                // First call: currentCountry becomes the requested country when it is supported,
                // otherwise the fallback, and this counts as a change that needs saving.
                if (this.currentCountry == null) {
                    Country defaultCountry =
                            this.countries.contains(country) ? country : this.getFallbackCountry();
                    this.updateCurrentCountry(defaultCountry,
                            "forceUpdateCountryLocale1");
                    needSaveCountry = true;
                } else {
                    needSaveCountry = false;
                }

                // An unsupported country ends the update here; only the first-call fallback above
                // may have taken effect.
                boolean canChangeCountry = this.countries.contains(country);
                if (canChangeCountry) {
                    // Country has changed,  can only change country if in list
                    if (!this.currentCountry.equals(country)) {
                        this.updateCurrentCountry(country, "forceUpdateCountryLocale2");
                        needSaveCountry = true;
                    }

                    // Without forceRestart, a restart is requested only when the country was set
                    // or changed; lockRegion passes true, so restartRequired stays true.
                    if (!forceRestart) {
                        restartRequired = needSaveCountry;
                    }

                    // Validate for current country / locales
                    boolean validLocale = false;
                    // Checked against the now-current country's list with full equality, so fr_FR
                    // is rejected for COUNTRY_CA, which lists fr_CA.
                    for (Locale ll : this.currentCountry.locales) {
                        if (ll.equals(locale)) {
                            validLocale = true;
                            break;
                        }
                    }
                    if (!validLocale) {
                        // The requested country is the current one at this point, because it was
                        // made current above, so this is the current country's default.
                        locale = country.defaultLocale;
                    }

                    // Example outside the CalendarApp: with current US/en_US, a request for
                    // US/es_ES without force leaves restartRequired false, but the locale differs,
                    // so changeLocale runs. Requesting en_US again skips changeLocale but still
                    // persists and notifies below.
                    if (!locale.equals(this.currentCountry.currentLocale) ||
                            restartRequired) {
                        // The last flag is true while no country code has been saved yet.
                        this.changeLocale(locale, restartRequired, TextUtils.isEmpty(getSavedCountryCode()));
                    }

                    // Runs even when changeLocale was skipped, so the stored pair matches the
                    // current country after every accepted update.
                    persistLocale(currentCountry.countryCode, currentCountry.currentLocale.getLanguage());

                    syncCountryToAppInfo();

                    this.onCountrySelected(country);
                }
            } catch (Exception exception) {
                android.util.Log.d("LocaleManager", exception.toString());
            }
        }
    }

    /**
     * Sets country and language received at login, unless the region is locked.
     */
    public final void setCountryFromLogin(String countryName, String language) {
        // User has locked region via QA:
        boolean regionLocked = PersistData.instance().prefs.getBoolean("QA_REGION_LOCKED", false);
        // Once lockRegion has stored this flag, login data can no longer change the country.
        if (regionLocked) {
            return;
        }

        // Debug
        if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
            try {
                JSONObject debugJson = new JSONObject();
                debugJson.put("countryName", countryName);
                debugJson.put("languageName", language);
                debugJson.put("android_debug_from", "autoLogin");
                debugLogs.put(debugJson);
            } catch (Exception exception) {
            }
        }
        
        // Set country
        Country country;
        // Codes must match exactly, with case. "UK" and "GB" both mean COUNTRY_UK, "AU" maps to
        // COUNTRY_US (unlike in lockRegion), and unknown codes give COUNTRY_US. A null countryName
        // throws NullPointerException, as any switch on a null String does.
        switch (countryName) {
            case "US": // United states
                country = Country.COUNTRY_US;
                break;
            case "CA": // Canada
                country = Country.COUNTRY_CA;
                break;
            case "AU": // Australia falls back to US
                country = Country.COUNTRY_US;
                break;
            case "UK": // United Kingdom
                country = Country.COUNTRY_UK;
                break;
            case "GB": // United Kingdom
                country = Country.COUNTRY_UK;
                break;
            case "FR": // France
                country = Country.COUNTRY_FR;
                break;
            case "IT": // Italy
                country = Country.COUNTRY_IT;
                break;
            case "DE": // Germany
                country = Country.COUNTRY_DE;
                break;
            case "IE": // Ireland
                country = Country.COUNTRY_IE;
                break;
            case "ES": // Spain
                country = Country.COUNTRY_ES;
                break;
            case "FI": // Finland
                country = Country.COUNTRY_FI;
                break;
            case "BE": // Belgium
                country = Country.COUNTRY_BE;
                break;
            case "NL": // Netherlands
                country = Country.COUNTRY_NL;
                break;
            case "IN": // India
                country = Country.COUNTRY_IN;
                break;
            case "PL": // Poland
                country = Country.COUNTRY_PL;
                break;
            case "AT": // Austria
                country = Country.COUNTRY_AT;
                break;
            case "SE": // Sweden
                country = Country.COUNTRY_SE;
                break;
            default:
                country = Country.COUNTRY_US;
        }

        // Now set the correct locale value
        Locale targetLocale = country.defaultLocale;
        // Picks the first locale whose language equals the login language ignoring case, otherwise
        // the default locale; a null language never matches.
        Iterator localeIterator = country.locales.iterator();
        do {
            if (!localeIterator.hasNext()) {
                break;
            }

            Locale l = (Locale) localeIterator.next();
            if (l.getLanguage().equalsIgnoreCase(language)) {
                targetLocale = l;
                break;
            }
        } while (true);

        // Do change
        this.setLanguageManually(country, targetLocale);
    }

    /**
     * Set country and language and remember that it was changed manually.
     */
    public final void setLanguageManually(Country country, Locale newLocale) {
        // The flag is written even when updateCountryLocale ignored an unsupported country or
        // caught an exception.
        this.updateCountryLocale(country, newLocale, false);

        // key: manually_changed_language
        PersistData.instance().putBoolean("manually_changed_language", true);
    }

    /**
     * Calls refreshCountryUi for each of the fifteen country codes listed and does nothing for
     * COUNTRY_EU and COUNTRY_AU; every matching branch makes the same call.
     */
    public final void onCountrySelected(Country country) {
        String code = country.countryCode;
        if (code.equals(Country.COUNTRY_UK.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_IE.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_US.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_FR.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_IT.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_NL.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_DE.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_CA.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_ES.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_FI.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_BE.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_IN.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_PL.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_SE.countryCode)) {
            refreshCountryUi();
            return;
        }
        if (code.equals(Country.COUNTRY_AT.countryCode)) {
            refreshCountryUi();
        }
    }

    /**
     * Lazily installs the fallback country on first read. This also pushes it into AppInfo and,
     * for PhotoTitles, logs it, but applies no locale.
     */
    public final Country getCurrentCountry() {
        if (this.currentCountry == null) {
            this.updateCurrentCountry(this.getFallbackCountry(), "getCurrentCountry");
        }
        return this.currentCountry;
    }

    /**
     * Returns only the language part, for example "es" for es_ES.
     */
    public final String getCurrentLanguage() {
        return this.getCurrentCountry() != null ? this.getCurrentCountry().currentLocale.getLanguage() : null;
    }

    /**
     * Chooses the only supported country, else the one matching the saved code, else the one
     * matching the system locale's country; each lookup falls back to the first supported country.
     * Example: in the PhotoArt app, with nothing saved and a de_CH device, no entry matches "CH",
     * so COUNTRY_US is returned.
     */
    public final Country getFallbackCountry() {

        // if there's only one country return that
        if (this.countries.size() == 1) {
            return this.countries.get(0);
        }

        // See if we have set a country
        boolean hasSavedCountry = !TextUtils.isEmpty(getSavedCountryCode());

        // There is no country name set, so we have not set the country
        // before, so we just return whatever country that is linked from the
        // system country
        if (!hasSavedCountry) {
            // Lookup our country
            return this.findCountryByCode(this.currentLocale.getCountry());
        }

        // There actually was one set, and that's the one we want
        return this.findCountryByCode(getSavedCountryCode());
    }

    /**
     * Returns the locale captured at initialize. Before that, it builds one from the first
     * configured locale's language and country, dropping any script or variant. Because initialize
     * stores the result, a second initialize keeps the first captured locale.
     */
    public final Locale getSystemLocale() {
        // Fall back to the first locale of the app configuration when not set yet
        return this.currentLocale != null ? this.currentLocale
                : new Locale(app.getResources().getConfiguration().getLocales().get(0).getLanguage(),
                        app.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    /**
     * Set the supported countries for the current app
     */
    public final void initialize(Application app) {
        // Must be assigned before getSystemLocale runs, since that reads the configuration through
        // app.
        this.app = app;
        this.currentLocale = this.getSystemLocale();
        // This is the key that initCountry tests for its substrings.
        this.localeKey = "uk_fla_IE";
        // Index 0 is the fallback everywhere: COUNTRY_US for the CalendarApp and PhotoArt, and
        // COUNTRY_IE, the only entry, for any other app, which makes getFallbackCountry always
        // return it there.
        CountryList countryList = new CountryList();

        // COUNTRY_EU and COUNTRY_AU are listed only for the CalendarApp.
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            countryList.add(Country.COUNTRY_US);
            countryList.add(Country.COUNTRY_UK);
            countryList.add(Country.COUNTRY_EU);
            countryList.add(Country.COUNTRY_DE);
            countryList.add(Country.COUNTRY_AT);
            countryList.add(Country.COUNTRY_ES);
            countryList.add(Country.COUNTRY_FR);
            countryList.add(Country.COUNTRY_IT);
            countryList.add(Country.COUNTRY_IE);
            countryList.add(Country.COUNTRY_CA);
            countryList.add(Country.COUNTRY_AU);
        } else if (AppInfo.getAppName() == APP_NAME.PhotoArt) {
            countryList.add(Country.COUNTRY_US);
            countryList.add(Country.COUNTRY_UK);
            countryList.add(Country.COUNTRY_IE);
            countryList.add(Country.COUNTRY_FR);
            countryList.add(Country.COUNTRY_IT);
            countryList.add(Country.COUNTRY_DE);
            countryList.add(Country.COUNTRY_ES);
        } else {
            countryList.add(Country.COUNTRY_IE);
        }
        this.countries = countryList;
    }

    /**
     * Updates locale with new one maintaining same country
     * @param locale
     */
    public final void changeLocale(Locale locale, boolean restart, boolean countryCodeDoesntExist) {
        // Decided before the locale is stored, so it reflects the state before this change.
        boolean needChangeLocale;
        // The CalendarApp compares against the country's stored locale, while other apps compare
        // against the JVM default, which applyLocale also sets.
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            // For international app, we need compare the new locale and current locale stored in country object.
            needChangeLocale = !this.currentCountry.currentLocale.equals(locale);
        } else {
            needChangeLocale = !Locale.getDefault().equals(locale);
        }
        // Stored only if the country lists it; applyLocale below uses the argument as given.
        this.currentCountry.setCurrentLocale(locale);
        applyLocale(locale);

        // Save the new locale
        persistLocale(this.currentCountry.countryCode, this.currentCountry.currentLocale.getLanguage());

        syncCountryToAppInfo();
        // AppInfo is synced before the subclass is notified, so the callback sees the new country.
        notifyLocaleChanged(needChangeLocale, restart, countryCodeDoesntExist);
    }

    /**
     * Mirrors currentCountry into the AppInfo COUNTRY value, and null clears it. Only US, CA and
     * BE also copy the chosen locale onto the COUNTRY constant; these are the countries that list
     * two locales outside the CalendarApp. COUNTRY_EU and COUNTRY_AU reach the default and are
     * reported as COUNTRY_US.
     */
    public final void syncCountryToAppInfo() {
        COUNTRY coreCountry = null;
        if (this.currentCountry != null) {
            switch (this.currentCountry) {
                case COUNTRY_US:
                    coreCountry = COUNTRY.COUNTRY_US;
                    // This writes a field on the COUNTRY enum constant, which every holder of that
                    // constant shares.
                    coreCountry.locale = this.currentCountry.currentLocale;
                    break;
                case COUNTRY_UK:
                    coreCountry = COUNTRY.COUNTRY_UK;
                    break;
                case COUNTRY_DE:
                    coreCountry = COUNTRY.COUNTRY_DE;
                    break;
                case COUNTRY_FR:
                    coreCountry = COUNTRY.COUNTRY_FR;
                    break;
                case COUNTRY_CA:
                    coreCountry = COUNTRY.COUNTRY_CA;
                    coreCountry.locale = this.currentCountry.currentLocale;
                    break;
                case COUNTRY_IE:
                    coreCountry = COUNTRY.COUNTRY_IE;
                    break;
                case COUNTRY_ES:
                    coreCountry = COUNTRY.COUNTRY_ES;
                    break;
                case COUNTRY_IT:
                    coreCountry = COUNTRY.COUNTRY_IT;
                    break;
                case COUNTRY_FI:
                    coreCountry = COUNTRY.COUNTRY_FI;
                    break;
                case COUNTRY_BE:
                    coreCountry = COUNTRY.COUNTRY_BE;
                    coreCountry.locale = this.currentCountry.currentLocale;
                    break;
                case COUNTRY_NL:
                    coreCountry = COUNTRY.COUNTRY_NL;
                    break;
                case COUNTRY_IN:
                    coreCountry = COUNTRY.COUNTRY_IN;
                    break;
                case COUNTRY_PL:
                    coreCountry = COUNTRY.COUNTRY_PL;
                    break;
                case COUNTRY_AT:
                    coreCountry = COUNTRY.COUNTRY_AT;
                    break;
                case COUNTRY_SE:
                    coreCountry = COUNTRY.COUNTRY_SE;
                    break;
                default:
                    coreCountry = COUNTRY.COUNTRY_US;
            }
        } else {
            coreCountry = null;
        }
        AppInfo.setCountry(coreCountry);
    }

    /**
     * Sets currentCountry and syncs it to AppInfo but neither applies nor persists a locale, which
     * callers do themselves. The from tag only labels the PhotoTitles debug entry, and logging
     * errors are swallowed, so they never block the assignment.
     */
    public final void updateCurrentCountry(Country selectedCountry, String from) {

        // Debug
        try {
            if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                JSONObject debugJson = new JSONObject();
                debugJson.put("android_debug_from", from);
                debugJson.put("android_debug_country", selectedCountry.countryCode);
                debugJson.put("android_debug_language", selectedCountry.currentLocale.getCountry());

                // Current country if available
                if (this.currentCountry != null) {
                    debugJson.put("android_current_country", this.currentCountry.countryCode);
                    debugJson.put("android_current_language", this.currentCountry.currentLocale.getCountry());
                }
                debugLogs.put(debugJson);
            }
        } catch (Exception exception) {
        }

        // Set the current country
        this.currentCountry = selectedCountry;

        // Set the type
        this.syncCountryToAppInfo();
    }

    /**
     * Only for PhotoTitles: records the system, requested and current country before
     * updateCountryLocale changes anything.
     */
    public final void logLocaleUpdate(Country country, Locale locale) {
        if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
            try {
                JSONObject debugJson = new JSONObject();
                debugJson.put("android_debug_systemLocale", getSystemLocale().getCountry());
                debugJson.put("android_debug_country", country.countryCode);
                debugJson.put("android_debug_language", locale.getCountry());
                debugJson.put("android_debug_from", "UpdateLocale");

                // Current country if available
                if (this.currentCountry != null) {
                    debugJson.put("android_current_country", this.currentCountry.countryCode);
                    debugJson.put("android_current_language", this.currentCountry.currentLocale);
                }
                debugLogs.put(debugJson);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Lock App region so it stays on that country
     */
    public final boolean lockRegion(String countryName, String language) {
        // Empty or null input is rejected without touching the lock flag.
        if (TextUtils.isEmpty(countryName)) {
            return false;
        }


        // Preset because the switch has no default, so unlisted codes resolve to COUNTRY_US;
        // toUpperCase makes matching case-insensitive.
        Country country = Country.COUNTRY_US;
        // Set country
        switch (countryName.toUpperCase()) {
            case "US": // United states
                country = Country.COUNTRY_US;
                break;
            case "CA": // Canada
                country = Country.COUNTRY_CA;
                break;
            // Unlike in setCountryFromLogin, "AU" maps to COUNTRY_AU here, and only the
            // CalendarApp lists it.
            case "AU": // Australia
                country = Country.COUNTRY_AU;
                break;
            case "UK": // United Kingdom
                country = Country.COUNTRY_UK;
                break;
            case "GB": // United Kingdom
                country = Country.COUNTRY_UK;
                break;
            case "FR": // France
                country = Country.COUNTRY_FR;
                break;
            case "IT": // Italy
                country = Country.COUNTRY_IT;
                break;
            case "DE": // Germany
                country = Country.COUNTRY_DE;
                break;
            case "IE": // Ireland
                country = Country.COUNTRY_IE;
                break;
            case "ES": // Spain
                country = Country.COUNTRY_ES;
                break;
            case "FI": // Finland
                country = Country.COUNTRY_FI;
                break;
            case "BE": // Belgium
                country = Country.COUNTRY_BE;
                break;
            case "IN": // INDIA
                country = Country.COUNTRY_IN;
                break;
            case "NL": // Netherlands
                country = Country.COUNTRY_NL;
                break;
            case "PL": // Poland
                country = Country.COUNTRY_PL;
                break;
            case "AT": // Austria.
                country = Country.COUNTRY_AT;
                break;
            case "SE": // Sweden.
                country = Country.COUNTRY_SE;
                break;
        }

        // Validate that country is valid for App
        if (!countries.contains(country)) {
            // A country the app does not list returns false before the lock is stored, for example
            // "SE" in the PhotoArt app.
            return false;
        }

        // Lock this region for the app
        PersistData.instance().putBoolean("QA_REGION_LOCKED", true);

        // So now set the correct locale value
        Locale locale = country.defaultLocale;
        // An empty language keeps the default locale; otherwise the first case-insensitive
        // language match is used.
        if (!TextUtils.isEmpty(language)) {
            Iterator localeIterator = country.locales.iterator();
            do {
                if (!localeIterator.hasNext()) {
                    break;
                }
                Locale l = (Locale) localeIterator.next();
                if (l.getLanguage().equalsIgnoreCase(language)) {
                    locale = l;
                    break;
                }
            } while (true);
        }
        // forceRestart true keeps restartRequired true, so changeLocale runs and the subclass is
        // told a restart was requested.
        this.updateCountryLocale(country, locale, true);

        return true;
    }

    // Supported countries with their locales.
    public enum Country implements CountryFunction {

        /**
         * Each constant's locale list is filled once, when the enum class initializes, from the
         * value of AppInfo.getAppName() at that moment, so the app name must be set before Country
         * is first used. COUNTRY_EU reuses Locale.US as its default.
         */
        COUNTRY_US(Locale.US, "US"),
        COUNTRY_UK(Locale.UK, "GB"),
        COUNTRY_DE(Locale.GERMANY, "DE"),
        COUNTRY_FR(Locale.FRANCE, "FR"),
        COUNTRY_CA(Locale.CANADA, "CA"),
        COUNTRY_IE(LocaleManager.IRELAND_LOCALE, "IE"),
        COUNTRY_ES(LocaleManager.SPAIN_LOCALE, "ES"),
        COUNTRY_IT(Locale.ITALY, "IT"),
        COUNTRY_FI(LocaleManager.FINLAND_LOCALE, "FI"),
        COUNTRY_BE(LocaleManager.BELGIUM_DUTCH_LOCALE, "BE"),
        COUNTRY_NL(LocaleManager.NETHERLANDS_LOCALE, "NL"),
        COUNTRY_IN(LocaleManager.INDIA_LOCALE, "IN"),
        COUNTRY_PL(LocaleManager.POLAND_LOCALE, "PL"),
        COUNTRY_AT(LocaleManager.AUSTRIA_LOCALE, "AT"),
        COUNTRY_SE(LocaleManager.SWEDEN_LOCALE, "SE"),
        COUNTRY_EU(Locale.US, "EU"),
        COUNTRY_AU(LocaleManager.AUSTRALIA_LOCALE, "AU");

        /**
         * Default Locale - like US = EN = Locale.US
         */
        public final Locale defaultLocale;

        /**
         * Currently Select Locale - User can select
         */
        public Locale currentLocale;

        /**
         * Two digit country code like US, CA, IE, etc
         */
        public final String countryCode;

        /**
         * Supported locales
         */
        public final ArrayList<Locale> locales;

        /**
         * Accepts only a locale equal to an entry in locales; anything else, including null,
         * leaves currentLocale unchanged, so a constant with an empty list keeps its default.
         * Because enum constants are singletons, the choice is shared process-wide and stays after
         * switching to another country and back.
         */
        public final void setCurrentLocale(Locale selectedLocale) {

            // Only accept a locale this country supports
            for (Locale l : this.locales) {
                if (l.equals(selectedLocale)) {
                    currentLocale = selectedLocale;
                    break;
                }
            }

        }

        /**
         * Matches by language only, ignoring case, and the first entry wins; for example, fr_FR on
         * COUNTRY_BE outside the CalendarApp returns fr_BE, and any miss returns defaultLocale. A
         * null argument throws.
         */
        public final Locale findMatchingLocale(Locale locale) {
            for (Locale l : this.locales) {
                if (l.getLanguage().equalsIgnoreCase(locale.getLanguage())) {
                    return l;
                }
            }

            // Return default locale
            return defaultLocale;
        }

        /**
         * Constructor
         */
        private Country(Locale initLocale, String iniCode) {
            // In the CalendarApp, FI, BE, NL, IN, PL, SE and EU get no locales; in other apps, EU
            // and AU get none. With an empty list, updateCountryLocale and setCurrentLocale leave
            // that country on its default locale.
            this.locales = new ArrayList();

            // Supports these languages
            if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
                if ("US".equals(iniCode))
                    this.locales.add(Locale.US);
                else if ("GB".equals(iniCode))
                    this.locales.add(Locale.UK);
                else if ("DE".equals(iniCode))
                    this.locales.add(Locale.GERMANY);
                else if ("FR".equals(iniCode))
                    this.locales.add(Locale.FRANCE);
                else if ("CA".equals(iniCode))
                    this.locales.add(Locale.CANADA);
                else if ("IE".equals(iniCode))
                    this.locales.add(LocaleManager.IRELAND_LOCALE);
                else if ("ES".equals(iniCode))
                    this.locales.add(LocaleManager.SPAIN_LOCALE);
                else if ("IT".equals(iniCode))
                    this.locales.add(Locale.ITALY);
                else if ("AT".equals(iniCode))
                    this.locales.add(LocaleManager.AUSTRIA_LOCALE);
                else if ("AU".equals(iniCode))
                    this.locales.add(LocaleManager.AUSTRALIA_LOCALE);
            } else {
                // Outside the CalendarApp, US, CA and BE get a second locale, which puts them on
                // the multi-locale path in enforceCountryLocale.
                if ("US".equals(iniCode)) {
                    this.locales.add(Locale.US);
                    this.locales.add(LocaleManager.SPAIN_LOCALE);
                } else if ("GB".equals(iniCode))
                    this.locales.add(Locale.UK);
                else if ("DE".equals(iniCode))
                    this.locales.add(Locale.GERMANY);
                else if ("FR".equals(iniCode))
                    this.locales.add(Locale.FRANCE);
                else if ("CA".equals(iniCode)) {
                    this.locales.add(Locale.CANADA);
                    this.locales.add(Locale.CANADA_FRENCH);
                } else if ("IE".equals(iniCode))
                    this.locales.add(LocaleManager.IRELAND_LOCALE);
                else if ("ES".equals(iniCode))
                    this.locales.add(LocaleManager.SPAIN_LOCALE);
                else if ("IT".equals(iniCode))
                    this.locales.add(Locale.ITALY);
                else if ("FI".equals(iniCode))
                    this.locales.add(LocaleManager.FINLAND_LOCALE);
                else if ("BE".equals(iniCode)) {
                    this.locales.add(LocaleManager.BELGIUM_DUTCH_LOCALE);
                    this.locales.add(LocaleManager.BELGIUM_FRENCH_LOCALE);
                } else if ("NL".equals(iniCode))
                    this.locales.add(LocaleManager.NETHERLANDS_LOCALE);
                else if ("IN".equals(iniCode))
                    this.locales.add(LocaleManager.INDIA_LOCALE);
                else if ("PL".equals(iniCode))
                    this.locales.add(LocaleManager.POLAND_LOCALE);
                else if ("AT".equals(iniCode))
                    this.locales.add(LocaleManager.AUSTRIA_LOCALE);
                else if ("SE".equals(iniCode))
                    this.locales.add(LocaleManager.SWEDEN_LOCALE);
            }
            Log.d("LocaleManager", "create language ===> constructor");
            // currentLocale starts equal to the default until setCurrentLocale accepts another.
            this.defaultLocale = initLocale;
            this.currentLocale = initLocale;
            this.countryCode = iniCode;
        }

    }

    /**
     * Empty interface implemented by Country.
     */
    public interface CountryFunction {
    }
    /**
     * Forces the given context's resources onto the current country's locale, then calls
     * applyLocale so the app and the JVM follow; it does nothing until a country and locale are
     * set. Countries with more than one locale, and the Australian calendar app, keep the selected
     * locale. Single-locale countries are mapped from the region of their current locale to a
     * fixed locale, with en_US for any unlisted region.
     */
    public final void enforceCountryLocale(Context context) {
        if (this.currentCountry == null || this.currentCountry.currentLocale == null) {
            return;
        }
        // Uses the locale's region, not countryCode; for example, COUNTRY_EU holds Locale.US, so
        // it reaches the final en_US branch.
        String codeCountry = this.currentCountry.currentLocale.getCountry();
        Locale myLocale = this.currentCountry.currentLocale;
        if (LanguageUtil.isAustralianCalendarApp()) {
            myLocale = Locale.UK;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Example: COUNTRY_CA outside the CalendarApp lists two locales, so a chosen fr_CA is kept
        // instead of being mapped.
        if (this.currentCountry.locales.size() > 1 || LanguageUtil.isAustralianCalendarApp()) {
            // Each branch updates only when the configuration differs, which avoids repeated
            // resource updates.
            if (!configuration.locale.equals(myLocale)) {
                configuration.setLocale(myLocale);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("GB") || codeCountry.equalsIgnoreCase("UK")) {
            if (!configuration.locale.equals(Locale.UK)) {
                configuration.setLocale(Locale.UK);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("IE")) {
            if (!configuration.locale.equals(LocaleManager.IRELAND_LOCALE)) {
                configuration.setLocale(LocaleManager.IRELAND_LOCALE);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("FR")) {
            if (!configuration.locale.equals(Locale.FRANCE)) {
                configuration.setLocale(Locale.FRANCE);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("IT")) {
            if (!configuration.locale.equals(Locale.ITALY)) {
                configuration.setLocale(Locale.ITALY);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("NL")) {
            if (!configuration.locale.equals(LocaleManager.NETHERLANDS_LOCALE)) {
                configuration.setLocale(LocaleManager.NETHERLANDS_LOCALE);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("DE")) {
            if (!configuration.locale.equals(Locale.GERMANY)) {
                configuration.setLocale(Locale.GERMANY);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("BE")) {
            if (!configuration.locale.equals(myLocale)) {
                configuration.setLocale(myLocale);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("PL")) {
            if (!configuration.locale.equals(LocaleManager.POLAND_LOCALE)) {
                configuration.setLocale(myLocale);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("SE")) {
            if (!configuration.locale.equals(LocaleManager.SWEDEN_LOCALE)) {
                configuration.setLocale(myLocale);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("AT")) {
            if (!configuration.locale.equals(LocaleManager.AUSTRIA_LOCALE)) {
                configuration.setLocale(myLocale);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (codeCountry.equalsIgnoreCase("ES")) {
            if (!configuration.locale.equals(LocaleManager.SPAIN_LOCALE)) {
                configuration.setLocale(LocaleManager.SPAIN_LOCALE);
                resources.updateConfiguration(configuration, dm);
                applyLocale(configuration.locale);
            }
        } else if (!configuration.locale.equals(Locale.US)) {
            configuration.setLocale(Locale.US);
            resources.updateConfiguration(configuration, dm);
            applyLocale(configuration.locale);
        }
    }
}
