/*
 * Part of the shop server's stand-in (ShopServer): the requests of the calendar's and photo books' screens
 * (CALPhotoBookAPI, through ICALPhotoBookService). site.get_designer_calendar_price prices a count of a calendar SKU
 * from its price in products.json; spi.get_instruction answers a calendar's months as the size page asks for them, with
 * each month's grid (its title, the weekdays' names, its days, the holidays' names and the grid's lines) as the month
 * pages draw it; products.select_calendar answers the sizes of the calendars of a cart, as the size page shows them;
 * books.get_holidays answers the holidays of holidays.json that fall between two dates, as the calendar's Options page
 * lists them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static server.ShopServer.METHODS;
import static server.ShopServer.done;

public final class CalendarRequests {

    private CalendarRequests() {
    }

    static void register() {
        METHODS.put("site.get_designer_calendar_price", CalendarRequests::calendarPrice);
        METHODS.put("spi.get_instruction", CalendarRequests::calendarData);
        METHODS.put("products.select_calendar", CalendarRequests::calendarSizes);
        METHODS.put("books.get_holidays", CalendarRequests::holidays);
    }

    /**
     * books.get_holidays: the holidays from `start_date` to `end_date` (yyyy-MM-dd), as the Options page reads them
     * (CalendarHolidayData.fromJson): under each title of holidays.json, its sort index, whether it is on, and each of its
     * days (month-day) in the range, dated in its year, with its name and whether it is on by default.
     */
    private static Object holidays(Request request) throws IOException {
        LocalDate start = LocalDate.parse(request.text("start_date")), end = LocalDate.parse(request.text("end_date"));
        JsonObject holidays = new JsonObject();
        for (Map.Entry<String, JsonElement> title : ShopServer.data("holidays").getAsJsonObject().entrySet()) {
            JsonObject group = title.getValue().getAsJsonObject();
            JsonArray dates = new JsonArray();
            for (Map.Entry<LocalDate, String> day : datedDays(group, start.getYear(), end.getYear()).entrySet()) {
                if (day.getKey().isBefore(start) || day.getKey().isAfter(end)) continue;
                JsonObject holiday = new JsonObject();
                holiday.addProperty("date", day.getKey().toString());
                holiday.addProperty("name", day.getValue());
                holiday.addProperty("is_default", group.get("enabled").getAsBoolean() ? 1 : 0);
                dates.add(holiday);
            }
            JsonObject answered = new JsonObject();
            answered.add("sort_index", group.get("sort_index"));
            answered.add("enabled", group.get("enabled"));
            answered.add("dates", dates);
            holidays.add(title.getKey(), answered);
        }
        JsonObject answer = done();
        answer.add("holidays", holidays);
        return answer;
    }

    /**
     * products.select_calendar: the sizes of the calendars in the cart of `Filedata` (CALNetworkDataSource: the cart's
     * calendars and the one on the size page, each an item of its SKU) in `selectCalendarInfo`, as the size page reads
     * them (CALNetworkDataSource.getNetworkBookSizeInfo): each calendar product of products.json of a sent SKU's month
     * count, its key, price, title and size, and its picture.
     */
    private static Object calendarSizes(Request request) throws IOException {
        JsonObject products = ShopServer.data("products").getAsJsonObject();
        JsonObject cart = CartRequests.cart(request);
        Set<JsonElement> months = new HashSet<>();
        for (JsonElement item : cart.has("items") ? cart.getAsJsonArray("items") : new JsonArray()) {
            if (!item.getAsJsonObject().has("sizes")) continue;
            for (String sku : item.getAsJsonObject().getAsJsonObject("sizes").keySet()) {
                if (products.has(sku)) months.add(products.getAsJsonObject(sku).get("calendar_month_count"));
            }
        }
        months.remove(null);
        if (months.isEmpty()) return ShopServer.refusal("no_calendar");
        JsonArray sizes = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : products.entrySet()) {
            JsonObject product = entry.getValue().getAsJsonObject();
            if (!months.contains(product.get("calendar_month_count"))) continue;
            JsonObject size = new JsonObject();
            size.addProperty("sku", entry.getKey());
            size.addProperty("price", ShopServer.text("price", product.get("price").getAsDouble()));
            size.add("origin_price", size.get("price"));
            size.add("cover", product.get("title"));
            size.add("size", product.get("size"));
            // its picture, of the size page's pictures' size (CALSelectSizeHelper.getImageSize), its title and size on it
            JsonObject picture = new JsonObject();
            picture.addProperty("link", ShopServer.start() + "/preview?product=" + entry.getKey() + "&width=1242&height=1896&words="
                    + URLEncoder.encode("0.38,0.46," + product.get("title").getAsString() + ";0.48,0.54," + product.get("size").getAsString(), StandardCharsets.UTF_8));
            JsonArray pictures = new JsonArray();
            pictures.add(picture);
            JsonObject images = new JsonObject();
            images.add("default", pictures);
            size.add("images", images);
            sizes.add(size);
        }
        JsonObject answer = done();
        answer.add("selectCalendarInfo", sizes);
        return answer;
    }

    /** site.get_designer_calendar_price: the price of `count` calendars of the `sku`, as the size page shows it. */
    private static Object calendarPrice(Request request) throws IOException {
        JsonElement product = ShopServer.data("products").getAsJsonObject().get(request.text("sku"));
        if (product == null || !product.getAsJsonObject().has("price")) return ShopServer.refusal("no_product", request.text("sku"));
        int count = request.text("count").isEmpty() ? 1 : Integer.parseInt(request.text("count"));
        JsonObject data = new JsonObject();
        data.addProperty("price", ShopServer.text("price", product.getAsJsonObject().get("price").getAsDouble() * count));
        JsonObject answer = done();
        answer.add("data", data);
        return answer;
    }

    /**
     * spi.get_instruction: the calendar data of a new calendar (CALCalendarSizeViewModel.loadPhotoBook), which the book keeps
     * as it is: the months asked for (`custom`: its start month, month count and week start) from the calendar theme
     * (`templateID`), each month's grid under its date string (`2027-01`: CALPhotoBook.getDateStringForPage, which the
     * month pages read) in the colour of that theme of templates.json (none: grey), with the names of the holidays asked for
     * in their days (holidayNames), and the slot of a holiday's name (`holiday_slot`, in which Options measures the names).
     */
    private static Object calendarData(Request request) throws IOException {
        JsonObject custom = request.text("custom").isEmpty() ? new JsonObject() : JsonParser.parseString(request.text("custom")).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("templateID", request.text("templateID"));
        for (String setting : new String[] {"startMonth", "months", "sundayStart"}) {
            if (custom.has(setting)) data.add(setting, custom.get(setting));
        }
        JsonObject theme = null;
        for (Map.Entry<String, JsonElement> library : ShopServer.data("templates").getAsJsonObject().getAsJsonObject("layouts").entrySet()) {
            JsonObject backgrounds = library.getValue().getAsJsonObject().getAsJsonObject("background_info");
            if (backgrounds != null && backgrounds.getAsJsonObject("themes").has(request.text("templateID"))) {
                theme = backgrounds.getAsJsonObject("themes").getAsJsonObject(request.text("templateID"));
            }
        }
        if (custom.has("startMonth")) {
            String[] start = custom.get("startMonth").getAsString().split("-");
            YearMonth month = YearMonth.of(Integer.parseInt(start[0]), Integer.parseInt(start[1]));
            boolean sundayStart = custom.has("sundayStart") && custom.get("sundayStart").getAsBoolean();
            int months = custom.has("months") ? custom.get("months").getAsInt() : 12;
            Map<LocalDate, String> holidays = holidayNames(custom, month.getYear(), month.plusMonths(months - 1).getYear());
            for (int i = 0; i < months; i++, month = month.plusMonths(1)) {
                data.add(String.format("%d-%02d", month.getYear(), month.getMonthValue()), monthGrid(month, sundayStart, theme, holidays));
            }
        }
        JsonObject answer = done();
        answer.add("data", data);
        answer.add("holiday_slot", holidayCaption("holiday", "", 0.05, 0.22, 0.9 / 7, 0.75 / 6));
        return answer;
    }

    /**
     * The holidays to draw, by day: those of `enabled_holidays` (each title's "yyyy-MM-dd|name", as
     * CalendarHolidayData.toSelectedJSON writes the ones ticked), or with `use_default_holiday` 1 those of the titles of
     * holidays.json that are on, in each of the years drawn.
     */
    private static Map<LocalDate, String> holidayNames(JsonObject custom, int firstYear, int lastYear) throws IOException {
        Map<LocalDate, String> names = new HashMap<>();
        if (custom.has("enabled_holidays")) {
            for (Map.Entry<String, JsonElement> title : custom.getAsJsonObject("enabled_holidays").entrySet()) {
                for (JsonElement holiday : title.getValue().getAsJsonArray()) {
                    String[] dateName = holiday.getAsString().split("\\|", 2);
                    names.merge(LocalDate.parse(dateName[0]), dateName[1], (one, other) -> one + ", " + other);
                }
            }
        } else if (custom.has("use_default_holiday") && custom.get("use_default_holiday").getAsInt() == 1) {
            for (Map.Entry<String, JsonElement> title : ShopServer.data("holidays").getAsJsonObject().entrySet()) {
                if (!title.getValue().getAsJsonObject().get("enabled").getAsBoolean()) continue;
                datedDays(title.getValue().getAsJsonObject(), firstYear, lastYear).forEach((date, name) -> names.merge(date, name, (one, other) -> one + ", " + other));
            }
        }
        return names;
    }

    /** The days of a title of holidays.json (month-day) dated in each year from the first to the last, with their names. */
    private static Map<LocalDate, String> datedDays(JsonObject title, int firstYear, int lastYear) {
        Map<LocalDate, String> days = new LinkedHashMap<>();
        for (int year = firstYear; year <= lastYear; year++) {
            for (JsonElement day : title.getAsJsonArray("days")) {
                days.put(LocalDate.parse(year + "-" + day.getAsJsonObject().get("day").getAsString()), day.getAsJsonObject().get("name").getAsString());
            }
        }
        return days;
    }

    /**
     * The elements of a month's view (CALMonthView.loadElements; its place, x, y, w and h, as fractions of the view): the
     * month's name and year, the weekdays' names from the week's first day, each day's number at the top left of its cell
     * and a holiday's name under it, and the lines of the grid of its weeks; with a theme, a band of its colour (`raster_color`, a picture at /preview)
     * under the name, and the lines in that colour.
     */
    private static JsonArray monthGrid(YearMonth month, boolean sundayStart, JsonObject theme, Map<LocalDate, String> holidays) throws IOException {
        JsonArray elements = new JsonArray();
        String colour = theme != null ? theme.get("raster_color").getAsString() : "#9E9E9E";
        if (theme != null) {
            JsonObject band = new JsonObject();
            band.addProperty("type", "photo_3nvhu");
            band.addProperty("photo", "URL:" + ShopServer.start() + "/preview?color=" + colour.substring(1) + "&width=900&height=110");
            band.add("rect", rect(0.05, 0.02, 0.9, 0.11));
            elements.add(band);
        }
        elements.add(caption("title", month.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + month.getYear(), 0.05, 0.02, 0.9, 0.11, "center"));
        DayOfWeek first = sundayStart ? DayOfWeek.SUNDAY : DayOfWeek.MONDAY;
        int offset = (month.atDay(1).getDayOfWeek().getValue() - first.getValue() + 7) % 7;
        int weeks = (offset + month.lengthOfMonth() + 6) / 7;
        double left = 0.05, top = 0.22, width = 0.9 / 7, height = 0.75 / weeks;
        for (int i = 0; i < 7; i++) {
            elements.add(caption("weekday" + i, first.plus(i).getDisplayName(TextStyle.SHORT, Locale.US), left + i * width, 0.15, width, 0.06, "center"));
        }
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            int cell = offset + day - 1;
            elements.add(caption("day" + day, String.valueOf(day), left + cell % 7 * width + 0.005, top + cell / 7 * height + 0.005, width * 0.5, height * 0.3, "left"));
            String holiday = holidays.get(month.atDay(day));
            if (holiday != null) elements.add(holidayCaption("holiday" + day, holiday, left + cell % 7 * width, top + cell / 7 * height, width, height));
        }
        for (int i = 0; i <= weeks; i++) elements.add(line(left, top + i * height, left + 7 * width, top + i * height, colour));
        for (int i = 0; i <= 7; i++) elements.add(line(left + i * width, top, left + i * width, top + weeks * height, colour));
        return elements;
    }

    /** A holiday's name in red under the day's number, in two lines of the cell (x, y, w, h) at most. */
    private static JsonObject holidayCaption(String id, String name, double x, double y, double w, double h) {
        JsonObject caption = caption(id, name, x + 0.005, y + h * 0.35, w - 0.01, h * 0.6, "left");
        caption.addProperty("color", "#C62828");
        caption.addProperty("multi_lines", true);
        caption.addProperty("max_h", 0.5);
        return caption;
    }

    private static JsonObject caption(String id, String text, double x, double y, double w, double h, String align) {
        JsonObject caption = new JsonObject();
        caption.addProperty("type", "txt_3ubfsse");
        caption.addProperty("id", id);
        caption.addProperty("str", text);
        caption.add("rect", rect(x, y, w, h));
        caption.addProperty("align", align);
        caption.addProperty("verticalAlignment", "vcenter");
        caption.addProperty("color", "#333333");
        return caption;
    }

    private static JsonObject line(double x1, double y1, double x2, double y2, String colour) {
        JsonObject line = new JsonObject();
        line.addProperty("type", "line_38nfn");
        line.addProperty("x1", x1);
        line.addProperty("y1", y1);
        line.addProperty("x2", x2);
        line.addProperty("y2", y2);
        line.addProperty("thickness", 0.002);
        line.addProperty("color", colour);
        line.add("rect", rect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
        return line;
    }

    private static JsonObject rect(double x, double y, double w, double h) {
        JsonObject rect = new JsonObject();
        rect.addProperty("x", x);
        rect.addProperty("y", y);
        rect.addProperty("w", w);
        rect.addProperty("h", h);
        return rect;
    }
}
