/*
 * Part of the shop server's stand-in (ShopServer): the requests of the calendar's and photo books' screens
 * (CALPhotoBookAPI, through ICALPhotoBookService). site.get_designer_calendar_price prices a count of a calendar SKU
 * from its price in products.json; spi.get_instruction answers a calendar's months as the size page asks for them.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import static server.ShopServer.METHODS;
import static server.ShopServer.done;

public final class CalendarRequests {

    private CalendarRequests() {
    }

    static void register() {
        METHODS.put("site.get_designer_calendar_price", CalendarRequests::calendarPrice);
        METHODS.put("spi.get_instruction", CalendarRequests::calendarData);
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
     * (`templateID`), and the holidays that it enables (none unless the request names them).
     */
    private static Object calendarData(Request request) {
        JsonObject custom = request.text("custom").isEmpty() ? new JsonObject() : JsonParser.parseString(request.text("custom")).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("templateID", request.text("templateID"));
        for (String setting : new String[] {"startMonth", "months", "sundayStart"}) {
            if (custom.has(setting)) data.add(setting, custom.get(setting));
        }
        JsonObject answer = done();
        answer.add("data", data);
        answer.add("holiday_slot", custom.has("enabled_holidays") ? custom.get("enabled_holidays") : new JsonObject());
        return answer;
    }
}
