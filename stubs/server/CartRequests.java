/*
 * Part of the shop server's stand-in (ShopServer): the cart's requests. It keeps the photos that the uploads send (by the
 * guid that it hands out) and prices a cart (the gzipped cart JSON of `Filedata`) from what it is sent: each size's prints
 * by the price table that app.launch hands out (app.launch.json's preferences), the shipping method, the tax and the
 * promo codes of cart.json; a photo that it was never sent (other than the app's sample guid) is reported missing
 * (`error` 11). The checkout is declined (unpaid) unless a test has set it to take the payment (takePayments); then
 * OrderRequests keeps the order.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static server.ShopServer.METHODS;
import static server.ShopServer.PATHS;
import static server.ShopServer.done;
import static server.ShopServer.refusal;

public final class CartRequests {

    /** One uploaded photo: the cart that it was sent for, its name, its bytes (a cloud photo: its address), its time. */
    public static final class Upload {
        public final String cartId;
        public final String fileName;
        public final byte[] bytes;
        public final String address;
        public final String datetime;

        Upload(String cartId, String fileName, byte[] bytes, String address) {
            this.cartId = cartId;
            this.fileName = fileName;
            this.bytes = bytes;
            this.address = address;
            this.datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        }
    }

    /** The guid that the app gives its sample photos and its deals' own pictures without an upload. */
    private static final String SAMPLE_GUID = "ffffffff-ffff-ffff-ffff-ffffffffffff";

    /** The uploaded photos, by guid. */
    public static final Map<String, Upload> UPLOADS = new ConcurrentHashMap<>();
    /** The book photos that books.upload took: the upload (its guid) by the book photo's uid. */
    public static final Map<String, String> BOOK_PHOTOS = new ConcurrentHashMap<>();
    /** The product (books.upload's `sku`) of each book photo, by its uid. */
    public static final Map<String, String> BOOK_SKUS = new ConcurrentHashMap<>();
    /** The previews and items of the carts that prints.update_real_cart was sent, by cart id. */
    public static final Map<String, JsonObject> REAL_CARTS = new ConcurrentHashMap<>();
    /** Whether a checkout takes the payment: no payment service answers here, so it doesn't, unless a test sets it. */
    private static volatile boolean paymentsTaken;

    private CartRequests() {
    }

    static void register() {
        METHODS.put("prints.upload.local", CartRequests::uploadLocal);
        METHODS.put("prints.upload.remote", CartRequests::uploadRemote);
        METHODS.put("books.upload", CartRequests::bookPhoto);
        PATHS.put("/book_photo", request -> !BOOK_PHOTOS.containsKey(request.text("uid")) ? refusal("no_photo", request.text("uid"))
                : request.field("width") == null ? ProductRequests.unzipped(UPLOADS.get(BOOK_PHOTOS.get(request.text("uid"))).bytes)
                : ProductRequests.filled(ProductRequests.unzipped(UPLOADS.get(BOOK_PHOTOS.get(request.text("uid"))).bytes),
                        Integer.parseInt(request.text("width")), Integer.parseInt(request.text("height"))));
        METHODS.put("prints.get_price", CartRequests::price);
        METHODS.put("products.get_price", CartRequests::price);
        METHODS.put("prints.update_real_cart", CartRequests::updateRealCart);
        METHODS.put("site.cart_start_over", CartRequests::startOver);
        METHODS.put("site.get_select_photo_numbers", StartRequests::record);
        METHODS.put("customer.track_cart_abandon", StartRequests::record);
        METHODS.put("customer.tracking_invalid_card", StartRequests::record);
        METHODS.put("prints.get_bt_token", CartRequests::paymentToken);
        METHODS.put("prints.pre_checkout", CartRequests::price);
        METHODS.put("prints.checkout", ShopServer.forAccount(CartRequests::checkout));
        METHODS.put("products.checkout", ShopServer.forAccount(CartRequests::checkout));
        METHODS.put("prints.checkout_upsell", ShopServer.forAccount(CartRequests::checkout));
        METHODS.put("prints.no_upsell", ShopServer.forAccount(CartRequests::noUpsell));
    }

    /** A test's own call: whether the checkout takes the payment (it keeps the order) or declines it (the default). */
    public static void takePayments(boolean taken) {
        paymentsTaken = taken;
    }

    /** prints.upload.local: keeps the photo of the `Filedata` part; answers its guid, name and time. */
    private static Object uploadLocal(Request request) {
        Request.Part part = request.files.get("Filedata");
        if (part == null || part.bytes.length == 0) return refusal("no_photo", request.text("fileName"));
        String name = request.field("fileName") != null ? request.field("fileName") : part.fileName;
        return uploaded(new Upload(request.text("CartID"), name, part.bytes, null));
    }

    /** prints.upload.remote: keeps a cloud photo's address (`imageUrl`), or takes up a photo it has ("guid:<guid>"). */
    private static Object uploadRemote(Request request) {
        String address = request.text("imageUrl");
        if (address.isEmpty()) return refusal("no_photo", request.text("fileName"));
        Upload kept = address.startsWith("guid:") ? UPLOADS.get(address.substring(5)) : null;
        if (address.startsWith("guid:") && kept == null) return refusal("no_photo", address);
        return uploaded(new Upload(request.text("CartID"), request.text("fileName"), kept == null ? null : kept.bytes,
                kept == null ? address : kept.address));
    }

    /**
     * books.upload, the second answer of an ISM photo's upload: takes the photo that it was sent (`guid`) into a book of
     * the `sku`; answers the book photo's `uid` in `data`.
     */
    private static Object bookPhoto(Request request) {
        if (!UPLOADS.containsKey(request.text("guid"))) return refusal("no_photo", request.text("guid"));
        JsonObject data = new JsonObject();
        String uid = UUID.randomUUID().toString();
        BOOK_PHOTOS.put(uid, request.text("guid"));
        BOOK_SKUS.put(uid, request.text("sku"));
        data.addProperty("uid", uid);
        data.addProperty("sku", request.text("sku"));
        JsonObject answer = done();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject uploaded(Upload upload) {
        String guid = UUID.randomUUID().toString();
        UPLOADS.put(guid, upload);
        JsonObject answer = done();
        answer.addProperty("guid", guid);
        answer.addProperty("fileName", upload.fileName);
        answer.addProperty("datetime", upload.datetime);
        return answer;
    }

    /** prints.get_price, products.get_price: the order summary of the cart in `Filedata`, or why it can't be priced. */
    private static Object price(Request request) throws IOException {
        return summary(cart(request));
    }

    /** The cart JSON of a request's `Filedata` part (gzipped). */
    static JsonObject cart(Request request) throws IOException {
        Request.Part part = request.files.get("Filedata");
        if (part == null) return new JsonObject();
        return JsonParser.parseString(new String(ProductRequests.unzipped(part.bytes), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The order summary of a cart, as the callers read it (CartSummary.convertResponseToOrderInfo): its prints by size
     * (`items`, keyed "print_<size>": qty, free, price, amount; a deal's product of products.json, or a designer's item's
     * product of designs.json, by its key, at its price, its title as the caption, its picture, `preview_url`, the first
     * of its items' uploaded photos, as /album_photo serves it, or the photo of the design saved for a designer's item, else its design's sample picture), the subtotal, the promo code's
     * discount, the shipping method's cost, the tax of the address's country and the total. A refusal instead for items
     * whose photos were never uploaded (`error` 11, their ids in `missingFiles`) and for a promo code that cart.json doesn't have.
     */
    static JsonObject summary(JsonObject cart) throws IOException {
        JsonObject table = ShopServer.data("app.launch").getAsJsonObject().getAsJsonObject("preferences").getAsJsonObject("priceTable");
        JsonObject shop = ShopServer.data("cart").getAsJsonObject();
        Map<String, Integer> counts = new TreeMap<>();
        Map<String, String> photos = new TreeMap<>();
        Map<String, String> pictures = new TreeMap<>();
        JsonArray missing = new JsonArray();
        JsonObject designs = ShopServer.data("designs").getAsJsonObject();
        Map<String, String> calendarPhotos = new TreeMap<>();
        for (JsonElement element : cart.has("items") ? cart.getAsJsonArray("items") : new JsonArray()) {
            JsonObject item = element.getAsJsonObject();
            // the sample guid (ImageUploadKt.getSampleUploadJson) stands for a deal's own picture, which is never uploaded;
            // a calendar's own item (its calendar_id and size, no itemID) is no photo
            String guid = item.has("guid") ? item.get("guid").getAsString() : "";
            if (item.has("itemID") && !UPLOADS.containsKey(guid) && !SAMPLE_GUID.equals(guid)) missing.add(item.get("itemID"));
            if (item.has("calendar_id") && UPLOADS.containsKey(guid)) calendarPhotos.putIfAbsent(item.get("calendar_id").getAsString(), guid);
        }
        Set<String> calendars = new HashSet<>();
        for (JsonElement element : cart.has("items") ? cart.getAsJsonArray("items") : new JsonArray()) {
            JsonObject item = element.getAsJsonObject();
            String guid = item.has("guid") ? item.get("guid").getAsString()
                    : item.has("calendar_id") ? calendarPhotos.getOrDefault(item.get("calendar_id").getAsString(), "") : "";
            // an item of the designer is priced as its design's product
            DesignerRequests.Item designed = item.has("itemID") ? DesignerRequests.ITEMS.get(item.get("itemID").getAsString()) : null;
            // a calendar's photos have no size: its own item has
            for (Map.Entry<String, JsonElement> size : item.has("sizes") ? item.getAsJsonObject("sizes").entrySet() : new JsonObject().entrySet()) {
                // a calendar is priced as the product of its SKU, its picture its first photo
                if (item.has("calendar_id")) calendars.add(size.getKey());
                String key = designed == null ? size.getKey()
                        : designs.getAsJsonObject("designs").getAsJsonObject(designed.designId).get("product_id").getAsString();
                counts.merge(key, size.getValue().getAsJsonObject().get("count").getAsInt(), Integer::sum);
                photos.putIfAbsent(key, guid);
                // a designer's item goes up as the sample (no photo): its picture is the photo of the design saved for it (as
                // /photo_file serves it), else its design's sample picture
                String file = designed == null ? null : designed.photoFile();
                if (file != null) pictures.putIfAbsent(key, ShopServer.start() + "/photo_file?fname=" + URLEncoder.encode(file, StandardCharsets.UTF_8));
                else if (designed != null) pictures.putIfAbsent(key, ShopServer.start() + designs.getAsJsonObject("designs").getAsJsonObject(designed.designId).get("sample_image_url").getAsString());
            }
        }
        if (missing.size() > 0) {
            JsonObject answer = refusal("missing_files", missing.size());
            answer.add("missingFiles", missing);
            return answer;
        }
        JsonObject items = new JsonObject();
        BigDecimal subtotal = BigDecimal.ZERO;
        JsonObject deals = ShopServer.data("products").getAsJsonObject();
        for (Map.Entry<String, JsonElement> product : designs.getAsJsonObject("products").entrySet()) deals.add(product.getKey(), product.getValue());
        for (Map.Entry<String, Integer> size : counts.entrySet()) {
            JsonObject group = calendars.contains(size.getKey()) ? null
                    : table.has(size.getKey()) ? table.getAsJsonObject(size.getKey()) : table.getAsJsonObject("print_" + size.getKey());
            JsonObject deal = group == null && deals.has(size.getKey()) ? deals.getAsJsonObject(size.getKey()) : null;
            if (group == null && deal == null) return refusal("no_size", size.getKey());
            int qty = size.getValue();
            int free = 0;
            BigDecimal price = deal != null ? deal.get("price").getAsBigDecimal() : BigDecimal.ZERO;
            if (group != null) {
                free = Math.min(qty, group.get("freeNum").getAsInt());
                for (JsonElement tier : group.getAsJsonArray("items")) {
                    JsonObject t = tier.getAsJsonObject();
                    if (qty >= t.get("lowNum").getAsInt() && qty <= t.get("highNum").getAsInt()) price = t.get("price").getAsBigDecimal();
                }
            }
            BigDecimal amount = money(price.multiply(BigDecimal.valueOf(qty - free)));
            JsonObject item = new JsonObject();
            item.addProperty("qty", qty);
            item.addProperty("free", free);
            item.addProperty("price", price);
            item.addProperty("amount", amount);
            item.addProperty("size", size.getKey());
            if (deal != null) item.add("caption", deal.get("title"));
            Upload photo = deal != null ? UPLOADS.get(photos.get(size.getKey())) : null;
            if (photo != null) item.addProperty("preview_url", photo.address != null ? photo.address : ShopServer.start() + "/album_photo?guid=" + photos.get(size.getKey()));
            else if (pictures.containsKey(size.getKey())) item.addProperty("preview_url", pictures.get(size.getKey()));
            item.addProperty("abbr", size.getKey());
            items.add((deal != null ? "" : "print_") + size.getKey(), item);
            subtotal = subtotal.add(amount);
        }
        JsonObject orderInfo = new JsonObject();
        BigDecimal discount = BigDecimal.ZERO;
        String code = cart.has("promoCode") ? cart.get("promoCode").getAsString().trim() : "";
        if (!code.isEmpty()) {
            JsonObject promo = shop.getAsJsonObject("promo_codes").getAsJsonObject(code.toUpperCase(Locale.ROOT));
            String type = cart.has("promoType") ? cart.get("promoType").getAsString() : "user";
            if (promo == null) {
                JsonObject answer = refusal("unknown_promo_code", code);
                answer.addProperty("promoType", type);
                return answer;
            }
            discount = money(subtotal.multiply(promo.get("percent_off").getAsBigDecimal()).movePointLeft(2));
            orderInfo.addProperty("promoCode", code);
            orderInfo.addProperty("promoType", type);
            orderInfo.add("promo_description", promo.get("description"));
        }
        String method = cart.has("shippingMethod") && shop.getAsJsonObject("shipping").has(cart.get("shippingMethod").getAsString())
                ? cart.get("shippingMethod").getAsString() : "stdship";
        JsonObject shipping = shop.getAsJsonObject("shipping").getAsJsonObject(method);
        BigDecimal shippingCost = subtotal.signum() == 0 ? BigDecimal.ZERO : shipping.get("price").getAsBigDecimal();
        JsonObject address = cart.has("ShippingAddress") ? cart.getAsJsonObject("ShippingAddress") : new JsonObject();
        String country = address.has("country") ? address.get("country").getAsString() : "";
        JsonElement rate = shop.getAsJsonObject("tax_rates").get(country);
        BigDecimal taxed = subtotal.subtract(discount).add(shippingCost);
        BigDecimal tax = rate == null ? BigDecimal.ZERO : money(taxed.multiply(rate.getAsBigDecimal()));
        BigDecimal taxWithoutCode = rate == null ? BigDecimal.ZERO : money(subtotal.add(shippingCost).multiply(rate.getAsBigDecimal()));
        orderInfo.add("items", items);
        orderInfo.addProperty("subtotal_without_code", subtotal);
        orderInfo.addProperty("subtotal", subtotal.subtract(discount));
        orderInfo.addProperty("discount", discount);
        orderInfo.addProperty("shipping", shippingCost);
        orderInfo.addProperty("shipping_without_code", shippingCost);
        orderInfo.add("shipping_name", shipping.get("name"));
        orderInfo.add("shipping_text", shipping.get("text"));
        orderInfo.add("shipping_time", shipping.get("time"));
        orderInfo.addProperty("tax", tax);
        orderInfo.addProperty("tax_without_code", taxWithoutCode);
        orderInfo.addProperty("total", taxed.add(tax));
        JsonObject answer = done();
        answer.add("orderInfo", orderInfo);
        return answer;
    }

    private static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    /** prints.get_bt_token: a client token for the payment service, new for each request. */
    private static Object paymentToken(Request request) {
        JsonObject answer = done();
        answer.addProperty("token", Base64.getEncoder().encodeToString(("{\"version\":2,\"authorizationFingerprint\":\""
                + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    /**
     * prints.checkout, products.checkout, prints.checkout_upsell: the cart of `Filedata` priced as prints.get_price does;
     * with no payment taken the payment is declined and no order made, else the order is kept (OrderRequests) and its
     * `orderInfo` answered, with the account's customer info.
     */
    private static Object checkout(Request request) throws IOException {
        JsonObject cart = cart(request);
        JsonObject summary = summary(cart);
        if (!summary.get("result").getAsBoolean()) return summary;
        if (!paymentsTaken) return refusal("payment_declined");
        return OrderRequests.placed(request.account, cart, summary.getAsJsonObject("orderInfo"));
    }

    /** prints.no_upsell: the order (`orig_order`) goes on without an upsell; its `orderInfo` as the checkout answered it. */
    private static Object noUpsell(Request request) {
        if (!paymentsTaken) return refusal("payment_declined");
        OrderRequests.Order order = OrderRequests.order(request.account, request.text("orig_order"));
        return order == null ? refusal("no_order", request.text("orig_order")) : OrderRequests.placedAnswer(request.account, order);
    }

    /** prints.update_real_cart: keeps the cart's items (`cartItems`) and the names of its preview files, by `cartId`. */
    private static Object updateRealCart(Request request) {
        JsonObject realCart = new JsonObject();
        realCart.add("cartItems", JsonParser.parseString(request.field("cartItems") == null ? "{}" : request.field("cartItems")));
        JsonArray previews = new JsonArray();
        request.files.keySet().forEach(previews::add);
        realCart.add("previews", previews);
        REAL_CARTS.put(request.text("cartId"), realCart);
        return done();
    }

    /** site.cart_start_over: the cart starts over, and the photos that were uploaded for it go. */
    private static Object startOver(Request request) {
        String cartId = request.text("cart_id");
        UPLOADS.values().removeIf(upload -> cartId.equals(upload.cartId));
        REAL_CARTS.remove(cartId);
        return done();
    }
}
