/*
 * Part of the shop server's stand-in (ShopServer): the requests of the calendar's and photo books' screens
 * (CALPhotoBookAPI, through ICALPhotoBookService). site.get_designer_calendar_price prices a count of a calendar SKU
 * from its price in products.json.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import static server.ShopServer.METHODS;
import static server.ShopServer.done;

public final class CalendarRequests {

    private CalendarRequests() {
    }

    static void register() {
        METHODS.put("site.get_designer_calendar_price", CalendarRequests::calendarPrice);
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
}
