/*
 * Part of the shop server's stand-in (ShopServer): the requests of the program's start. app.launch answers each part of
 * `multiple_data` that is asked for, from app.launch.json (register, preferences with the price table, the home's
 * banners and drawer list, ab, activity, toggles) and, for "customer", from the kept account of the session key; the
 * customers of a campaign (campaigns.json) get the campaign's parts in their place (its McMenu activity, its promo
 * overlay in the register part); whether
 * a cart became an order comes from the paid checkouts (OrderRequests); the
 * countries that addresses may have and the devices' market names come from their data files; the tracking calls are
 * only recorded.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.ShopServer.METHODS;
import static server.ShopServer.done;

public final class StartRequests {

    /** The tracking calls that the program sends, which the stand-in only records. */
    private static final String[] TRACKING = {"site.track_events", "site.api_test", "site.deeplink_tracking",
            "customer.tracking_deeplink_opentime", "site.promo_overlay_displayed",
            "site.track_drawer_partner_impression", "site.track_drawer_partner_click", "site.client_track_events",
            "books.track_status"};

    /** What the tracking calls sent, in order: each call's `_method` and fields. */
    public static final List<Map<String, List<String>>> RECORDED = new CopyOnWriteArrayList<>();
    /** The push tokens that site.register_push was sent, by device (`_device`). */
    public static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();
    /** The carts that became orders, with their order's number (a paid checkout adds them), which site.query_order reports. */
    public static final Map<String, String> ORDERED_CARTS = new ConcurrentHashMap<>();

    private StartRequests() {
    }

    static void register() {
        METHODS.put("app.launch", StartRequests::launch);
        METHODS.put("site.get_single_ab", StartRequests::singleAb);
        METHODS.put("site.get_mydeals_drawer", request -> withResult(ShopServer.atServer(ShopServer.data("site.get_mydeals_drawer"))));
        METHODS.put("app.get_address_countries", request -> withResult(ShopServer.data("app.get_address_countries")));
        METHODS.put("service.get_device_info", StartRequests::deviceInfo);
        METHODS.put("site.register_push", StartRequests::registerPush);
        METHODS.put("site.query_order", StartRequests::queryOrder);
        for (String name : TRACKING) METHODS.put(name, StartRequests::record);
    }

    /** app.launch: each part of `multiple_data` that is asked for and that the stand-in has. */
    private static Object launch(Request request) throws IOException {
        JsonObject asked = JsonParser.parseString(request.field("multiple_data") == null ? "{}" : request.field("multiple_data")).getAsJsonObject();
        JsonObject parts = ShopServer.data("app.launch").getAsJsonObject();
        JsonObject answer = done();
        AccountRequests.Account account = AccountRequests.bySession(request.sessionKey());
        JsonObject campaign = campaign(account);
        for (String part : asked.keySet()) {
            if (part.equals("customer")) {
                if (account != null) answer.add(part, account.info.deepCopy());
            } else if (campaign != null && campaign.has(part)) {
                answer.add(part, campaign.get(part));
            } else if (parts.has(part)) {
                answer.add(part, parts.get(part));
            }
        }
        return answer;
    }

    /**
     * The campaign (campaigns.json) whose customers hold the account, its activity's home graphics at the stand-in's
     * own address; null for any other session.
     */
    private static JsonObject campaign(AccountRequests.Account account) throws IOException {
        if (account == null) return null;
        for (JsonElement campaign : ShopServer.data("campaigns").getAsJsonObject().getAsJsonArray("campaigns")) {
            if (!campaign.getAsJsonObject().getAsJsonArray("customers").contains(new JsonPrimitive(account.email()))) continue;
            JsonArray activity = campaign.getAsJsonObject().getAsJsonArray("activity");
            for (JsonElement item : activity == null ? new JsonArray() : activity) {
                JsonObject model = item.getAsJsonObject();
                if (model.has("home_graphic")) model.addProperty("home_graphic", ShopServer.start() + model.get("home_graphic").getAsString());
            }
            return campaign.getAsJsonObject();
        }
        return null;
    }

    /** site.get_single_ab: the one experiment asked for, from app.launch.json's ab part. */
    private static Object singleAb(Request request) throws IOException {
        JsonObject experiments = ShopServer.data("app.launch").getAsJsonObject().getAsJsonObject("ab").getAsJsonObject("ab_test");
        JsonObject answer = done();
        JsonElement experiment = experiments.get(request.text("experiment_name"));
        if (experiment != null) answer.add("ab_test", experiment);
        return answer;
    }

    /** service.get_device_info: the market name of the device's model, from service.get_device_info.json. */
    private static Object deviceInfo(Request request) throws IOException {
        JsonElement name = ShopServer.data("service.get_device_info").getAsJsonObject().get(request.text("model"));
        if (name == null) return ShopServer.refusal("unknown_model", request.text("model"));
        JsonObject answer = done();
        answer.add("marketing_name", name);
        return answer;
    }

    private static Object registerPush(Request request) {
        PUSH_TOKENS.put(request.text("_device"), request.text("pushToken"));
        return done();
    }

    private static Object queryOrder(Request request) {
        JsonObject answer = done();
        String order = ORDERED_CARTS.get(request.text("cart_id"));
        answer.addProperty("duplicateOrder", order != null);
        if (order != null) answer.addProperty("orderID", order);
        return answer;
    }

    /** Records a call that the stand-in only records (the tracking calls, and others' like them). */
    static Object record(Request request) {
        Map<String, List<String>> call = new ConcurrentHashMap<>(request.fields);
        call.put("_method", List.of(request.method));
        RECORDED.add(call);
        return done();
    }

    private static JsonObject withResult(JsonElement data) {
        JsonObject answer = data.getAsJsonObject();
        answer.addProperty("result", true);
        return answer;
    }
}
