/*
 * Part of the shop server's stand-in (ShopServer): the shipping address's requests. The address book is the addresses
 * of the signed-in account's orders (OrderRequests keeps them) and those that it keeps; the US address check takes a
 * complete address as its own candidate and refuses one without a street, city, state or five-digit zip; the UK postcode
 * lookup answers the addresses of its data file (postcodes.json) at a postcode, and refuses a postcode of another form;
 * an address that the address screen saves (customer.update_address) is kept under the account.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import static server.ShopServer.METHODS;
import static server.ShopServer.done;
import static server.ShopServer.forAccount;
import static server.ShopServer.refusal;

public final class AddressRequests {

    private static final Pattern ZIP = Pattern.compile("(\\d{5})(?:-(\\d{4}))?");
    private static final Pattern STATE = Pattern.compile("[A-Za-z]{2}");
    private static final Pattern UK_POSTCODE = Pattern.compile("[A-Z]{1,2}\\d[A-Z\\d]? ?\\d[A-Z]{2}");

    /** The addresses that each account keeps (customer.update_address), by the account's email. */
    private static final Map<String, JsonArray> KEPT = new ConcurrentHashMap<>();

    private AddressRequests() {
    }

    static void register() {
        METHODS.put("customer.get_all_addresses", forAccount(AddressRequests::allAddresses));
        METHODS.put("customer.smartystreets_addr_validate", AddressRequests::validate);
        METHODS.put("customer.get_crafty_clicks", AddressRequests::craftyClicks);
        METHODS.put("customer.update_address", forAccount(AddressRequests::updateAddress));
    }

    /**
     * customer.get_all_addresses: the addresses of the account's orders, the last one used first, then those that it keeps
     * (customer.update_address), each once.
     */
    private static Object allAddresses(Request request) {
        List<JsonObject> ofTheAccount = new ArrayList<>();
        for (OrderRequests.Order order : OrderRequests.ordersOf(request.account)) ofTheAccount.add(order.address);
        for (JsonElement kept : kept(request.account)) ofTheAccount.add(kept.getAsJsonObject());
        JsonArray addresses = new JsonArray();
        for (JsonObject each : ofTheAccount) {
            boolean known = false;
            for (int i = 0; i < addresses.size(); i++) {
                known |= addresses.get(i).getAsJsonObject().get("id").getAsString().equals(each.get("id").getAsString());
            }
            if (known) continue;
            JsonObject address = each.deepCopy();
            address.addProperty("last_used", addresses.size() == 0 ? 1 : 0);
            address.addProperty("is_default", addresses.size() == 0 ? "1" : "0");
            addresses.add(address);
        }
        JsonObject answer = done();
        answer.add("addresses", addresses);
        return answer;
    }

    /**
     * customer.update_address: keeps the address sent among the account's, under its id where the account has that
     * address (kept, or an order's), else, new, under a new id; answers its id (`updatedID`) and the account's kept
     * addresses.
     */
    private static Object updateAddress(Request request) {
        JsonArray kept = KEPT.computeIfAbsent(request.account.email(), email -> new JsonArray());
        String id = request.text("id");
        boolean known = false;
        for (OrderRequests.Order order : OrderRequests.ordersOf(request.account)) {
            known |= order.address.get("id").getAsString().equals(id);
        }
        for (int i = kept.size() - 1; i >= 0; i--) {
            if (kept.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                kept.remove(i);
                known = true;
            }
        }
        JsonObject address = new JsonObject();
        address.addProperty("id", known ? id : String.valueOf(OrderRequests.ADDRESS_IDS.incrementAndGet()));
        for (String name : new String[] {"first_name", "last_name", "addr1", "addr2", "addr3", "city", "county", "state", "country",
                "zip", "phone", "company_name"}) {
            if (!request.text(name).isEmpty()) address.addProperty(name, request.text(name));
        }
        kept.add(address);
        JsonObject answer = done();
        answer.add("updatedID", address.get("id"));
        answer.add("addresses", kept.deepCopy());
        return answer;
    }

    /** Whether the account keeps an address of that id (customer.update_address). */
    static boolean keeps(AccountRequests.Account account, String id) {
        for (JsonElement kept : kept(account)) {
            if (kept.getAsJsonObject().get("id").getAsString().equals(id)) return true;
        }
        return false;
    }

    /** The addresses that the account keeps, none where it has kept none. */
    private static JsonArray kept(AccountRequests.Account account) {
        return KEPT.getOrDefault(account.email(), new JsonArray());
    }

    /**
     * customer.smartystreets_addr_validate: a complete US address (street, city, two-letter state, five-digit zip) is
     * its own candidate, delivered (`dpv_match_code` Y); one that lacks any of them is refused.
     */
    private static Object validate(Request request) {
        String street = request.text("address1").trim();
        String city = request.text("city").trim();
        String state = request.text("state").trim();
        java.util.regex.Matcher zip = ZIP.matcher(request.text("zipcode").trim());
        if (street.isEmpty() || city.isEmpty() || !STATE.matcher(state).matches() || !zip.matches()) {
            return refusal("address_not_found");
        }
        JsonObject components = new JsonObject();
        components.addProperty("city_name", city);
        components.addProperty("state_abbreviation", state.toUpperCase(Locale.ROOT));
        components.addProperty("zipcode", zip.group(1));
        if (zip.group(2) != null) components.addProperty("plus4_code", zip.group(2));
        JsonObject analysis = new JsonObject();
        analysis.addProperty("dpv_match_code", "Y");
        analysis.addProperty("dpv_footnotes", "AABB");
        analysis.addProperty("footnotes", "");
        JsonObject candidate = new JsonObject();
        candidate.addProperty("delivery_line_1", street);
        if (!request.text("address2").trim().isEmpty()) candidate.addProperty("delivery_line_2", request.text("address2").trim());
        candidate.add("components", components);
        candidate.add("analysis", analysis);
        JsonArray candidates = new JsonArray();
        candidates.add(candidate);
        JsonObject answer = done();
        answer.add("candidates", candidates);
        answer.add("prison_map_addrs", new JsonArray());
        return answer;
    }

    /**
     * customer.get_crafty_clicks: a UK postcode of the right form, as the post writes it, with the town and the addresses
     * (`delivery_points`) that postcodes.json has at it (none for one it hasn't), in `info`; another is refused (`error` 101).
     */
    private static Object craftyClicks(Request request) throws IOException {
        String postcode = request.text("postcode").trim().toUpperCase(Locale.ROOT);
        if (!UK_POSTCODE.matcher(postcode).matches()) return refusal("invalid_postcode", request.text("postcode"));
        String compact = postcode.replace(" ", "");
        postcode = compact.substring(0, compact.length() - 3) + " " + compact.substring(compact.length() - 3);
        JsonElement known = ShopServer.data("postcodes").getAsJsonObject().get(postcode);
        JsonObject info = known == null ? new JsonObject() : known.getAsJsonObject().deepCopy();
        if (!info.has("delivery_points")) info.add("delivery_points", new JsonArray());
        info.addProperty("postcode", postcode);
        info.addProperty("delivery_point_count", info.getAsJsonArray("delivery_points").size());
        JsonObject answer = done();
        answer.addProperty("postcode", postcode);
        answer.add("info", info);
        return answer;
    }
}
