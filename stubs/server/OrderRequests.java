/*
 * Part of the shop server's stand-in (ShopServer): the orders. A paid checkout (CartRequests) keeps the order for the
 * account: its number, its cart, its summary (items and totals), its address and its state. The order history, an
 * order's detail, its reprint, its reorder, its cancel and the change of its address act on the kept orders; an order's
 * album holds the photos of its cart, and the account's albums list them; its invoice is a picture of its summary.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static server.ShopServer.METHODS;
import static server.ShopServer.PATHS;
import static server.ShopServer.done;
import static server.ShopServer.forAccount;
import static server.ShopServer.refusal;

public final class OrderRequests {

    /** The product type of prints (the app's `Item.nonPosterPrints`; 1 is a card's). */
    static final int PRINTS = 5;
    /** The order's states (FPBaseOrder.stateFromCode): sent on to printing, cancelled. */
    static final int AUTO_SENDING = 16;
    static final int CANCELLED = 9;
    /** Orders in a page of the history. */
    private static final int PAGE = 10;

    /** One kept order. */
    public static final class Order {
        public final String id;
        final AccountRequests.Account account;
        final JsonObject cart;
        final JsonObject orderInfo;
        final Date placed = new Date();
        final String date;
        JsonObject address;
        public int state = AUTO_SENDING;
        boolean reprinted;

        Order(String id, AccountRequests.Account account, JsonObject cart, JsonObject orderInfo, JsonObject address) {
            this.id = id;
            this.account = account;
            this.cart = cart;
            this.orderInfo = orderInfo;
            this.address = address;
            this.date = new SimpleDateFormat("MMM d, yyyy", Locale.US).format(placed);
        }
    }

    /** The kept orders, oldest first. */
    public static final List<Order> ORDERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger ORDER_NUMBERS = new AtomicInteger(70000000);
    static final AtomicInteger ADDRESS_IDS = new AtomicInteger(500);

    private OrderRequests() {
    }

    static void register() {
        METHODS.put("customer.get_orders", forAccount(OrderRequests::orders));
        METHODS.put("customer.get_order", forAccount(OrderRequests::orderDetail));
        METHODS.put("selfservice.reprint", forAccount(OrderRequests::reprint));
        METHODS.put("customer.reorder", forAccount(OrderRequests::reorder));
        METHODS.put("selfservice.cancel_order", forAccount(OrderRequests::cancel));
        METHODS.put("selfservice.cancel_order_v2", forAccount(OrderRequests::cancel));
        METHODS.put("selfservice.change_order_address", forAccount(OrderRequests::changeAddress));
        METHODS.put("albums.album", forAccount(OrderRequests::album));
        METHODS.put("albums.list", forAccount(OrderRequests::albums));
        PATHS.put("/album_photo", OrderRequests::albumPhoto);
        METHODS.put("customer.get_invoice", forAccount(OrderRequests::invoice));
        PATHS.put("/invoice", OrderRequests::invoicePicture);
    }

    /** The account's orders, the newest first. */
    static List<Order> ordersOf(AccountRequests.Account account) {
        List<Order> orders = new ArrayList<>();
        for (Order order : ORDERS) {
            if (order.account == account) orders.add(0, order);
        }
        return orders;
    }

    /** The account's order of that number ("FP" before it or not), or null. */
    static Order order(AccountRequests.Account account, String id) {
        for (Order order : ORDERS) {
            if (order.account == account && order.id.equals(id.replace("FP", ""))) return order;
        }
        return null;
    }

    /**
     * A paid cart becomes an order of the account: its summary, and its address (the cart's `ShippingAddress`) in the
     * server's form, with its id where the account keeps that address (AddressRequests), else the id of the account's same
     * address if an order has it already. The cart is an order now (site.query_order).
     */
    static JsonObject placed(AccountRequests.Account account, JsonObject cart, JsonObject orderInfo) {
        JsonObject sent = cart.has("ShippingAddress") ? cart.getAsJsonObject("ShippingAddress") : new JsonObject();
        JsonObject address = new JsonObject();
        String[][] names = {{"firstName", "first_name"}, {"lastName", "last_name"}, {"address1", "addr1"}, {"address2", "addr2"},
                {"address3", "addr3"}, {"city", "city"}, {"county", "county"}, {"state", "state"}, {"zipCode", "zip"},
                {"country", "country"}, {"phone", "phone"}, {"company_name", "company_name"}};
        for (String[] name : names) {
            if (sent.has(name[0]) && !sent.get(name[0]).isJsonNull()) address.add(name[1], sent.get(name[0]));
        }
        String id = null;
        for (Order order : ordersOf(account)) {
            JsonObject known = order.address.deepCopy();
            known.remove("id");
            if (known.equals(address)) id = order.address.get("id").getAsString();
        }
        JsonElement sentId = sent.get("id");
        if (sentId != null && !sentId.isJsonNull() && AddressRequests.keeps(account, sentId.getAsString())) id = sentId.getAsString();
        address.addProperty("id", id != null ? id : String.valueOf(ADDRESS_IDS.incrementAndGet()));
        Order order = new Order(String.valueOf(ORDER_NUMBERS.incrementAndGet()), account, cart, orderInfo.deepCopy(), address);
        order.orderInfo.addProperty("orderID", order.id);
        ORDERS.add(order);
        if (cart.has("cartID")) StartRequests.ORDERED_CARTS.put(cart.get("cartID").getAsString(), order.id);
        account.info.addProperty("lastOrderNo", order.id);
        account.info.addProperty("orderCount", ordersOf(account).size());
        return placedAnswer(account, order);
    }

    /** A placed order as the payment page reads it: its `orderInfo`, the account's customer info, no upsell after it. */
    static JsonObject placedAnswer(AccountRequests.Account account, Order order) {
        JsonObject answer = done();
        answer.add("orderInfo", order.orderInfo.deepCopy());
        answer.add("customerInfo", account.info.deepCopy());
        answer.addProperty("can_upsell", false);
        return answer;
    }

    /** The order's prints, a row per size of its summary, as the history and the reprint read them. */
    private static JsonArray items(Order order) {
        JsonArray items = new JsonArray();
        int n = 0;
        for (String key : order.orderInfo.getAsJsonObject("items").keySet()) {
            JsonObject summary = order.orderInfo.getAsJsonObject("items").getAsJsonObject(key);
            JsonObject item = new JsonObject();
            item.addProperty("id", order.id + "-" + ++n);
            item.addProperty("option_id", order.id + "-" + n);
            item.addProperty("attempt", 1);
            JsonArray attempts = new JsonArray();
            attempts.add(1);
            item.add("attempts", attempts);
            item.addProperty("title", summary.get("size").getAsString() + " Prints");
            item.add("size", summary.get("size"));
            item.add("quantity", summary.get("qty"));
            item.addProperty("product_type_id", PRINTS);
            item.addProperty("state", order.state);
            item.addProperty("state_display", order.state == CANCELLED ? "Cancelled" : "Printing");
            item.addProperty("can_cancel", order.state == AUTO_SENDING);
            items.add(item);
        }
        return items;
    }

    /** An order as customer.get_orders lists it (com.zalrolix.order.Order). */
    private static JsonObject listed(Order order) {
        boolean open = order.state == AUTO_SENDING;
        JsonObject json = new JsonObject();
        json.addProperty("id", order.id);
        json.addProperty("date_ordered", order.date);
        json.addProperty("album_id", order.id);
        json.addProperty("state", order.state);
        json.add("address_id", order.address.get("id"));
        json.addProperty("can_cancel", open);
        json.addProperty("show_cancel_button", open);
        json.addProperty("can_change_address", open);
        json.addProperty("show_change_address_button", open);
        json.addProperty("show_reorder_button", true);
        json.addProperty("is_designated_product", true);
        json.addProperty("is_reprinted", order.reprinted);
        json.addProperty("order_type", "FP");
        JsonObject ship = new JsonObject();
        ship.addProperty("attempt", 1);
        ship.addProperty("product_type_id", PRINTS);
        ship.addProperty("state", "Not Late");
        ship.addProperty("can_reprint", order.state != CANCELLED);
        // the arrival date (Order.kt reads "delivered")
        ship.addProperty("delivered", arrival(order, order.placed));
        JsonArray ships = new JsonArray();
        ships.add(ship);
        json.add("ship", ships);
        JsonArray items = items(order);
        json.add("items", items);
        JsonArray reprints = new JsonArray();
        for (JsonElement item : items) {
            JsonObject reprint = new JsonObject();
            for (String key : new String[]{"attempt", "option_id", "title", "product_type_id", "quantity"}) {
                reprint.add(key, item.getAsJsonObject().get(key));
            }
            reprints.add(reprint);
        }
        json.add("reprints", reprints);
        return json;
    }

    /** The arrival date of what is sent on that day for the order: the day, plus its shipping method's longest time in days. */
    private static String arrival(Order order, Date sent) {
        int days = order.orderInfo.has("shipping_time") ? order.orderInfo.getAsJsonObject("shipping_time").get("max").getAsInt() : 0;
        return new SimpleDateFormat("MMM d", Locale.US).format(new Date(sent.getTime() + days * 86_400_000L));
    }

    /**
     * customer.get_orders: the account's orders, newest first, whose shipment is in one of the states asked for
     * (`order_state`, all when none), a page at a time after `bottom_last_id`; `totalLeft` the orders after the page.
     */
    private static Object orders(Request request) {
        List<String> states = request.fields.getOrDefault("order_state", List.of());
        List<Order> matching = new ArrayList<>();
        for (Order order : ordersOf(request.account)) {
            if (states.isEmpty() || states.contains("Not Late")) matching.add(order);
        }
        int from = 0;
        for (int i = 0; i < matching.size(); i++) {
            if (matching.get(i).id.equals(request.text("bottom_last_id"))) from = i + 1;
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(matching.size(), from + PAGE); i++) page.add(listed(matching.get(i)));
        JsonObject answer = done();
        answer.add("orders", page);
        answer.addProperty("totalLeft", Math.max(0, matching.size() - from - PAGE));
        return answer;
    }

    /** customer.get_order: the order's summary, its state's text and its (no) delivery numbers. */
    private static Object orderDetail(Request request) {
        Order order = order(request.account, request.text("orderID"));
        if (order == null) return refusal("no_order", request.text("orderID"));
        JsonObject answer = order.orderInfo.deepCopy();
        answer.addProperty("result", true);
        answer.addProperty("orderState", order.state == CANCELLED ? "Cancelled" : "Printing");
        answer.add("deliveryNos", new JsonArray());
        return answer;
    }

    /**
     * selfservice.reprint: the prints asked for (`optionIDs[]`) of the order, to the address asked for, as a new order of
     * no charge, each with its arrival date; the order is marked reprinted.
     */
    private static Object reprint(Request request) {
        Order order = order(request.account, request.text("orderID"));
        if (order == null) return refusal("no_order", request.text("orderID"));
        List<String> asked = request.fields.getOrDefault("optionIDs[]", List.of());
        JsonArray list = new JsonArray();
        for (JsonElement item : items(order)) {
            if (!asked.contains(item.getAsJsonObject().get("option_id").getAsString())) continue;
            JsonObject reprinted = new JsonObject();
            reprinted.add("option_id", item.getAsJsonObject().get("option_id"));
            // its arrival date (SelfServiceUtil reads both), from today as the history's is from the order's day
            reprinted.addProperty("delivered", arrival(order, new Date()));
            reprinted.addProperty("delivered_s", arrival(order, new Date()));
            list.add(reprinted);
        }
        if (order.state == CANCELLED || list.size() == 0) return refusal("not_reprintable", order.id);
        order.reprinted = true;
        JsonObject answer = done();
        answer.addProperty("order_id", "FP" + ORDER_NUMBERS.incrementAndGet());
        answer.add("list", list);
        answer.add("shipping_time", order.orderInfo.get("shipping_time"));
        answer.addProperty("shippingMethod", order.cart.has("shippingMethod") ? order.cart.get("shippingMethod").getAsString() : "stdship");
        return answer;
    }

    /**
     * customer.reorder: the order's cart again, as a new cart (a new `cartID`), its members at the top as
     * `Cart.restoreReorder` reads them, and as `reorderCart`.
     */
    private static Object reorder(Request request) {
        Order order = order(request.account, request.text("orderID"));
        if (order == null) return refusal("no_order", request.text("orderID"));
        JsonObject cart = order.cart.deepCopy();
        cart.addProperty("cartID", UUID.randomUUID().toString().toUpperCase(Locale.ROOT));
        JsonObject answer = done();
        for (String key : cart.keySet()) answer.add(key, cart.get(key));
        answer.addProperty("reorder_id", order.id);
        answer.add("reorderCart", cart);
        return answer;
    }

    /**
     * albums.list: the account's albums, an order's each (`album_id` its id), newest first (`from`, `limit`), named by the
     * order's day (yyyy-MM-dd), with their photos' count and the first photo as their cover.
     */
    private static Object albums(Request request) throws IOException {
        JsonArray albums = new JsonArray();
        for (Order order : ordersOf(request.account)) {
            JsonArray photos = photos(order);
            JsonObject album = new JsonObject();
            album.addProperty("album_id", order.id);
            album.addProperty("name", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(order.placed));
            album.addProperty("count", photos.size());
            if (photos.size() > 0) album.add("cover", photos.get(0));
            albums.add(album);
        }
        JsonObject answer = done();
        answer.add("albums", page(request, albums));
        return answer;
    }

    /**
     * albums.album: an order's album (its id the order's), its cart's photos (`from`, `limit`).
     */
    private static Object album(Request request) throws IOException {
        Order order = order(request.account, request.text("album_id"));
        if (order == null) return refusal("no_order", request.text("album_id"));
        JsonObject answer = done();
        answer.add("photos", page(request, photos(order)));
        return answer;
    }

    /** The part of the list that the request asks for: `limit` of them (all, without it) from `from` (0, without it). */
    private static JsonArray page(Request request, JsonArray all) {
        int from = request.field("from") == null ? 0 : Integer.parseInt(request.text("from"));
        int limit = request.field("limit") == null ? all.size() : Integer.parseInt(request.text("limit"));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) page.add(all.get(i));
        return page;
    }

    /**
     * The photos of an order's cart, each by its upload's guid and at the address that serves it, or a cloud photo's own
     * address: as the reorder reads them (`path`, `lowResPath`) and as the gallery does (`url`, `sizes`).
     */
    private static JsonArray photos(Order order) throws IOException {
        JsonArray photos = new JsonArray();
        for (JsonElement item : order.cart.getAsJsonArray("items")) {
            String guid = item.getAsJsonObject().has("guid") ? item.getAsJsonObject().get("guid").getAsString() : "";
            CartRequests.Upload upload = CartRequests.UPLOADS.get(guid);
            if (upload == null) continue;
            JsonObject photo = new JsonObject();
            photo.addProperty("id", guid);
            photo.addProperty("guid", guid);
            photo.addProperty("name", upload.fileName);
            photo.addProperty("path", upload.address != null ? upload.address : ShopServer.start() + "/album_photo?guid=" + guid);
            photo.addProperty("lowResPath", photo.get("path").getAsString());
            photo.add("url", photo.get("path"));
            JsonObject size = new JsonObject();
            size.add("url", photo.get("path"));
            JsonObject sizes = new JsonObject();
            sizes.add("ms", size);
            sizes.add("s", size);
            photo.add("sizes", sizes);
            photos.add(photo);
        }
        return photos;
    }

    /** /album_photo: an uploaded photo's bytes, by its guid. */
    private static Object albumPhoto(Request request) {
        CartRequests.Upload upload = CartRequests.UPLOADS.get(request.text("guid"));
        return upload == null || upload.bytes == null ? refusal("no_photo", request.text("guid")) : upload.bytes;
    }

    /** customer.get_invoice: the address (`invoice_link`) of the account's order's invoice (`order_id`), the JPEG at /invoice. */
    private static Object invoice(Request request) throws IOException {
        Order order = order(request.account, request.text("order_id"));
        if (order == null) return refusal("no_order", request.text("order_id"));
        JsonObject answer = done();
        answer.addProperty("invoice_link", ShopServer.start() + "/invoice?order_id=" + order.id);
        return answer;
    }

    /**
     * /invoice: an order's invoice (`order_id`), a JPEG worked out from the kept order: its number, a line for each row of
     * its summary (count, size, amount) and its total, in words on white, as /preview draws words.
     */
    private static Object invoicePicture(Request request) throws IOException {
        for (Order order : ORDERS) {
            if (!order.id.equals(request.text("order_id"))) continue;
            JsonObject rows = order.orderInfo.getAsJsonObject("items");
            StringBuilder words = new StringBuilder("Invoice #" + order.id);
            for (String key : rows.keySet()) {
                JsonObject row = rows.getAsJsonObject(key);
                words.append("\n").append(row.get("qty").getAsInt()).append(" × ").append(row.get("size").getAsString()).append(" Prints  ")
                        .append(ShopServer.text("price", row.get("amount").getAsDouble()));
            }
            words.append("\nTotal ").append(ShopServer.text("price", order.orderInfo.get("total").getAsDouble()));
            int lines = rows.size() + 2;
            BufferedImage picture = new BufferedImage(600, 80 + 60 * lines, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = picture.createGraphics();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, picture.getWidth(), picture.getHeight());
            DesignerRequests.drawText(graphics, words.toString(), 40, 40, 520, 60 * lines, 0, "222222", "left");
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "jpg", out);
            return out.toByteArray();
        }
        return refusal("no_order", request.text("order_id"));
    }

    /**
     * selfservice.cancel_order and selfservice.cancel_order_v2: an order still being sent on is cancelled (v2 answers the
     * mode it was asked, or "normal"); one gone to printing is refused (`error` 21, which the self-service screens explain).
     */
    private static Object cancel(Request request) {
        Order order = order(request.account, request.text("orderID"));
        if (order == null) return refusal("no_order", request.text("orderID"));
        if (order.state != AUTO_SENDING) return refusal("not_cancellable", order.id);
        order.state = CANCELLED;
        JsonObject answer = done();
        if (request.method.endsWith("_v2")) answer.addProperty("mode", request.field("mode") == null ? "normal" : request.text("mode"));
        answer.add("orderInfo", order.orderInfo.deepCopy());
        return answer;
    }

    /** selfservice.change_order_address: an order still being sent on goes to another of the account's addresses. */
    private static Object changeAddress(Request request) {
        Order order = order(request.account, request.text("orderID"));
        if (order == null) return refusal("no_order", request.text("orderID"));
        if (order.state != AUTO_SENDING) return refusal("not_changeable", order.id);
        for (Order other : ordersOf(request.account)) {
            if (other.address.get("id").getAsString().equals(request.text("addressID"))) {
                order.address = other.address;
                JsonObject answer = done();
                answer.add("orderInfo", order.orderInfo.deepCopy());
                return answer;
            }
        }
        return refusal("no_address", request.text("addressID"));
    }
}
