package com.alnoro.wrenda.commonlibrary.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The countries the app sells in: each with its two-letter code, the locales it offers and the
 * locale in use (set from the chosen language, see LocaleManager.syncCountryToAppInfo).
 */
public enum COUNTRY {
    COUNTRY_US("US", new CountryLocales1(), Locale.US, new Locale("es", "ES")),
    COUNTRY_UK("GB", new CountryLocales2(), Locale.UK),
    COUNTRY_DE("DE", new CountryLocales3(), Locale.GERMANY),
    COUNTRY_FR("FR", new CountryLocales4(), Locale.FRANCE),
    COUNTRY_CA("CA", new CountryLocales5(), Locale.CANADA, Locale.CANADA_FRENCH),
    COUNTRY_IE("IE", new CountryLocales6(), new Locale("en", "IE")),
    COUNTRY_ES("ES", new CountryLocales7(), new Locale("es", "ES")),
    COUNTRY_IT("IT", new CountryLocales8(), Locale.ITALY),
    COUNTRY_FI("FI", new CountryLocales9(), new Locale("fi", "FI")),
    COUNTRY_BE("BE", new CountryLocales10(), new Locale("nl", "BE"), new Locale("fr", "BE")),
    COUNTRY_NL("NL", new CountryLocales11(), new Locale("nl", "NL")),
    COUNTRY_IN("IN", new CountryLocales12(), new Locale("en", "IN")),
    COUNTRY_PL("PL", new CountryLocales13(), new Locale("pl", "PL")),
    COUNTRY_AT("AT", new CountryLocales14(), new Locale("de", "AT")),
    COUNTRY_SE("SE", new CountryLocales15(), new Locale("sv", "SE"));

    /** Two-letter country code, e.g. "US", "GB". */
    public final String countryCode;
    /** The locales offered, the default first. */
    public final ArrayList<Locale> locales;
    /** The country's own locale, the first it offers. */
    public final Locale defaultLocale;
    /** The locale in use; the default until a language is chosen. */
    public Locale locale;

    COUNTRY(String countryCode, ArrayList<Locale> locales, Locale... offered) {
        this.countryCode = countryCode;
        this.locales = locales;
        Collections.addAll(locales, offered);
        this.defaultLocale = offered[0];
        this.locale = offered[0];
    }
}
