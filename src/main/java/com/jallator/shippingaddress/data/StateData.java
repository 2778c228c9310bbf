/*
 * Supplies the lists of regions (StateEntry objects holding a code, a display name and a list of
 * cities) that callers choose from, caching them in two static fields. Callers can load either
 * field from a JSON object through the setters, which both go through parseStates. When a field is
 * still null, getStateList fills it with the hard-coded list for the current locale (US states or
 * Italian provinces), and getOutsideProvincesList fills it with Canadian provinces. Once a getter
 * has filled a field, it keeps returning that same list until a setter replaces it. The two
 * comparators order parsed regions and their cities by name, ignoring case.
 */
package com.jallator.shippingaddress.data;

import android.util.Log;

import com.jallator.shippingaddress.entity.StateEntry;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the lists of available states and Canadian provinces.
 */
public class StateData {

    /**
     * Null until setOutsideStateList runs or getStateList falls back to a default. A failed parse
     * also writes null here, so the next getStateList call replaces it with the locale default.
     * Being public and static, it can be read or reassigned directly, bypassing the getters.
     */
    public static List<StateEntry> outsideStates = null;   //list parsed from JSON
    /**
     * Same lifecycle as outsideStates: filled by setOutsideProvincesList or, when still null, by
     * getOutsideProvincesList with the Canadian defaults.
     */
    public static List<StateEntry> outsideProvinces = null;   //list parsed from JSON

    /**
     * Replaces the cached state list with whatever parseStates returns. That includes null when
     * json is null or any key maps to a non-object, which leaves getStateList to supply defaults
     * later.
     */
    public static void setOutsideStateList(JSONObject json) {
        outsideStates = parseStates(json);
    }

    /**
     * Returns the raw cached field without any fallback, so the result may be null; getStateList
     * is the variant that never returns null.
     */
    public static List<StateEntry> getOutsideStateList() {
        return outsideStates;
    }

    /**
     * Parses provinces with the same rules as states, so the result is sorted by SortBasedOnName
     * unless Localize.isES() is true.
     */
    public static void setOutsideProvincesList(JSONObject json) {
        outsideProvinces = parseStates(json);
    }

    /**
     * Builds one StateEntry per top-level key of json: the key becomes the code, the object's
     * "name" field the display name and its "cities" array the city list. For example, {"TX":
     * {"name": "Texas", "cities": ["Dallas", "austin"]}} yields entry TX with cities austin,
     * Dallas after the case-insensitive sort. Returns null when json is null or when any value is
     * not a JSON object; otherwise returns a list, which is empty if json has no keys.
     */
    public static ArrayList<StateEntry> parseStates(JSONObject json) {
        String name1;
        JSONObject json1;
        if (json == null) {
            Log.e("StateEntry", "parseStates--->json=null!");
            return null;
        }
        // Entries are produced in the order json.keys() yields them, and that order survives only
        // when the final sort is skipped.
        Iterator<String> iter = json.keys();
        ArrayList<StateEntry> item_list = new ArrayList<StateEntry>();
        while (iter.hasNext()) {
            String key = iter.next();
            // A value that is not an object aborts the whole parse: entries already built are
            // dropped, and null is returned rather than a partial list.
            try {
                json1 = json.getJSONObject(key);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
                return null;
            }
            // optString gives an empty string when "name" is missing, so name is never null and
            // the comparators can safely call compareToIgnoreCase on it.
            String name = json1.optString("name");
            JSONArray cities_arry = null;
            ArrayList<String> cities = new ArrayList<String>();
            // A missing or non-array "cities" field is only logged; the entry is still created,
            // with an empty city list.
            try {
                cities_arry = json1.getJSONArray("cities");
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            // The null check in the condition skips the loop when the array lookup above failed.
            for (int i = 0; cities_arry != null && i < cities_arry.length(); i++) {
                // An element that getString rejects is logged and skipped, so the remaining cities
                // of the same entry are still kept.
                try {
                    name1 = cities_arry.getString(i);
                    cities.add(name1);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }

            }
            // Cities are sorted case-insensitively for every entry regardless of locale, unlike
            // the entry list itself.
            Collections.sort(cities, new CitySortBasedOnName());

            Log.d("StateEntry", "parseStates--->" + key + ", " + name);
            // Each entry receives the cities list created for it in this iteration, so no two
            // parsed entries are given the same list object.
            StateEntry entry = new StateEntry(key, name, cities);
            item_list.add(entry);
        }
        // When Localize.isES() is true, entries keep key order. Otherwise, SortBasedOnName puts
        // entries with no cities first and orders each group by name.
        if (!Localize.isES()) {
            Collections.sort(item_list, new SortBasedOnName());
        }

        return item_list;
    }

    /**
     * Builds a fresh list on every call, chosen by locale. Localize.isUS() gives US states plus
     * DC, Puerto Rico, Palau and the armed-forces regions; Localize.isIT() gives Italian
     * provinces; any other locale gets an empty list, never null. The US and Italian lists start
     * with a placeholder entry and keep the fixed order written here, since nothing sorts them.
     */
    public static List<StateEntry> getDefaultStateList() {
        ArrayList<StateEntry> item_list = new ArrayList<StateEntry>();
        // The same empty list instance is handed to every ordinary entry in either branch, while
        // placeholders get null.
        ArrayList<String> cities = new ArrayList<String>();

        if (Localize.isUS()) {
            // The placeholder text comes from a string resource through the application object, so
            // AppInfo.getApplication() must return a non-null application before this branch runs.
            String prefix = AppInfo.getApplication().getString(R.string.shippingaddress_state);
            // The placeholder uses the resource text as both code and name, with null cities. The
            // trailing index comments below count only the real entries after it, so list position
            // is the comment number plus one; for example, Alabama marked 0 sits at index 1.
            StateEntry entry = new StateEntry(prefix, prefix, null);
            item_list.add(entry);
            entry = new StateEntry("AL", "Alabama", cities); //0
            item_list.add(entry);
            entry = new StateEntry("AK", "Alaska", cities); //1
            item_list.add(entry);
            entry = new StateEntry("AZ", "Arizona", cities); //2
            item_list.add(entry);
            entry = new StateEntry("AR", "Arkansas", cities); //3
            item_list.add(entry);
            entry = new StateEntry("CA", "California", cities); //4
            item_list.add(entry);
            entry = new StateEntry("CO", "Colorado", cities); //5
            item_list.add(entry);
            entry = new StateEntry("CT", "Connecticut", cities); //6
            item_list.add(entry);
            entry = new StateEntry("DE", "Delaware", cities); //7
            item_list.add(entry);
            entry = new StateEntry("DC", "District of Columbia", cities); //8
            item_list.add(entry);
            entry = new StateEntry("FL", "Florida", cities); //9
            item_list.add(entry);
            entry = new StateEntry("GA", "Georgia", cities); //10
            item_list.add(entry);
            entry = new StateEntry("HI", "Hawaii", cities); //11
            item_list.add(entry);
            entry = new StateEntry("ID", "Idaho", cities); //12
            item_list.add(entry);
            entry = new StateEntry("IL", "Illinois", cities); //13
            item_list.add(entry);
            entry = new StateEntry("IN", "Indiana", cities); //14
            item_list.add(entry);
            entry = new StateEntry("IA", "Iowa", cities); //15
            item_list.add(entry);
            entry = new StateEntry("KS", "Kansas", cities); //16
            item_list.add(entry);
            entry = new StateEntry("KY", "Kentucky", cities); //17
            item_list.add(entry);
            entry = new StateEntry("LA", "Louisiana", cities); //18
            item_list.add(entry);
            entry = new StateEntry("ME", "Maine", cities); //19
            item_list.add(entry);
            entry = new StateEntry("MD", "Maryland", cities); //20
            item_list.add(entry);
            entry = new StateEntry("MA", "Massachusetts", cities); //21
            item_list.add(entry);
            entry = new StateEntry("MI", "Michigan", cities); //22
            item_list.add(entry);
            entry = new StateEntry("MN", "Minnesota", cities); //23
            item_list.add(entry);
            entry = new StateEntry("MS", "Mississippi", cities); //24
            item_list.add(entry);
            entry = new StateEntry("MO", "Missouri", cities); //25
            item_list.add(entry);
            entry = new StateEntry("MT", "Montana", cities); //26
            item_list.add(entry);
            entry = new StateEntry("NE", "Nebraska", cities); //27
            item_list.add(entry);
            entry = new StateEntry("NV", "Nevada", cities); //28
            item_list.add(entry);
            entry = new StateEntry("NH", "New Hampshire", cities); //29
            item_list.add(entry);
            entry = new StateEntry("NJ", "New Jersey", cities); //30
            item_list.add(entry);
            entry = new StateEntry("NM", "New Mexico", cities); //31
            item_list.add(entry);
            entry = new StateEntry("NY", "New York", cities); //32
            item_list.add(entry);
            entry = new StateEntry("NC", "North Carolina", cities); //33
            item_list.add(entry);
            entry = new StateEntry("ND", "North Dakota", cities); //34
            item_list.add(entry);
            entry = new StateEntry("OH", "Ohio", cities); //35
            item_list.add(entry);
            entry = new StateEntry("OK", "Oklahoma", cities); //36
            item_list.add(entry);
            entry = new StateEntry("OR", "Oregon", cities); //37
            item_list.add(entry);
            entry = new StateEntry("PA", "Pennsylvania", cities); //38
            item_list.add(entry);
            entry = new StateEntry("PR", "Puerto Rico", cities); //39
            item_list.add(entry);
            entry = new StateEntry("PW", "Palau", cities); //40
            item_list.add(entry);
            entry = new StateEntry("RI", "Rhode Island", cities); //41
            item_list.add(entry);
            entry = new StateEntry("SC", "South Carolina", cities); //42
            item_list.add(entry);
            entry = new StateEntry("SD", "South Dakota", cities); //43
            item_list.add(entry);
            entry = new StateEntry("TN", "Tennessee", cities); //44
            item_list.add(entry);
            entry = new StateEntry("TX", "Texas", cities); //45
            item_list.add(entry);
            entry = new StateEntry("UT", "Utah", cities); //46
            item_list.add(entry);
            entry = new StateEntry("VT", "Vermont", cities); //47
            item_list.add(entry);
            entry = new StateEntry("VA", "Virginia", cities); //48
            item_list.add(entry);
            entry = new StateEntry("WA", "Washington", cities); //49
            item_list.add(entry);
            entry = new StateEntry("WV", "West Virginia", cities); //50
            item_list.add(entry);
            entry = new StateEntry("WI", "Wisconsin", cities); //51
            item_list.add(entry);
            entry = new StateEntry("WY", "Wyoming", cities); //52
            item_list.add(entry);
            // Military states
            ArrayList<String> cities2 = new ArrayList<String>();
            // Each armed-forces region receives its own three-element city list rather than the
            // shared empty one. That makes these three the only US defaults with any cities.
            cities2.add("APO");
            cities2.add("DPO");
            cities2.add("FPO");
            entry = new StateEntry("AA", "Armed Forces Americas", cities2);
            item_list.add(entry);
            ArrayList<String> cities3 = new ArrayList<String>();
            cities3.add("APO");
            cities3.add("DPO");
            cities3.add("FPO");
            entry = new StateEntry("AE", "Armed Forces Europe", cities3);
            item_list.add(entry);
            ArrayList<String> cities4 = new ArrayList<String>();
            cities4.add("APO");
            cities4.add("DPO");
            cities4.add("FPO");
            entry = new StateEntry("AP", "Armed Forces Pacific", cities4);
            item_list.add(entry);
            // Returns early; the shared return at the end serves the Italian and fallback cases.
            return item_list;
        } else if (Localize.isIT()) {        // begin italian provinces
            String prefix = AppInfo.getApplication().getString(R.string.shippingaddress_state);
            StateEntry entry = new StateEntry(prefix, prefix, null);
            item_list.add(entry);
            // Codes here repeat ones used in the US branch, such as AL, AR and CA, with different
            // names. A code identifies an entry only within one locale's list.
            entry = new StateEntry("AG", "Agrigento", cities); //0
            item_list.add(entry);
            entry = new StateEntry("AL", "Alessandria", cities); //1
            item_list.add(entry);
            entry = new StateEntry("AN", "Ancona", cities); //2
            item_list.add(entry);
            entry = new StateEntry("AO", "Aosta", cities); //3
            item_list.add(entry);
            entry = new StateEntry("AR", "Arezzo", cities); //4
            item_list.add(entry);
            entry = new StateEntry("AP", "Ascoli Piceno", cities); //5
            item_list.add(entry);
            entry = new StateEntry("AT", "Asti", cities); //6
            item_list.add(entry);
            entry = new StateEntry("AV", "Avellino", cities); //7
            item_list.add(entry);
            entry = new StateEntry("BA", "Bari", cities); //8
            item_list.add(entry);
            entry = new StateEntry("BT", "Barletta-Andria-Trani", cities); //9
            item_list.add(entry);
            entry = new StateEntry("BL", "Belluno", cities); //10
            item_list.add(entry);
            entry = new StateEntry("BN", "Benevento", cities); //11
            item_list.add(entry);
            entry = new StateEntry("BG", "Bergamo", cities); //12
            item_list.add(entry);
            entry = new StateEntry("BI", "Biella", cities); //13
            item_list.add(entry);
            entry = new StateEntry("BO", "Bologna", cities); //14
            item_list.add(entry);
            entry = new StateEntry("BZ", "South Tyrol", cities); //15
            item_list.add(entry);
            entry = new StateEntry("BS", "Brescia", cities); //16
            item_list.add(entry);
            entry = new StateEntry("BR", "Brindisi", cities); //17
            item_list.add(entry);
            entry = new StateEntry("CA", "Cagliari", cities); //18
            item_list.add(entry);
            entry = new StateEntry("CL", "Caltanissetta", cities); //19
            item_list.add(entry);
            entry = new StateEntry("CB", "Campobasso", cities); //20
            item_list.add(entry);
            entry = new StateEntry("CI", "Carbonia-Iglesias", cities); //21
            item_list.add(entry);
            entry = new StateEntry("CE", "Caserta", cities); //22
            item_list.add(entry);
            entry = new StateEntry("CT", "Catania", cities); //23
            item_list.add(entry);
            entry = new StateEntry("CZ", "Catanzaro", cities); //24
            item_list.add(entry);
            entry = new StateEntry("CH", "Chieti", cities); //25
            item_list.add(entry);
            entry = new StateEntry("CO", "Como", cities); //26
            item_list.add(entry);
            entry = new StateEntry("CS", "Cosenza", cities); //27
            item_list.add(entry);
            entry = new StateEntry("CR", "Cremona", cities); //28
            item_list.add(entry);
            entry = new StateEntry("KR", "Crotone", cities); //29
            item_list.add(entry);
            entry = new StateEntry("CN", "Cuneo", cities); //30
            item_list.add(entry);
            entry = new StateEntry("EN", "Enna", cities); //31
            item_list.add(entry);
            entry = new StateEntry("FM", "Fermo", cities); //32
            item_list.add(entry);
            entry = new StateEntry("FE", "Ferrara", cities); //33
            item_list.add(entry);
            entry = new StateEntry("FI", "Florence", cities); //34
            item_list.add(entry);
            entry = new StateEntry("FG", "Foggia", cities); //35
            item_list.add(entry);
            entry = new StateEntry("FC", "Forl\u00EC-Cesena", cities); //36
            item_list.add(entry);
            entry = new StateEntry("FR", "Frosinone", cities); //37
            item_list.add(entry);
            entry = new StateEntry("GE", "Genoa", cities); //38
            item_list.add(entry);
            entry = new StateEntry("GO", "Gorizia", cities); //39
            item_list.add(entry);
            entry = new StateEntry("GR", "Grosseto", cities); //40
            item_list.add(entry);
            entry = new StateEntry("IM", "Imperia", cities); //41
            item_list.add(entry);
            entry = new StateEntry("IS", "Isernia", cities); //42
            item_list.add(entry);
            entry = new StateEntry("SP", "La Spezia", cities); //43
            item_list.add(entry);
            entry = new StateEntry("AQ", "L'Aquila", cities); //44
            item_list.add(entry);
            entry = new StateEntry("LT", "Latina", cities); //45
            item_list.add(entry);
            entry = new StateEntry("LE", "Lecce", cities); //46
            item_list.add(entry);
            entry = new StateEntry("LC", "Lecco", cities); //47
            item_list.add(entry);
            entry = new StateEntry("LI", "Livorno", cities); //48
            item_list.add(entry);
            entry = new StateEntry("LO", "Lodi", cities); //49
            item_list.add(entry);
            entry = new StateEntry("LU", "Lucca", cities); //50
            item_list.add(entry);
            entry = new StateEntry("MC", "Macerata", cities); //51
            item_list.add(entry);
            entry = new StateEntry("MN", "Mantua", cities); //52
            item_list.add(entry);
            entry = new StateEntry("MS", "Massa and Carrara", cities); //53
            item_list.add(entry);
            entry = new StateEntry("MT", "Matera", cities); //54
            item_list.add(entry);
            entry = new StateEntry("VS", "Medio Campidano", cities); //55
            item_list.add(entry);
            entry = new StateEntry("ME", "Messina", cities); //56
            item_list.add(entry);
            entry = new StateEntry("MI", "Milan", cities); //57
            item_list.add(entry);
            entry = new StateEntry("MO", "Modena", cities); //58
            item_list.add(entry);
            entry = new StateEntry("MB", "Monza and Brianza", cities); //59
            item_list.add(entry);
            entry = new StateEntry("NA", "Naples", cities); //60
            item_list.add(entry);
            entry = new StateEntry("NO", "Novara", cities); //61
            item_list.add(entry);
            entry = new StateEntry("NU", "Nuoro", cities); //62
            item_list.add(entry);
            entry = new StateEntry("OG", "Ogliastra", cities); //63
            item_list.add(entry);
            entry = new StateEntry("OT", "Olbia-Tempio", cities); //64
            item_list.add(entry);
            entry = new StateEntry("OR", "Oristano", cities); //65
            item_list.add(entry);
            entry = new StateEntry("PD", "Padua", cities); //66
            item_list.add(entry);
            entry = new StateEntry("PA", "Palermo", cities); //67
            item_list.add(entry);
            entry = new StateEntry("PR", "Parma", cities); //68
            item_list.add(entry);
            entry = new StateEntry("PV", "Pavia", cities); //69
            item_list.add(entry);
            entry = new StateEntry("PG", "Perugia", cities); //70
            item_list.add(entry);
            entry = new StateEntry("PU", "Pesaro and Urbino", cities); //71
            item_list.add(entry);
            entry = new StateEntry("PE", "Pescara", cities); //72
            item_list.add(entry);
            entry = new StateEntry("PC", "Piacenza", cities); //73
            item_list.add(entry);
            entry = new StateEntry("PI", "Pisa", cities); //74
            item_list.add(entry);
            entry = new StateEntry("PT", "Pistoia", cities); //75
            item_list.add(entry);
            entry = new StateEntry("PN", "Pordenone", cities); //76
            item_list.add(entry);
            entry = new StateEntry("PZ", "Potenza", cities); //77
            item_list.add(entry);
            entry = new StateEntry("PO", "Prato", cities); //78
            item_list.add(entry);
            entry = new StateEntry("RG", "Ragusa", cities); //79
            item_list.add(entry);
            entry = new StateEntry("RA", "Ravenna", cities); //80
            item_list.add(entry);
            entry = new StateEntry("RC", "Reggio Calabria", cities); //81
            item_list.add(entry);
            entry = new StateEntry("RE", "Reggio Emilia", cities); //82
            item_list.add(entry);
            entry = new StateEntry("RI", "Rieti", cities); //83
            item_list.add(entry);
            entry = new StateEntry("RN", "Rimini", cities); //84
            item_list.add(entry);
            entry = new StateEntry("RM", "Rome", cities); //85
            item_list.add(entry);
            entry = new StateEntry("RO", "Rovigo", cities); //86
            item_list.add(entry);
            entry = new StateEntry("SA", "Salerno", cities); //87
            item_list.add(entry);
            entry = new StateEntry("SS", "Sassari", cities); //88
            item_list.add(entry);
            entry = new StateEntry("SV", "Savona", cities); //89
            item_list.add(entry);
            entry = new StateEntry("SI", "Siena", cities); //90
            item_list.add(entry);
            entry = new StateEntry("SO", "Sondrio", cities); //91
            item_list.add(entry);
            entry = new StateEntry("SR", "Syracuse", cities); //92
            item_list.add(entry);
            entry = new StateEntry("TA", "Taranto", cities); //93
            item_list.add(entry);
            entry = new StateEntry("TE", "Teramo", cities); //94
            item_list.add(entry);
            entry = new StateEntry("TR", "Terni", cities); //95
            item_list.add(entry);
            entry = new StateEntry("TP", "Trapani", cities); //96
            item_list.add(entry);
            entry = new StateEntry("TN", "Trentino", cities); //97
            item_list.add(entry);
            entry = new StateEntry("TV", "Treviso", cities); //98
            item_list.add(entry);
            entry = new StateEntry("TS", "Trieste", cities); //99
            item_list.add(entry);
            entry = new StateEntry("TO", "Turin", cities); //100
            item_list.add(entry);
            entry = new StateEntry("UD", "Udine", cities); //101
            item_list.add(entry);
            entry = new StateEntry("VA", "Varese", cities); //102
            item_list.add(entry);
            entry = new StateEntry("VE", "Venice", cities); //103
            item_list.add(entry);
            entry = new StateEntry("VB", "Verbano-Cusio-Ossola", cities); //104
            item_list.add(entry);
            entry = new StateEntry("VC", "Vercelli", cities); //105
            item_list.add(entry);
            entry = new StateEntry("VR", "Verona", cities); //106
            item_list.add(entry);
            entry = new StateEntry("VV", "Vibo Valentia", cities); //107
            item_list.add(entry);
            entry = new StateEntry("VI", "Vicenza", cities); //108
            item_list.add(entry);
            entry = new StateEntry("VT", "Viterbo", cities); //109
            item_list.add(entry);
        }
        // Reached by the Italian branch with its filled list and by every other locale with an
        // empty list. getStateList caches that empty list too, so it will not fall back again
        // until a setter runs.
        return item_list;
    }

    /**
     * Canadian defaults used by getOutsideProvincesList when nothing was parsed. Unlike the state
     * list, it has no placeholder entry and does not depend on locale. Every entry gets the same
     * empty city list, and the order is as written.
     */
    public static List<StateEntry> getDefaultStateCAList() {
        ArrayList<StateEntry> provincesList = new ArrayList<StateEntry>();
        ArrayList<String> cities = new ArrayList<String>();

        StateEntry entry = new StateEntry("AB", "Alberta", cities);
        provincesList.add(entry);
        entry = new StateEntry("BC", "British Columbia", cities);
        provincesList.add(entry);
        entry = new StateEntry("MB", "Manitoba", cities);
        provincesList.add(entry);
        entry = new StateEntry("NB", "New Brunswick", cities);
        provincesList.add(entry);
        entry = new StateEntry("NL", "Newfoundland and Labrador", cities);
        provincesList.add(entry);
        entry = new StateEntry("NT", "Northwest Territories", cities);
        provincesList.add(entry);
        entry = new StateEntry("NS", "Nova Scotia", cities);
        provincesList.add(entry);
        entry = new StateEntry("NU", "Nunavat Territory", cities);
        provincesList.add(entry);
        entry = new StateEntry("ON", "Ontario", cities);
        provincesList.add(entry);
        entry = new StateEntry("PE", "Prince Edward Island", cities);
        provincesList.add(entry);
        entry = new StateEntry("QC", "Quebec", cities);
        provincesList.add(entry);
        entry = new StateEntry("SK", "Saskatchewan", cities);
        provincesList.add(entry);
        entry = new StateEntry("YT", "Yukon Territory", cities);
        provincesList.add(entry);

        return provincesList;
    }

    /**
     * Default list of Mexican states.
     */
    public static List<StateEntry> getDefaultStateMXList() {
        // Built fresh on every call, with no placeholder entry and no locale check; its result is
        // not stored in either static field.
        ArrayList<StateEntry> provinceList = new ArrayList<StateEntry>();
        // Entries before Ciudad de México share this empty list.
        ArrayList<String> cities = new ArrayList<String>();

        StateEntry entry = new StateEntry("Ags.", "Aguascalientes", cities);
        provinceList.add(entry);
        entry = new StateEntry("B.C.", "Baja California", cities);
        provinceList.add(entry);
        entry = new StateEntry("B.C.S.", "Baja California Sur", cities);
        provinceList.add(entry);
        entry = new StateEntry("Camp.", "Campeche", cities);
        provinceList.add(entry);
        entry = new StateEntry("Chis.", "Chiapas", cities);
        provinceList.add(entry);
        entry = new StateEntry("Chih.", "Chihuahua", cities);
        provinceList.add(entry);
        // Ciudad de México gets a list of its own with one city, so adding that city does not
        // touch the list the earlier entries hold.
        cities = new ArrayList<String>();
        cities.add("MEXICO");
        entry = new StateEntry("CDMX", "Ciudad de México", cities);
        provinceList.add(entry);
        // A second empty list replaces the one-city list before the remaining entries; otherwise
        // every later state would also carry MEXICO.
        cities = new ArrayList<String>();
        entry = new StateEntry("Coah.", "Coahuila", cities);
        provinceList.add(entry);
        entry = new StateEntry("Col.", "Colima", cities);
        provinceList.add(entry);
        entry = new StateEntry("Dgo.", "Durango", cities);
        provinceList.add(entry);
        entry = new StateEntry("Gto.", "Guanajuato", cities);
        provinceList.add(entry);
        entry = new StateEntry("Gro.", "Guerrero", cities);
        provinceList.add(entry);
        entry = new StateEntry("Hgo.", "Hidalgo", cities);
        provinceList.add(entry);
        entry = new StateEntry("Jal.", "Jalisco", cities);
        provinceList.add(entry);
        // Codes here are abbreviations that may contain spaces and periods. Code that splits or
        // validates codes cannot assume two letters, as in the US, Italian and Canadian lists.
        entry = new StateEntry("Edo. Méx.", "México", cities);
        provinceList.add(entry);
        entry = new StateEntry("Mich.", "Michoacán", cities);
        provinceList.add(entry);
        entry = new StateEntry("Mor.", "Morelos", cities);
        provinceList.add(entry);
        entry = new StateEntry("Nay.", "Nayarit", cities);
        provinceList.add(entry);
        entry = new StateEntry("N.L.", "Nuevo León", cities);
        provinceList.add(entry);
        entry = new StateEntry("Oax.", "Oaxaca", cities);
        provinceList.add(entry);
        entry = new StateEntry("Pue.", "Puebla", cities);
        provinceList.add(entry);
        entry = new StateEntry("Qro.", "Querétaro", cities);
        provinceList.add(entry);
        entry = new StateEntry("Q. Roo", "Quintana Roo", cities);
        provinceList.add(entry);
        entry = new StateEntry("S.L.P.", "San Luis Potosí", cities);
        provinceList.add(entry);
        entry = new StateEntry("Sin.", "Sinaloa", cities);
        provinceList.add(entry);
        entry = new StateEntry("Son.", "Sonora", cities);
        provinceList.add(entry);
        entry = new StateEntry("Tab.", "Tabasco", cities);
        provinceList.add(entry);
        entry = new StateEntry("Tamps.", "Tamaulipas", cities);
        provinceList.add(entry);
        entry = new StateEntry("Tlax.", "Tlaxcala", cities);
        provinceList.add(entry);
        entry = new StateEntry("Ver.", "Veracruz", cities);
        provinceList.add(entry);
        entry = new StateEntry("Yuc.", "Yucatán", cities);
        provinceList.add(entry);
        entry = new StateEntry("Zac.", "Zacatecas", cities);
        provinceList.add(entry);

        return provinceList;
    }

    /**
     * Returns the cached state list, filling it with getDefaultStateList when it is null, so the
     * result is never null. A list loaded through setOutsideStateList wins over the defaults.
     * After a fallback the default list stays cached, and a later locale change is not seen until
     * a setter resets the field.
     */
    public static List<StateEntry> getStateList() {

        if (outsideStates == null) {
            outsideStates = getOutsideStateList();
        }

        if (outsideStates == null) {
            outsideStates = getDefaultStateList();
        }
        return outsideStates;
    }

    /**
     * Falls back to the Canadian defaults rather than a locale-based list, and caches them the
     * same way getStateList does.
     */
    public static List<StateEntry> getOutsideProvincesList() {
        if (outsideProvinces == null) {
            outsideProvinces = getDefaultStateCAList();
        }
        return outsideProvinces;
    }

    /**
     * Orders entries so that those without cities (null or empty list) come before those with
     * cities, comparing names case-insensitively within each group. For example, Texas with cities
     * sorts after Ohio without cities. Two city-less entries, Alaska and Alabama, compare at their
     * fourth letter, s against b, which puts Alabama first.
     */
    public static class SortBasedOnName implements Comparator {

        @Override
        public final int compare(Object o, Object o1) {
            // Both arguments must be StateEntry objects; anything else throws ClassCastException.
            StateEntry e1 = (StateEntry) o;//需要比较的对象
            StateEntry e2 = (StateEntry) o1;


            // The cast requires entries to be an ArrayList or null; any other List type throws
            // ClassCastException here.
            ArrayList<String> cities1 = (ArrayList<String>) e1.entries;
            String name1 = e1.name;
            ArrayList<String> cities2 = (ArrayList<String>) e2.entries;
            String name2 = e2.name;

            boolean bTag1, bTag2;
            // A list counts as having cities only when it is non-null and has at least one
            // element, so a placeholder's null list and a shared empty list rank the same.
            bTag1 = cities1 != null && cities1.size() > 0;
            bTag2 = cities2 != null && cities2.size() > 0;

            if (bTag1 && !bTag2) {// entries with cities sort after entries without
                return 1;
            }

            if ((bTag2 && !bTag1)) {// entries without cities sort first
                return -1;
            }

            // Both remaining paths compare names the same way, so the group check only matters for
            // the two mixed cases above.
            if (bTag1 && bTag2) {//都有城市数据 ，比较大小
                return name1.compareToIgnoreCase(name2);
            }

            return name1.compareToIgnoreCase(name2);
        }
    }

    /**
     * Case-insensitive ordering for city names, used by parseStates. Each element must be a
     * non-null String, or the cast or compareToIgnoreCase throws.
     */
    public static class CitySortBasedOnName implements Comparator {

        @Override
        public final int compare(Object o, Object o1) {
            String name1 = (String) o;//需要比较的对象
            String name2 = (String) o1;
            return name1.compareToIgnoreCase(name2);
        }
    }
}
