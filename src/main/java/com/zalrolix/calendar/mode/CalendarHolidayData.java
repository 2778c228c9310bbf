/*
 * Keeps holidays grouped under title headings in one map that is changed in place. It loads that
 * map from JSON in which each key is a title name whose object holds the title flags and a "dates"
 * array, and toJSON writes the same shape back out. Selections travel separately: toSelectedJSON
 * emits "date|name" strings for each selected title, and applySelection reads them back, creating
 * custom events and setting the selected flags of the titles and holidays it matches.
 * copySelectionFrom moves flags between two instances by title name and holiday name.
 * getCustomEvents adds a "Custom Events" title to the map on demand.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import com.jallator.shippingaddress.data.ItemFilter;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarHolidayData {
    /**
     * A shared yyyy-MM-dd parser returned by getSdfStored. applySelection uses it to read the date
     * half of each custom "date|name" entry.
     */
    public static final SimpleDateFormat STORED_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Maps each title to its holidays. The key's equals and hashCode use only the title name, so
     * flipping a key's selected flag leaves the map intact, and two titles with the same name
     * share one slot.
     */
    public final HashMap<HolidaysTitle, List<Holidays>> holidaysByTitle;

    public CalendarHolidayData(HashMap holidaysByTitle) {
        // Stores the given map itself, not a copy, so a caller that keeps the map sees every later
        // change.
        this.holidaysByTitle = holidaysByTitle;
    }

    /**
     * Makes a deep copy: every title and holiday is rebuilt through its copyWith, so flag changes
     * on the copy leave the source untouched. Null input gives null.
     */
    public static CalendarHolidayData copyWith(CalendarHolidayData data) {
        if (data == null)
            return null;
        HashMap<HolidaysTitle, List<Holidays>> hashMap = new HashMap<>();
        for (Map.Entry entry : data.holidaysByTitle.entrySet()) {
            ArrayList<Holidays> arrayList = new ArrayList<>();
            for (Holidays holidays : (List<Holidays>) entry.getValue())
                arrayList.add(Holidays.copyWith(holidays));
            hashMap.put(HolidaysTitle.copyWith((HolidaysTitle) entry.getKey()), arrayList);
        }
        return new CalendarHolidayData(hashMap);
    }

    /**
     * With applyDefaults, null input gives a new empty instance instead of null, titles take
     * "selected" from "enabled", and default holidays are preselected. A JSONException stops
     * reading but keeps the titles parsed so far.
     */
    public static CalendarHolidayData fromJson(JSONObject json, boolean applyDefaults) {
        HashMap<HolidaysTitle, List<Holidays>> hashMap = new HashMap<>();
        if (json == null) {
            if (applyDefaults)
                return new CalendarHolidayData(hashMap);
            return null;
        }
        try {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject titleJson = json.getJSONObject(key);
                // The key becomes the title's name, which matches how toJSON writes each title
                // under its name, so a toJSON result can be read back here.
                HolidaysTitle holidaysTitle = HolidaysTitle.fromJson(titleJson, key, applyDefaults);
                hashMap.put(holidaysTitle, Holidays.fromJson(titleJson, holidaysTitle, holidaysTitle.enabled, applyDefaults));
            }
        } catch (JSONException jsonException) {
            LoggerUtil.logException("exception:", jsonException);
        }
        return new CalendarHolidayData(hashMap);
    }

    /**
     * Returns a new formatter on each call: month-first for the US, day-first elsewhere.
     */
    public static SimpleDateFormat getSdfDisplayed() {
        if (Localize.isUS())
            return new SimpleDateFormat("MM-dd-yyyy");
        return new SimpleDateFormat("dd-MM-yyyy");
    }

    public static SimpleDateFormat getSdfStored() {
        return STORED_FORMAT;
    }

    /**
     * The locale comes from the app's country or from the locale manager, depending on isSAApp.
     * Only the US gets month-first order here, while Holidays.SHORT_DATE_FORMAT gives it to Canada
     * as well.
     */
    public static SimpleDateFormat getShortSdf() {
        Locale locale;
        if (AppInfo.isSAApp()) {
            locale = (AppInfo.getCountry()).locale;
        } else {
            locale = AppInfo.getLocaleManager().getCurrentCountry().currentLocale;
        }
        if (Localize.isUS())
            return new SimpleDateFormat("MMM dd", locale);
        return new SimpleDateFormat("dd MMM", locale);
    }

    /**
     * Runs the title keys through the predicates and mappers given to the stream, with query
     * passed to both conflict predicates together with this data and current. The results are
     * collected into a list, and the consumer appends each one to a single StringBuilder. The
     * order follows HashMap iteration, and if nothing passes, the result is an empty string.
     */
    public final String getHolidayNames(String query, boolean visible, Holidays current) {
        StringBuilder stringBuilder = new StringBuilder();
        ((List) holidaysByTitle.keySet().stream()
                .filter(new TitleVisibilityPredicate(visible))
                .flatMap(new MultiMapFunction(this, 1))
                .filter(new HolidayConflictPredicate(this, query, 0))
                .filter(new HolidayConflictPredicate(current, query, 1))
                .map(new com.google.mediapipe.tasks.vision.imagesegmenter.DispatchingMapper(3))
                .collect(Collectors.toList()))
                .forEach(new MultiAppendConsumer(stringBuilder, 1));
        return stringBuilder.toString();
    }

    public final boolean hasSelectedHoliday() {
        // getCustomEvents may add the Custom Events title to the map as a side effect. The flag
        // starts false and only the consumer changes it, so an empty list returns false without
        // running the consumer.
        List list = getCustomEvents();
        AtomicBoolean holidays = new AtomicBoolean(false);
        if (!list.isEmpty()) {
            ArrayList collected = new ArrayList();
            list.forEach(new MultiActionConsumer(0, holidays, this, collected));
        }
        return holidays.get();
    }

    // Selected holidays per title as "date|name" entries
    public final JSONObject toSelectedJSON() {
        JSONObject json = new JSONObject();
        for (Map.Entry entry : holidaysByTitle.entrySet()) {
            HolidaysTitle holidaysTitle = (HolidaysTitle) entry.getKey();
            List list = (List) entry.getValue();
            boolean selected = holidaysTitle.selected;
            boolean custom = holidaysTitle.custom;
            // A title that is not selected or has no holidays contributes nothing.
            if (selected && list.size() > 0) {
                // The sort works on the map's own list, so custom events also stay in date order
                // afterwards.
                if (custom)
                    Collections.sort(list);
                JSONArray entries = new JSONArray();
                for (Holidays holidays : (List<Holidays>) list) {
                    // A custom event is written whenever its title is a custom one and its
                    // exceedsMaxLength is false. The event's own selected flag is not consulted.
                    if (holidays.custom) {
                        if (custom && holidaysTitle.selected && !holidays.exceedsMaxLength)
                            entries.put(holidays.date + "|" + holidays.name);
                        continue;
                    }
                    // A regular holiday is written only when it is individually selected; date "D"
                    // and name "N" give the entry "D|N".
                    if (holidays.selected)
                        entries.put(holidays.date + "|" + holidays.name);
                }
                // A title with nothing to write is left out, and applySelection reads that as
                // unselected when it walks the titles.
                if (entries.length() <= 0)
                    continue;
                try {
                    json.put(((HolidaysTitle) entry.getKey()).name, entries);
                } catch (JSONException jsonException) {
                    LoggerUtil.logException("exception:", jsonException);
                }
            }
        }
        return json;
    }

    public final HolidaysTitle getCustomTitle() {
        Optional.empty();
        // Returns the first key the ItemFilter accepts, in HashMap order, or null when none is
        // accepted.
        return (HolidaysTitle) holidaysByTitle.keySet().stream()
                .filter(new ItemFilter(8))
                .findFirst().orElse(null);
    }

    public final List<Holidays> getCustomEvents() {
        List<Holidays> events = new ArrayList();
        HashMap hashMap = holidaysByTitle;
        // Looks up, through the mapping function, the list of the first title the ItemFilter
        // accepts.
        Optional optional = hashMap.keySet().stream()
                .filter(new ItemFilter(8))
                .findFirst()
                .map(new MultiMapFunction(hashMap, 0));
        if (optional.isPresent()) {
            List list = (List) optional.get();
            // The stored list is sorted in place and returned itself, so a caller that adds to it
            // changes the map's contents.
            Collections.sort(list);
            return list;
        }
        // When no title matches, a Custom Events title (sortIndex 0, enabled, unselected, custom,
        // no bold line) is registered with an empty list, and then an empty list is returned.
        hashMap.put(new HolidaysTitle("Custom Events", 0, true, false, true, false), events);
        return new ArrayList();
    }

    public final ArrayList<HolidaysTitle> getSortedTitles() {
        // Copies the keys into a new list ordered by HolidaysTitle.compareTo: regular titles
        // first, then custom ones, each ordered by sort index and then by name.
        ArrayList titles = new ArrayList(holidaysByTitle.keySet());
        Collections.sort(titles);
        return titles;
    }

    public final void copySelectionFrom(CalendarHolidayData other) {
        // Works in two passes. The first records the other instance's flags, keying titles by
        // name-based equality and holidays by name alone. The second copies those flags onto this
        // instance's matching entries. Anything without a match keeps its current flag.
        if (other != null) {
            HashMap otherMap = other.holidaysByTitle;
            HashMap<Object, Object> titleSelection = new HashMap<>();
            HashMap<Object, Object> holidaySelection = new HashMap<>();
            Iterator<HolidaysTitle> otherTitleIterator = otherMap.keySet().iterator();
            while (otherTitleIterator.hasNext()) {
                HolidaysTitle holidaysTitle = otherTitleIterator.next();
                titleSelection.put(holidaysTitle, holidaysTitle.selected);
                List list = (List) otherMap.get(holidaysTitle);
                if (list != null) {
                    Iterator<Holidays> holidayIterator = list.iterator();
                    while (holidayIterator.hasNext()) {
                        Holidays holidays = holidayIterator.next();
                        // Holiday names from all titles go into one map, so when two titles hold
                        // the same name, the one iterated last decides.
                        holidaySelection.put(holidays.name, holidays.selected);
                    }
                }
            }
            ArrayList titles = getSortedTitles();
            if (titles.size() > 0)
                titles.get(0);
            HashMap currentMap = holidaysByTitle;
            Iterator<HolidaysTitle> titleIterator = currentMap.keySet().iterator();
            while (titleIterator.hasNext()) {
                HolidaysTitle holidaysTitle = titleIterator.next();
                if (titleSelection.containsKey(holidaysTitle))
                    holidaysTitle.selected = ((Boolean) titleSelection.get(holidaysTitle)).booleanValue();
                List list = (List) currentMap.get(holidaysTitle);
                if (list != null) {
                    Iterator<Holidays> holidayIterator = list.iterator();
                    while (holidayIterator.hasNext()) {
                        Holidays holidays = holidayIterator.next();
                        if (holidaySelection.containsKey(holidays.name))
                            holidays.selected = ((Boolean) holidaySelection.get(holidays.name)).booleanValue();
                    }
                }
            }
        }
    }

    public final void applySelection(JSONObject json) {
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Entries under Custom Events are rebuilt as new holidays. Every other key instead
            // drives the title-by-title pass below.
            boolean equals = TextUtils.equals(key, "Custom Events");
            HashMap holidaysByTitle = this.holidaysByTitle;
            if (equals) {
                // getCustomEvents runs before getCustomTitle because it adds the Custom Events
                // title when none is found.
                List customEvents = getCustomEvents();
                HolidaysTitle customTitle = getCustomTitle();
                JSONArray entries = json.optJSONArray(key);
                if (entries != null && entries.length() > 0) {
                    customTitle.selected = true;
                    for (int i = 0; i < entries.length(); i++) {
                        String entry = entries.optString(i);
                        // split takes a regex, so the bar is escaped. The entry "D|N" gives date
                        // "D" and name "N"; an entry with fewer than two parts is skipped.
                        String[] parts = entry.split("\\|");
                        if (parts != null && parts.length >= 2) {
                            String date = parts[0];
                            String name = parts[1];
                            String shortDate;
                            SimpleDateFormat shortSdf = getShortSdf();
                            SimpleDateFormat storedFormat = getSdfStored();
                            try {
                                // The date is parsed with the stored yyyy-MM-dd form and
                                // reformatted with the short locale form. If parsing fails, the
                                // raw date text is kept as the short date.
                                Date parseDate = storedFormat.parse(date);
                                shortDate = shortSdf.format(parseDate);
                            } catch (ParseException e) {
                                LoggerUtil.logException("exception:", e);
                                shortDate = date;
                            }
                            // Each new event is appended to the existing list as custom, enabled
                            // and selected, with the current time as its createTimestamp, which
                            // orders events that share a date.
                            customEvents.add(new Holidays(
                                    "Custom Events",
                                    0,
                                    true,
                                    date,
                                    shortDate,
                                    name,
                                    true,
                                    false,
                                    false,
                                    true,
                                    System.currentTimeMillis()
                            ));
                        }
                    }
                    // Storing the list under the title matters when getCustomEvents returned a
                    // list the map does not hold.
                    holidaysByTitle.put(customTitle, customEvents);
                }
                continue;
            }
            Set<HolidaysTitle> titles = holidaysByTitle.keySet();
            // On each non-custom key, every title is checked against the whole JSON, not only the
            // title that key names. A title ends up selected when its name has a non-empty array
            // and unselected otherwise.
            for (HolidaysTitle next : titles) {
                JSONArray titleEntries = json.optJSONArray(next.name);
                if (titleEntries != null && titleEntries.length() > 0) {
                    next.selected = true;
                    List holidaysList = (List) holidaysByTitle.get(next);
                    if (holidaysList != null && holidaysList.size() > 0) {
                        // Only the name half of each entry is kept; the date half is not compared.
                        ArrayList<String> names = new ArrayList<>();
                        for (int i = 0; i < titleEntries.length(); i++) {
                            String entry = titleEntries.optString(i);
                            String[] parts = entry.split("\\|");
                            String name = parts[1];
                            names.add(name);
                        }
                        for (Object obj : holidaysList) {
                            Holidays holidays = (Holidays) obj;
                            // Each holiday of a selected title is set by membership, so a holiday
                            // missing from the entries becomes unselected.
                            if (names.contains(holidays.name)) {
                                holidays.selected = true;
                            } else {
                                holidays.selected = false;
                            }
                        }
                    }
                } else {
                    next.selected = false;
                }
            }
        }
    }


    public final JSONObject toJSON() {
        // Writes each title name mapped to the title's JSON plus a "dates" array, which is the
        // shape fromJson reads. When read back with applyDefaults false, the selected flags
        // survive the round trip.
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry entry : this.holidaysByTitle.entrySet()) {
                JSONArray dates = new JSONArray();
                for (Holidays holidays : (List<Holidays>) entry.getValue()) {
                    dates.put(holidays.toJSON());
                }
                JSONObject titleJson = ((HolidaysTitle) entry.getKey()).toJSON();
                titleJson.put("dates", dates);
                json.put(((HolidaysTitle) entry.getKey()).name, titleJson);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        return json;
    }

    /**
     * One holiday row, ordered by date with tie-breaks in compareTo. Equality and hashing use only
     * the date and name.
     */
    public static class Holidays implements Comparable<Holidays> {
        public static final SimpleDateFormat DATE_FORMAT;
        public static final SimpleDateFormat SHORT_DATE_FORMAT;
        /**
         * The name of the owning title, taken from that title when parsing.
         */
        public final String holidayTitle;
        public final int sortIndex;
        public final boolean enabled;
        public final boolean isDefault;
        public final boolean custom;
        /**
         * Kept as yyyy-MM-dd text, which compareTo and fromJson parse with DATE_FORMAT.
         */
        public String date;
        public String shortDate;
        public String name;
        public boolean exceedsMaxLength;
        public boolean selected;
        /**
         * Breaks date ties between custom events in compareTo.
         */
        public final long createTimestamp;

        static {
            // The locale and the short pattern are fixed once, when the class loads. The US and
            // Canada get month-first "MMM dd"; other countries get "dd MMM".
            Locale locale;
            if (AppInfo.isSAApp()) {
                locale = (AppInfo.getCountry()).locale;
            } else {
                locale = AppInfo.getLocaleManager().getCurrentCountry().currentLocale;
            }
            DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", locale);
            if (Localize.isUS() || Localize.isCA()) {
                SHORT_DATE_FORMAT = new SimpleDateFormat("MMM dd", locale);
            } else {
                SHORT_DATE_FORMAT = new SimpleDateFormat("dd MMM", locale);
            }
        }

        public Holidays(String holidayTitle, int sortIndex, boolean enabled, String date, String shortDate, String name, boolean selected, boolean isDefault, boolean exceedsMaxLength, boolean custom, long createTimestamp) {
            this.holidayTitle = holidayTitle;
            this.sortIndex = sortIndex;
            this.enabled = enabled;
            this.date = date;
            this.shortDate = shortDate;
            this.name = name;
            this.selected = selected;
            this.isDefault = isDefault;
            this.exceedsMaxLength = exceedsMaxLength;
            this.custom = custom;
            this.createTimestamp = createTimestamp;
        }

        public static Holidays copyWith(Holidays source) {
            return new Holidays(source.holidayTitle, source.sortIndex, source.enabled, source.date, source.shortDate, source.name, source.selected, source.isDefault, source.exceedsMaxLength, source.custom, source.createTimestamp);
        }

        /**
         * Takes the name, sort index and enabled flag from the title rather than from the item.
         * shortDate is recomputed from date, replacing the stored "short_date". Any exception,
         * such as a missing "dates" array, a null item or an unparseable date, ends reading and
         * keeps the holidays added so far; the failing holiday is not added.
         */
        public static List<Holidays> fromJson(JSONObject json, HolidaysTitle title, boolean enabled, boolean applyDefaults) {
            ArrayList<Holidays> arrayList = new ArrayList<>();
            try {
                JSONArray dates = json.getJSONArray("dates");
                // Works like looping while i < dates.length(); the break ends the loop.
                for (int i = 0;; i++) {
                    if (i < dates.length()) {
                        JSONObject item = dates.optJSONObject(i);
                        Holidays holidays = new Holidays(title.name, title.sortIndex, title.enabled, item.optString("date"), item.optString("short_date"), item.optString("name"), item.optBoolean("selected"), (item.optInt("is_default") == 1), JSONUtil.optBoolean(item, "exceeds_max_length", false), JSONUtil.optBoolean(item, "is_custom", false), item.optLong("create_timestamp", 0L));
                        Date date = DATE_FORMAT.parse(holidays.date);
                        if (date != null)
                            holidays.shortDate = SHORT_DATE_FORMAT.format(date);
                        // With applyDefaults, a holiday with is_default 1 starts selected,
                        // whatever "selected" says.
                        if (applyDefaults && holidays.isDefault)
                            holidays.selected = true;
                        arrayList.add(holidays);
                        continue;
                    }
                    break;
                }
            } catch (Exception exception) {
                LoggerUtil.logException("exception:", exception);
            }
            return arrayList;
        }

        @Override
        public final int compareTo(Holidays other) {
            try {
                // Earlier dates sort first. On the same date, a custom receiver orders by
                // createTimestamp; otherwise the lower sortIndex comes first (2 against 5 gives
                // -3), and then name order decides. An unparseable date makes the pair compare as
                // equal.
                int i = DATE_FORMAT.parse(date).compareTo(DATE_FORMAT.parse(other.date));
                if (i == 0) {
                    if (custom)
                        return Long.compare(createTimestamp, other.createTimestamp);
                    int j = sortIndex - other.sortIndex;
                    return (j != 0) ? j : name.compareTo(other.name);
                }
                return i;
            } catch (Exception exception) {
                LoggerUtil.logException("exception:", exception);
                return 0;
            }
        }

        // Capitalizes the month in non-US short dates, e.g. "01 jan" -> "01 Jan"
        public final String getDisplayShortDate() {
            // Index 3 is the first month letter in the "dd MMM" form. In the US, and for strings
            // of four characters or fewer, the value comes back unchanged.
            if (Localize.isUS() || TextUtils.isEmpty(this.shortDate) || this.shortDate.length() <= 4)
                return this.shortDate;
            return String.format("%s%c%s",  this.shortDate.substring(0, 3),  Character.toUpperCase(this.shortDate.charAt(3)),  this.shortDate.substring(4));
        }

        public final JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("holidayTitle", this.holidayTitle);
                json.put("sortIndex", this.sortIndex);
                json.put("enabled", this.enabled);
                json.put("date", this.date);
                json.put("short_date", this.shortDate);
                json.put("name", this.name);
                json.put("selected", this.selected);
                // is_default is written as the string "1" or "0", and optInt in fromJson converts
                // it back to a number.
                json.put("is_default", this.isDefault ? "1" : "0");
                json.put("exceeds_max_length", this.exceedsMaxLength);
                json.put("is_custom", this.custom);
                json.put("create_timestamp", this.createTimestamp);
            } catch (JSONException jsonException) {
                LoggerUtil.logException("exception:", jsonException);
            }
            return json;
        }

        @Override
        public final boolean equals(Object other) {
            // Two holidays are equal when the hashCode of their concatenated date and name
            // matches, so the title and the flags play no part.
            return (other instanceof Holidays && hashCode() == other.hashCode());
        }

        @Override
        public final int hashCode() {
            return (this.date + this.name).hashCode();
        }
    }

    /**
     * A heading that groups holidays. Its identity is the name alone, and selected is its only
     * mutable field, so hashing stays stable while it serves as a map key.
     */
    public static class HolidaysTitle implements Comparable {
        public final boolean boldBottomLine;
        public final boolean custom;
        public final boolean enabled;
        public final String name;
        public final int sortIndex;
        public boolean selected;

        public HolidaysTitle(String name, int sortIndex, boolean enabled, boolean selected, boolean custom, boolean boldBottomLine) {
            this.name = name;
            this.sortIndex = sortIndex;
            this.enabled = enabled;
            this.selected = selected;
            this.custom = custom;
            this.boldBottomLine = boldBottomLine;
        }

        public static HolidaysTitle copyWith(HolidaysTitle source) {
            return new HolidaysTitle(source.name, source.sortIndex, source.enabled, source.selected, source.custom, source.boldBottomLine);
        }

        public static HolidaysTitle fromJson(JSONObject json, String name, boolean applyDefaults) {
            // With applyDefaults, selected copies "enabled"; otherwise it reads "selected".
            // Missing keys give 0 or false.
            return new HolidaysTitle(name,
                    json.optInt("sort_index"),
                    json.optBoolean("enabled"),
                    json.optBoolean(applyDefaults ? "enabled" : "selected"),
                    JSONUtil.optBoolean(json, "is_custom", false),
                    JSONUtil.optBoolean(json, "is_bottom_line_bold", false));
        }

        public final JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                // The name is written under "holidayTitle", while fromJson takes it from the
                // enclosing key instead.
                json.put("holidayTitle", this.name);
                json.put("sort_index", this.sortIndex);
                json.put("enabled", this.enabled);
                json.put("selected", this.selected);
                json.put("is_custom", this.custom);
                json.put("is_bottom_line_bold", this.boldBottomLine);
            } catch (JSONException jsonException) {
                LoggerUtil.logException("exception:", jsonException);
            }
            return json;
        }

        // Custom titles sort last, then by sort index and name
        @Override
        public final int compareTo(Object object) {
            HolidaysTitle holidaysTitle = (HolidaysTitle)object;
            // A null argument sorts this title after it. Regular titles with sort index 3 and 1
            // compare as 2, so the first follows the second.
            if (holidaysTitle == null) {
                return 1;
            } else {
                HolidaysTitle t = holidaysTitle;
                if (this.custom && !t.custom)
                    return 1;
                if (!this.custom && t.custom)
                    return -1;
                int i = this.sortIndex - t.sortIndex;
                return (i != 0) ? i : this.name.compareTo(t.name);
            }
        }

        @Override
        public final boolean equals(Object other) {
            // Equal when the names match, consistent with hashCode.
            return (other instanceof HolidaysTitle && this.name.equals(((HolidaysTitle) other).name));
        }

        @Override
        public final int hashCode() {
            return this.name.hashCode();
        }
    }
}
