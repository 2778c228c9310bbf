/*
 * Turns the app's selected country, read from AppInfo.getCountry(), into country flags, currency
 * symbols and codes, locale identifiers and formatted price strings. Most price methods first pick
 * a Locale by testing countries in a fixed order, then format with NumberFormat or DecimalFormat
 * or hand off to RegionPriceUtils. getString and fixLocale switch the resources' locale and the
 * JVM default locale. That default then decides whether the UK and Italy price paths take their
 * custom formats, so formatted output can depend on whether a string was fetched earlier. The IP
 * country is read once from PersistData preferences and cached in a static field.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.alnoro.wrenda.commonlibrary.tools.RegionPriceUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.LanguageUtil;
import com.zalrolix.fpie.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Localize {
    /**
     * Locales built from language and region for countries with no ready-made Locale constant; the
     * price methods pick them for Spain, Ireland and the Netherlands.
     */
    public static final Locale spainLocale = new Locale("es", "ES");
    public static final Locale irelandLocale = new Locale("en", "IE");
    public static final Locale netherlandsLocale = new Locale("nl", "NL");
    /**
     * Cache for getCurrentIpCountry; while it holds a non-empty value the stored preference is not
     * read again.
     */
    public static String currentIpCountry;

    /**
     * Each country check compares the app country's code exactly, case included, and returns false
     * while no country is set.
     */
    public static boolean isSE() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("SE");
    }

    public static boolean isPL() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("PL");
    }

    public static boolean isNL() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("NL");
    }

    public static boolean isIT() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("IT");
    }

    public static boolean isES() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("ES");
    }

    public static boolean isIE() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("IE");
    }

    /**
     * The United Kingdom is matched by the code "GB", not "UK".
     */
    public static boolean isUK() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("GB");
    }

    public static boolean isUS() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("US");
    }

    public static boolean isCA() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("CA");
    }

    public static boolean isFR() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("FR");
    }

    public static boolean isIN() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("IN");
    }

    public static boolean isAT() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("AT");
    }

    public static boolean isAU() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("AU");
    }

    public static boolean isBE () {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("BE");
    }

    public static boolean isDE() {
        return AppInfo.getCountry() != null && AppInfo.getCountry().countryCode.equals("DE");
    }

    /**
     * Only the language of the app country's default locale is compared, so any region with that
     * language counts; for example fr_CA passes isLaunguageFR. Unlike the country checks, these
     * expect AppInfo.getCountry() to be non-null.
     */
    public static boolean isLaunguageES () {
        return !TextUtils.isEmpty(AppInfo.getCountry().defaultLocale.getLanguage())
                && AppInfo.getCountry().defaultLocale.getLanguage().equalsIgnoreCase(new Locale("es", "ES").getLanguage());
    }

    public static boolean isLaunguageEN () {
        return !TextUtils.isEmpty(AppInfo.getCountry().defaultLocale.getLanguage())
                && AppInfo.getCountry().defaultLocale.getLanguage().equalsIgnoreCase(new Locale("en", "IE").getLanguage());
    }

    public static boolean isLaunguageNL () {
        return !TextUtils.isEmpty(AppInfo.getCountry().defaultLocale.getLanguage())
                && AppInfo.getCountry().defaultLocale.getLanguage().equalsIgnoreCase(new Locale("nl", "NL").getLanguage());
    }

    /**
     * Ten countries count here; the United Kingdom, the United States, Canada, India and Australia
     * do not.
     */
    public static boolean isEU() {
        return isFR() || isIE() || isES() || isIT() || isDE() || isAT() || isNL() || isPL() || isBE() || isSE();
    }

    public static boolean isLaunguageFR () {
        return !TextUtils.isEmpty(AppInfo.getCountry().defaultLocale.getLanguage())
                && AppInfo.getCountry().defaultLocale.getLanguage().equalsIgnoreCase(new Locale("fr", "FR").getLanguage());
    }

    /**
     * The euro countries are tested first. Canada shares "$" with the United States, and any other
     * country, or none, gives "TBD".
     */
    public static String getCurrencySymbol() {
        if (isFR() || isDE() || isIT() || isES() || isIE() || isNL() || isBE() || isAT()) {
            return "€";
        } else if (isUS() || isCA()) {
            return "$";
        } else if (isUK()) {
            return "£";
        } else if (isSE()) {
            return "kr";
        } else if (isPL()) {
            return "zł";
        } else {
            return "TBD";
        }
    }

    /**
     * Unlike the symbol, each non-euro country gets its own code here, so Canada gives "CAD";
     * anything unmatched, including no country, falls back to "USD".
     */
    public static String getCurrencyCode() {
        if (isFR() || isDE() || isIT() || isES() || isIE() || isNL() || isBE() || isAT()) {
            return "EUR";
        } else if (isUS()) {
            return "USD";
        } else if (isUK()) {
            return "GBP";
        } else if (isCA()) {
            return "CAD";
        } else if (isPL()) {
            return "PLN";
        } else if (isSE()) {
            return "SEK";
        } else {
            return "USD";
        }
    }

    /**
     * Several countries map to a neighbour's string: Ireland to "uk", Austria to "de", and Canada
     * plus any unlisted country, such as the Netherlands or Poland, to "us".
     */
    public static String getIpStringForGC() {
        String ipString = "us";
        if (isFR()) {
            ipString = "fr";
        } else if (isUK()) {
            ipString = "uk";
        } else if (isDE()) {
            ipString = "de";
        } else if (isIT()) {
            ipString = "it";
        } else if (isCA()) {
            ipString = "us";
        } else if (isES()) {
            ipString = "es";
        } else if (isIE()) {
            ipString = "uk";
        } else if (isAT()) {
            ipString = "de";
        }
        return ipString;
    }

    /**
     * Lowercase codes, so the United Kingdom yields "gb"; unlisted countries default to "us".
     */
    public static String getCountryCode() {
        String countryCode = "us";
        if (isFR()) {
            countryCode = "fr";
        } else if (isUK()) {
            countryCode = "gb";
        } else if (isDE()) {
            countryCode = "de";
        } else if (isIT()) {
            countryCode = "it";
        } else if (isCA()) {
            countryCode = "ca";
        } else if (isES()) {
            countryCode = "es";
        } else if (isIE()) {
            countryCode = "ie";
        } else if (isNL()) {
            countryCode = "nl";
        } else if (isBE()) {
            countryCode = "be";
        } else if (isPL()) {
            countryCode = "pl";
        }
        else if (isSE()) {
            return "se";
        }
        else if (isAT()) {
            return "at";
        }
        return countryCode;
    }

    /**
     * Two paths. When a LocaleManager exists but no app country is chosen yet, the result comes
     * from the manager's current locale; otherwise it comes from the app country. Both paths spell
     * the United Kingdom "UK" rather than "GB", unlike getCountryCode.
     */
    public static String getCountry() {
        String country = "US";
        if (AppInfo.getLocaleManager() != null && AppInfo.getCountry() == null) {
            // The manager's first listed country is the answer when the current locale has no
            // region or its region matches none of the listed countries.
            country = AppInfo.getLocaleManager().countries.get(0).countryCode;
            Locale localeName = AppInfo.getLocaleManager().currentLocale;
            String countryCode = localeName.getCountry();
            if (!TextUtils.isEmpty(countryCode)) {
                for (LocaleManager.Country countryName : AppInfo.getLocaleManager().countries) {
                    // Example: current locale en_GB matches a listed "GB" entry case-insensitively
                    // and returns "UK"; de_DE with a listed "DE" entry returns "DE".
                    if (countryName.countryCode.equalsIgnoreCase(countryCode)) {
                        if (countryCode.equalsIgnoreCase("gb")) {
                            country = "UK";
                        }else {
                            country = countryCode;
                        }
                        break;
                    }
                }
            }
            return country;
        } else {
            if (isFR()) {
                country = "FR";
            } else if (isUK()) {
                country = "UK";
            } else if (isDE()) {
                country = "DE";
            } else if (isIT()) {
                country = "IT";
            } else if (isCA()) {
                country = "CA";
            } else if (isES()) {
                country = "ES";
            } else if (isIE()) {
                country = "IE";
            } else if (isNL()) {
                country = "NL";
            } else if (isBE()) {
                country = "BE";
            } else if (isPL()) {
                country = "PL";
            } else if (isSE()) {
                return "SE";
            } else if (isAT()) {
                return "AT";
            } else {
                country = "US";
            }

        }
        return country;
    }

    public static String getCurrentLocalIdentifier() {
        throw null;
    }

    /**
     * Canada and Belgium choose by the language of the app country's default locale: French gives
     * fr_CA or fr_BE, anything else en_CA or nl_BE. Unlisted countries such as India get en_US.
     */
    public static String LocalIdentifier() {
        if (isFR()) {
            return "fr_FR";
        } else if (Localize.isUK()) {
            return "en_GB";
        } else if (Localize.isDE()) {
            return "de_DE";
        } else if (Localize.isIT()) {
            return "it_IT";
        } else if (Localize.isCA()) {
            if (Localize.isLaunguageFR()) {
                return "fr_CA";
            } else {
                return "en_CA";
            }
        } else if (Localize.isES()) {
            return "es_ES";
        } else if (Localize.isIE()) {
            return "en_IE";
        } else if (Localize.isNL()) {
            return "nl_NL";
        } else if (Localize.isPL()) {
            return "pl_PL";
        } else if (Localize.isSE()) {
            return "sv_SE";
        } else if (Localize.isAT()) {
            return "de_AT";
        } else if (Localize.isBE()) {
            if (Localize.isLaunguageFR()) {
                return "fr_BE";
            } else {
                return "nl_BE";
            }
        } else if (Localize.isUS()) {
            return "en_US";
        } else if (Localize.isAU()) {
            return "en_AU";
        } else {
            return "en_US";
        }
    }

    /**
     * Currency-style formatter, so its output carries the locale's currency symbol, separators and
     * default fraction digits; callers adjust it, for example with setMaximumFractionDigits.
     */
    public static NumberFormat getNumberFormat(Locale locale) {
        return (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
    }

    public static String getRegionPrice_EffectiveInteger(double price) {
        return getRegionPrice_EffectiveInteger(price, false);
    }

    /**
     * Example for the United States: 12.0 formats to "$12.00" and is stripped to "$12", while 12.5
     * stays "$12.50".
     */
    public static String getRegionPrice_EffectiveInteger(double price, boolean freeIfZero) {
        return stripZeroDecimals(getRegionPrice(price, freeIfZero));
    }

    /**
     * ".00" is removed only when the string ends with it. ",00" is removed wherever no digit
     * follows it, e.g. "12,00 €" becomes "12 €".
     */
    public static String stripZeroDecimals(String priceString) {
        String returnValue = "";
        if (priceString.endsWith(".00")) {
            returnValue = priceString.replace(".00", "");
        } else if (priceString.contains(",00")) {
            returnValue = priceString.replaceAll(",00(?!\\d)", "");
        } else {
            returnValue = priceString;
        }
        return returnValue;
    }

    /**
     * Takes an amount in hundredths: 1999 becomes 19.99 and stays "$19.99" in the United States,
     * while 2000 becomes 20.0 and shows as "$20".
     */
    public static String getRegionPriceForPC_EffectiveInteger(double price, boolean freeIfZero) {
        return getRegionPrice_EffectiveInteger(price / 100.0, freeIfZero);
    }

    public static String getRegionPrice(int price) {
        return getRegionPrice(price, false);
    }

    /**
     * Whole-number prices: the shared path at the end sets maximum fraction digits to 0, so 1200
     * gives "$1,200" in the United States.
     */
    public static String getRegionPrice(int price, boolean freeIfZero) {
        String priceString = "";
        // Zero gives the localized free text only when freeIfZero is set; otherwise zero is
        // formatted like any other price.
        if (price == 0 && freeIfZero) {
            return getString(R.string.TXT_FREE);
        }

        // United States formatting is the fallback for unlisted countries and for no country.
        Locale locale = Locale.US;
        if (Localize.isFR() ) {
            locale = Locale.FRANCE;
        } else if (Localize.isUK()) {
            locale = Locale.UK;
            // This branch only applies when the device default is already the UK locale, which
            // fixLocale can set. It builds a whole-number string with ',' grouping and the symbol
            // in front.
            if (Locale.getDefault().equals(locale)) {
                NumberFormat format = getNumberFormat(locale);
                String currencySymbol = "";
                if (format.getCurrency() != null)
                    currencySymbol = format.getCurrency().getSymbol();

                DecimalFormat dfWithComma = new DecimalFormat("#,##0", new DecimalFormatSymbols(locale));
                // Example: 1200 gives "£1,200".
                priceString = currencySymbol + dfWithComma.format(price);

                return priceString;
            }

        } else if (Localize.isDE()) {
            locale = Locale.GERMANY;
        } else if (Localize.isIT()) {
            locale = Locale.ITALY;
            // Like the UK path, this runs only when the default locale is already Italy; it forces
            // '.' grouping and puts the symbol after a space, so 1200 gives "1.200 €".
            if (Locale.getDefault().equals(locale)) {
                NumberFormat format = getNumberFormat(locale);
                String currencySymbol = "";
                if (format.getCurrency() != null)
                    currencySymbol = format.getCurrency().getSymbol();

                DecimalFormat dfWithComma = new DecimalFormat("#,##0");
                DecimalFormatSymbols anotherSymbols = new DecimalFormatSymbols(locale);
                anotherSymbols.setDecimalSeparator(',');
                anotherSymbols.setGroupingSeparator('.');
                dfWithComma.setDecimalFormatSymbols(anotherSymbols);
                priceString = dfWithComma.format(price) + " " + currencySymbol;

                return priceString;
            }

        } else if (Localize.isCA()) {
            // Canada always drops zero decimals on this path because the value is whole.
            return getCanadaRegionPrice(price, true);
        } else if (Localize.isES()) {
            locale = spainLocale;
        } else if (Localize.isIE()) {
            locale = irelandLocale;
        } else if (Localize.isNL()) {
            locale = netherlandsLocale;
        } else if (Localize.isBE()) {
            // Belgium formats with the app country's own default locale, so the output follows
            // that locale's language conventions.
            locale = Localize.getCurrentLocale();
        } else if (Localize.isPL()) {
            locale = LocaleManager.POLAND_LOCALE;
        } else if (Localize.isSE()) {
            locale = LocaleManager.SWEDEN_LOCALE;
        } else if (Localize.isAT()) {
            // Austria returns straight from RegionPriceUtils and skips the zero-fraction formatter
            // below.
            return RegionPriceUtils.getRegionPrice(LocaleManager.AUSTRIA_LOCALE, price, false, false, false);
        }
        NumberFormat format = getNumberFormat(locale);
        format.setMaximumFractionDigits(0);
        priceString = format.format(price);
        return priceString;
    }

    public static String getRegionPrice(float price) {
        return getRegionPrice(price, false);
    }

    /**
     * Same country-to-locale choice as the int overload, but the locale's default decimals are
     * kept and there is no special UK path.
     */
    public static String getRegionPrice(double price, boolean freeIfZero) {
        // Prices up to 0.001 count as zero
        if (price <= 0.001f && freeIfZero) {
            // The bound is a float constant widened to double, and negative prices also pass, so
            // any price at or below it returns the free text when freeIfZero is set.
            return getString(R.string.TXT_FREE);
        }

        Locale locale = Locale.US;
        if (Localize.isFR()) {
            locale = Locale.FRANCE;
        } else if (Localize.isUK()) {
            locale = Locale.UK;
        } else if (Localize.isDE()) {
            locale = Locale.GERMANY;
        } else if (Localize.isIT()) {
            locale = Locale.ITALY;
            if (Locale.getDefault().equals(locale)) {
                NumberFormat format = getNumberFormat(locale);
                String currencySymbol = "";
                if (format.getCurrency() != null)
                    currencySymbol = format.getCurrency().getSymbol();

                // Example: 1234.5 gives "1.234,50 €".
                DecimalFormat dfWithComma = new DecimalFormat("#,##0.00");
                DecimalFormatSymbols anotherSymbols = new DecimalFormatSymbols(locale);
                anotherSymbols.setDecimalSeparator(',');
                anotherSymbols.setGroupingSeparator('.');
                dfWithComma.setDecimalFormatSymbols(anotherSymbols);
                return dfWithComma.format(price) + " " + currencySymbol;
            }
        } else if (Localize.isCA()) {
            // Canada keeps zero decimals on this path.
            return getCanadaRegionPrice(price, false);
        } else if (Localize.isES()) {
            locale = spainLocale;
        } else if (Localize.isIE()) {
            locale = irelandLocale;
        } else if (Localize.isNL()) {
            locale = netherlandsLocale;
        } else if (Localize.isBE()) {
            locale = Localize.getCurrentLocale();
        } else if (Localize.isPL()) {
            locale = LocaleManager.POLAND_LOCALE;
        } else if (Localize.isSE()) {
            locale = LocaleManager.SWEDEN_LOCALE;
        } else if (Localize.isAT()) {
            return RegionPriceUtils.getRegionPrice(LocaleManager.AUSTRIA_LOCALE, price, false, false, false);
        }
        // Example: 1234.5 in the United States gives "$1,234.50".
        return getNumberFormat(locale).format(price);
    }

    /**
     * Combines the double formatter with stripZeroDecimals, so 12.0 becomes "$12" only when
     * getRidOfZeroDecimals is set.
     */
    public static String getRegionPrice(double price, boolean freeIfZero, boolean getRidOfZeroDecimals) {
        String priceString = "";
        priceString = getRegionPrice(price, freeIfZero);
        if (getRidOfZeroDecimals) {
            priceString = stripZeroDecimals(priceString);
        }
        return priceString;
    }

    /**
     * Uses the locale's symbols with the decimal separator forced to ','. Zero decimals are
     * stripped before the symbol is appended, so ",00" sits at the end when removed: France 12.0
     * gives "12 €" and 12.5 gives "12,50 €".
     */
    public static String formatCurrencyPrice(Locale locale, float price, boolean getRidOfZeroDecimals) {
        NumberFormat format = getNumberFormat(locale);
        String currencySymbol = format.getCurrency().getSymbol();
        DecimalFormat dfWithComma = new DecimalFormat("#,##0.00");
        DecimalFormatSymbols anotherSymbols = new DecimalFormatSymbols(locale);
        anotherSymbols.setDecimalSeparator(',');
        dfWithComma.setDecimalFormatSymbols(anotherSymbols);
        String returnValue = dfWithComma.format(price);
        if (getRidOfZeroDecimals) {
            returnValue = stripZeroDecimals(returnValue);
        }
        returnValue += " " + currencySymbol;
        return returnValue;
    }

    public static String getString(@StringRes int resId) {
        return getString(resId, true);
    }

    /**
     * Prefers the last activity. When appLocale is set, it first switches that activity's
     * resources and the default locale to the app country's locale, so the string comes out in
     * that language. The application-context fallback skips the switch.
     */
    public static String getString(@StringRes int resId, boolean appLocale) {
        String timeStringResource = "";
        Context context = BaseActivity.getLastPossibleActivity();
        if (context != null) {
            if (appLocale) {
                fixLocale(context, getCurrentLocale());
            }
            timeStringResource = context.getString(resId);
        } else {
            // Get app context as last resort
            context = BaseApplication.getBaseInstance();
            timeStringResource = context.getString(resId);
        }

        return timeStringResource;
    }

    /**
     * Acts on the whole process: Locale.setDefault changes the default that the UK and Italy price
     * paths test. The update runs only when the resources' locale differs, so repeating the same
     * locale does nothing. The Australian calendar app is always forced to Locale.UK, whatever
     * locale is passed.
     */
    public static void fixLocale(Context context, Locale locale) {
        if (LanguageUtil.isAustralianCalendarApp()) {
            locale = Locale.UK;
        }

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        if (!res.getConfiguration().locale.equals(locale)) {
            Locale.setDefault(locale);
            Configuration conf = new Configuration(config);
            conf.setLocale(locale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }

    public static String getCanadaRegionPrice(double price, boolean getRidOfZeroDecimals) {
        // French-language Canada formats with Locale.CANADA_FRENCH, anything else with
        // Locale.CANADA; the same language check also feeds two of RegionPriceUtils' flags.
        Locale locale = isLaunguageFR() ? Locale.CANADA_FRENCH : Locale.CANADA;
        return RegionPriceUtils.getRegionPrice(locale, price, getRidOfZeroDecimals, isLaunguageFR(), isLaunguageFR(), null, true);
    }

    /**
     * Unlike getRegionPrice, France, Italy and French-speaking Belgium go through
     * formatCurrencyPrice. Other Belgian languages format as the Netherlands, and Sweden and
     * unlisted countries use Locale.US.
     */
    public static String getCALRegionPrice(float price, boolean getRidOfZeroDecimals) {
        String priceString = "";
        Locale locale = Locale.US;
        if (Localize.isFR() ) {
            return formatCurrencyPrice(Locale.FRANCE, price, getRidOfZeroDecimals);

        } else if (Localize.isUK()) {
            locale = Locale.UK;
        } else if (Localize.isDE()) {
            locale = Locale.GERMANY;
        } else if (Localize.isIT()) {
            return formatCurrencyPrice(Locale.ITALY, price, getRidOfZeroDecimals);
        } else if (Localize.isCA()) {
            return getCanadaRegionPrice(price, getRidOfZeroDecimals);

        } else if (Localize.isES()) {
            locale = spainLocale;
        } else if (Localize.isIE()) {
            locale = irelandLocale;
        } else if (Localize.isNL()) {
            locale = netherlandsLocale;
        } else if (Localize.isPL()) {
            locale = new Locale("pl", "PL");
        } else if (Localize.isBE()) {
            if (Localize.isLaunguageFR()) {
                return formatCurrencyPrice(Locale.FRANCE, price, getRidOfZeroDecimals);
            }
            locale = netherlandsLocale;
        } else if (Localize.isAT()) {
            return RegionPriceUtils.getRegionPrice(new Locale("de", "AT"), price, getRidOfZeroDecimals, false, false);
        }

        NumberFormat format = getNumberFormat(locale);

        // Decimals are dropped only when the price rounds to a whole amount at two places, using
        // the format's own rounding mode: 5.0 and 5.004 give "$5", while 5.5 gives "$5.50".
        if (getRidOfZeroDecimals) {
            // The float is widened to double here, so its exact binary value is what gets rounded.
            BigDecimal bigPrice = BigDecimal.valueOf(price);
            bigPrice = bigPrice.setScale(2, format.getRoundingMode());
            if (bigPrice.subtract(BigDecimal.valueOf(bigPrice.intValue())).compareTo(BigDecimal.ZERO) == 0) {
                format.setMaximumFractionDigits(0);
            }
        }
        priceString = format.format(price);

        return priceString;
    }

    /**
     * The cached value is upper-cased first, so a stored "us" also matches.
     */
    public static boolean isCountryIpUS() {
        String currentIpCountry = getCurrentIpCountry();
        return currentIpCountry != null && TextUtils.equals(currentIpCountry.toUpperCase(), "US");
    }

    public static boolean isCountryIpCA() {
        String currentIpCountry = getCurrentIpCountry();
        return currentIpCountry != null && TextUtils.equals(currentIpCountry.toUpperCase(), "CA");
    }

    public static boolean isCountryIpAU() {
        String currentIpCountry = getCurrentIpCountry();
        return currentIpCountry != null && TextUtils.equals(currentIpCountry.toUpperCase(), "AU");
    }

    public static String getCurrentIpCountry() {
        // The stored IP country is read once and cached. When nothing is stored, the app country's
        // code is used, or "US" if no country is set. While the field holds a value, a later
        // change to the preference is not seen.
        if (TextUtils.isEmpty(currentIpCountry)) {
            currentIpCountry = PersistData.instance().prefs.getString("current_ip_country",
                    AppInfo.getCountry() == null ?
                            "US" : AppInfo.getCountry().countryCode);
        }
        return currentIpCountry;
    }

    /**
     * Requires the app country to be set.
     */
    public static Locale getCurrentLocale() {
        return AppInfo.getCountry().defaultLocale;
    }

    /**
     * The "%S" conversion upper-cases the country part, so language "en" with country "gb" gives
     * "en-GB". SA apps take both parts from the app country, others from the LocaleManager's
     * current language and country.
     */
    public static String getLocaleString() {
        return String.format("%s-%S",
                AppInfo.isSAApp() ? AppInfo.getCountry().defaultLocale.getLanguage() : AppInfo.getLocaleManager().getCurrentLanguage(),
                AppInfo.isSAApp() ? AppInfo.getCountry().countryCode : AppInfo.getLocaleManager().getCurrentCountry().countryCode);
    }
}
