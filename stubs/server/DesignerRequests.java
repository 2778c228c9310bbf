/*
 * Part of the shop server's stand-in (ShopServer): the designer's requests (UCD, on the NewAPI host), in the Gson
 * envelopes that its callers read (`success`, `code`, `message`, and the data). The designs and their products come
 * from designs.json; app.uucd_create_item makes an item of a design (its own copy of the design and its options, in a
 * cart of the session), which the REST paths then read and change: ucd/get_template, ucd/select_layout,
 * ucd/save_to_xml, add_item_to_cart (which keeps the design's file data and puts the item in its cart). The photos
 * that the designer uploads are kept (photo, photo_remote) and served back at /photo_file.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static server.ShopServer.METHODS;
import static server.ShopServer.PATHS;

public final class DesignerRequests {

    /** An item made of a design: its own design (the template) and options, its cart, and what add_item_to_cart kept. */
    public static final class Item {
        public final String id;
        public final String designId;
        public final long cartId;
        public final JsonObject template;
        public final JsonObject config;
        public volatile String fileData;
        public volatile boolean inCart;

        Item(String id, String designId, long cartId, JsonObject template, JsonObject config) {
            this.id = id;
            this.designId = designId;
            this.cartId = cartId;
            this.template = template;
            this.config = config;
        }

        /** The file of the first photo filled in the design that the item keeps (ucd/save_to_xml, add_item_to_cart), or null. */
        public String photoFile() {
            try {
                return fileData == null ? null : file(JsonParser.parseString(fileData));
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static String file(JsonElement element) {
            if (element.isJsonObject()) {
                JsonElement file = element.getAsJsonObject().get("file");
                if (file != null && file.isJsonPrimitive() && !file.getAsString().isEmpty()) return file.getAsString();
            }
            Iterable<JsonElement> inside = element.isJsonArray() ? element.getAsJsonArray()
                    : element.isJsonObject() ? element.getAsJsonObject().asMap().values() : java.util.List.of();
            for (JsonElement each : inside) {
                String found = file(each);
                if (found != null) return found;
            }
            return null;
        }
    }

    /** An uploaded photo: its bytes and its size. */
    public static final class Photo {
        public final byte[] bytes;
        public final int width;
        public final int height;

        Photo(byte[] bytes, int width, int height) {
            this.bytes = bytes;
            this.width = width;
            this.height = height;
        }
    }

    /** The items, by id. */
    public static final Map<String, Item> ITEMS = new ConcurrentHashMap<>();
    /** The uploaded photos, by the name that the upload's answer gave them. */
    public static final Map<String, Photo> PHOTOS = new ConcurrentHashMap<>();
    /** Each session's cart (the first item's), by session key. */
    private static final Map<String, Long> CARTS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(1000);

    private DesignerRequests() {
    }

    static void register() {
        METHODS.put("design.uucd_list", DesignerRequests::designList);
        METHODS.put("app.uucd_pdp_info", DesignerRequests::productInfo);
        METHODS.put("design.uucd_detail", DesignerRequests::productInfo);
        METHODS.put("app.uucd_create_item", DesignerRequests::createItem);
        METHODS.put("design.get_vector_render_text", DesignerRequests::renderText);
        PATHS.put("/ucd/get_template", DesignerRequests::template);
        PATHS.put("/add_item_to_cart", DesignerRequests::addToCart);
        PATHS.put("/ucd/select_layout", DesignerRequests::selectLayout);
        PATHS.put("/ucd/save_to_xml", DesignerRequests::saveToXml);
        PATHS.put("/preview_design", DesignerRequests::previewDesign);
        PATHS.put("/ucd/get_design", DesignerRequests::design);
        PATHS.put("/magic_messages", DesignerRequests::magicMessage);
        PATHS.put("/upgrade_calendar", DesignerRequests::upgradeCalendar);
        PATHS.put("/photo", DesignerRequests::photo);
        PATHS.put("/photo_remote", DesignerRequests::photoRemote);
        PATHS.put("/photo_file", DesignerRequests::photoFile);
    }

    /** `success` true and `code` 0, the answer that the designer takes for done. */
    static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        return answer;
    }

    /** `success` false with messages.json's message for the reason. */
    static JsonObject failure(String reason, Object... args) {
        JsonObject refusal = ShopServer.refusal(reason, args);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("code", refusal.has("error") ? refusal.get("error").getAsInt() : -1);
        answer.addProperty("message", refusal.has("message") ? refusal.get("message").getAsString() : reason);
        return answer;
    }

    private static JsonObject designs() throws IOException {
        return ShopServer.atServer(ShopServer.data("designs")).getAsJsonObject();
    }

    private static JsonObject design(String id) throws IOException {
        JsonElement design = designs().getAsJsonObject("designs").get(id);
        return design == null ? null : design.getAsJsonObject();
    }

    /**
     * design.uucd_list: the designs of the slug (or of the product type), as the carousel lists them, under the title of
     * the first one's product page.
     */
    private static Object designList(Request request) throws IOException {
        JsonArray list = new JsonArray();
        JsonElement title = null;
        JsonObject designs = designs();
        for (Map.Entry<String, JsonElement> entry : designs.getAsJsonObject("designs").entrySet()) {
            JsonObject design = entry.getValue().getAsJsonObject();
            boolean bySlug = !request.text("slug").isEmpty() && request.text("slug").equals(design.get("slug").getAsString());
            boolean byType = !request.text("product_type_id").isEmpty()
                    && request.text("product_type_id").equals(design.get("product_type_id").getAsString());
            if (!bySlug && !byType) continue;
            JsonObject info = new JsonObject();
            info.addProperty("design_id", entry.getKey());
            info.add("product_id", design.get("product_id"));
            info.add("caption", design.get("caption"));
            info.add("sample_image_url", design.get("sample_image_url"));
            // the product's picture over a sample photo, for a product that has one (the mug; a card shows its sample)
            if (designs.getAsJsonObject("products").getAsJsonObject(design.get("product_id").getAsString()).has("overlay_info"))
                info.add("overlay_info", overlay(entry.getKey(), design));
            list.add(info);
            if (title == null && design.has("config")) title = design.getAsJsonObject("config").getAsJsonObject("pdp_info").get("pager_title_name");
        }
        JsonObject answer = success();
        answer.addProperty("result", "ok");
        answer.add("pager_title_name", title);
        answer.add("list", list);
        answer.add("pills", new JsonArray());
        return answer;
    }

    /**
     * The carousel's picture of a design (MDCarouselFragment.getOverlaySampleView): the product's picture (`overlay_url`,
     * clear, of the side's size) over a sample photo (`sample_image_url`, one colour) where the side's first photo goes
     * (`x`, `y`, `w`, `h` as fractions of the side; its corners' `margins`, x and y of each, none), both plain images at
     * /preview.
     */
    private static JsonObject overlay(String designId, JsonObject design) throws IOException {
        JsonObject side = design.getAsJsonObject("template").getAsJsonObject("workspace_set").getAsJsonArray("workspace")
                .get(0).getAsJsonObject().getAsJsonArray("template").get(0).getAsJsonObject();
        JsonObject photo = side.getAsJsonObject("photo_objects").getAsJsonArray("photo_object").get(0).getAsJsonObject();
        int width = side.get("web_w").getAsInt(), height = side.get("web_h").getAsInt();
        String preview = ShopServer.start() + "/preview?product=" + designId + "&width=";
        JsonObject overlay = new JsonObject();
        overlay.addProperty("overlay_url", preview + width + "&height=" + height + "&color=00000000");
        overlay.addProperty("sample_image_url", preview + photo.get("w").getAsInt() + "&height=" + photo.get("h").getAsInt() + "&color=5c8dd6");
        overlay.addProperty("x", photo.get("x").getAsDouble() / width);
        overlay.addProperty("y", photo.get("y").getAsDouble() / height);
        overlay.addProperty("w", photo.get("w").getAsDouble() / width);
        overlay.addProperty("h", photo.get("h").getAsDouble() / height);
        JsonArray margins = new JsonArray();
        for (int corner = 0; corner < 8; corner++) margins.add(0);
        overlay.add("margins", margins);
        overlay.add("slots", new JsonArray());
        return overlay;
    }

    /**
     * app.uucd_pdp_info and design.uucd_detail: the product of the design (or the product asked for) with its
     * attributes, and the design as its default one.
     */
    private static Object productInfo(Request request) throws IOException {
        JsonObject design = design(request.text("design_id"));
        String productId = !request.text("product_id").isEmpty() ? request.text("product_id")
                : design != null ? design.get("product_id").getAsString() : "";
        JsonElement product = designs().getAsJsonObject("products").get(productId);
        if (product == null) return failure("no_product", productId);
        JsonObject answer = product.getAsJsonObject().deepCopy();
        for (Map.Entry<String, JsonElement> field : success().entrySet()) answer.add(field.getKey(), field.getValue());
        if (design != null) {
            JsonObject defaultDesign = new JsonObject();
            defaultDesign.addProperty("design_id", request.text("design_id"));
            defaultDesign.add("sample_image_url", design.get("sample_image_url"));
            answer.add("default_design", defaultDesign);
        }
        return answer;
    }

    /**
     * app.uucd_create_item: a new item of the design (or the item asked for again, `uucd_item_id`), in the session's
     * cart; the answer names the item and its cart and gives its options, and the designer reads the design with
     * ucd/get_template.
     */
    static Object createItem(Request request) throws IOException {
        Item item = ITEMS.get(request.text("uucd_item_id"));
        if (item == null) {
            JsonObject design = design(request.text("design_id"));
            if (design == null) return failure("no_design", request.text("design_id"));
            String id = "it" + IDS.incrementAndGet();
            String session = request.sessionKey() == null ? id : request.sessionKey();
            long cartId = CARTS.computeIfAbsent(session, key -> (long) IDS.incrementAndGet());
            JsonObject config = design.getAsJsonObject("config").deepCopy();
            config.addProperty("item_id", id);
            config.addProperty("design_id", request.text("design_id"));
            config.add("product_type_id", design.get("product_type_id"));
            config.addProperty("cart_id", cartId);
            config.addProperty("item_dir", "items/" + id);
            config.addProperty("ips_url", ShopServer.start());
            JsonObject template = design.getAsJsonObject("template").deepCopy();
            // each side's picture (under its texts and photos): a plain one of the side's size, in the design's colour
            for (JsonElement workspace : template.getAsJsonObject("workspace_set").getAsJsonArray("workspace")) {
                for (JsonElement side : workspace.getAsJsonObject().getAsJsonArray("template")) {
                    JsonObject each = side.getAsJsonObject();
                    if (!each.has("customized_template_image")) each.addProperty("customized_template_image", ShopServer.start()
                            + "/preview?product=" + request.text("design_id") + "&width=" + each.get("web_w").getAsInt() + "&height=" + each.get("web_h").getAsInt());
                }
            }
            item = new Item(id, request.text("design_id"), cartId, template, config);
            ITEMS.put(id, item);
        }
        JsonObject answer = success();
        answer.addProperty("item_id", item.id);
        JsonArray ids = new JsonArray();
        ids.add(item.id);
        answer.add("item_ids", ids);
        answer.addProperty("cart_id", String.valueOf(item.cartId));
        answer.add("ucd_config", item.config);
        return answer;
    }

    private static Item item(Request request) {
        Item item = ITEMS.get(request.text("item_id"));
        if (item != null || request.text("work_dir").isEmpty()) return item;
        for (Item each : ITEMS.values()) if (request.text("work_dir").equals(each.config.get("item_dir").getAsString())) return each;
        return null;
    }

    /** ucd/get_template: the item's design and options. */
    private static Object template(Request request) {
        Item item = item(request);
        if (item == null) return failure("no_item", request.text("item_id"));
        JsonObject data = new JsonObject();
        data.add("ucd_data", item.template);
        data.add("ucd_config", item.config);
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    /** add_item_to_cart: keeps the design's file data for the item and puts it in its cart. */
    private static Object addToCart(Request request) {
        Item item = item(request);
        if (item == null) return failure("no_item", request.text("item_id"));
        if (!request.text("file_data").isEmpty()) item.fileData = request.text("file_data");
        if (!"1".equals(request.text("not_add_to_cart"))) item.inCart = true;
        JsonObject answer = success();
        answer.addProperty("item_id", item.id);
        answer.addProperty("next_step", "cart");
        return answer;
    }

    /** The side (template) of the item's design with the id. */
    private static JsonObject side(Item item, String id) {
        for (JsonElement workspace : item.template.getAsJsonObject("workspace_set").getAsJsonArray("workspace")) {
            for (JsonElement side : workspace.getAsJsonObject().getAsJsonArray("template")) {
                if (side.getAsJsonObject().get("id").getAsString().equals(id)) return side.getAsJsonObject();
            }
        }
        return null;
    }

    /** ucd/select_layout: the side (`tpl_id`) takes the layout; the answer is the item's design with it. */
    private static Object selectLayout(Request request) {
        Item item = item(request);
        if (item == null) return failure("no_item", request.text("item_id"));
        JsonObject side = side(item, request.text("tpl_id"));
        if (side == null) return failure("no_side", request.text("tpl_id"));
        side.addProperty("selected_layout_id", request.text("layout_id"));
        JsonObject answer = success();
        answer.add("xmlData", item.template);
        answer.addProperty("photo_element_count", count(side, "photo_objects", "photo_object"));
        answer.addProperty("text_element_count", count(side, "text_objects", "text_object"));
        return answer;
    }

    private static int count(JsonObject side, String group, String name) {
        return side.has(group) ? side.getAsJsonObject(group).getAsJsonArray(name).size() : 0;
    }

    /** ucd/save_to_xml: keeps the design's file data for the item (of the work dir). */
    private static Object saveToXml(Request request) {
        Item item = item(request);
        if (item == null) return failure("no_item", request.text("work_dir"));
        if (item.inCart) return failure("in_cart", item.id);
        item.fileData = request.text("file_data");
        return success();
    }

    /** preview_design: the item's proof choices (none here) and its comment. */
    private static Object previewDesign(Request request) {
        Item item = item(request);
        if (item == null) return failure("no_item", request.text("item_id"));
        JsonObject answer = success();
        answer.addProperty("item_id", item.id);
        answer.add("proof_preference", new JsonArray());
        answer.addProperty("comment", "");
        return answer;
    }

    /** ucd/get_design: the design's text fields and sizes, and the composite host for its previews. */
    private static Object design(Request request) throws IOException {
        JsonObject design = design(request.text("design_id"));
        if (design == null) return failure("no_design", request.text("design_id"));
        JsonArray captions = new JsonArray();
        for (JsonElement workspace : design.getAsJsonObject("template").getAsJsonObject("workspace_set").getAsJsonArray("workspace")) {
            for (JsonElement side : workspace.getAsJsonObject().getAsJsonArray("template")) {
                JsonObject texts = side.getAsJsonObject().getAsJsonObject("text_objects");
                if (texts == null) continue;
                for (JsonElement text : texts.getAsJsonArray("text_object")) {
                    JsonObject caption = new JsonObject();
                    caption.add("id", text.getAsJsonObject().get("id"));
                    caption.add("caption", text.getAsJsonObject().get("txt"));
                    captions.add(caption);
                }
            }
        }
        JsonObject answer = success();
        answer.add("fields_caption", captions);
        answer.add("preview_data", new JsonArray());
        answer.addProperty("ips_url", ShopServer.start());
        return answer;
    }

    /** magic_messages: the message that follows the previous one in designs.json's list. */
    private static Object magicMessage(Request request) throws IOException {
        JsonArray messages = designs().getAsJsonArray("magic_messages");
        int next = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getAsString().equals(request.text("previous_msg"))) next = (i + 1) % messages.size();
        }
        JsonObject answer = success();
        answer.add("magic_message", messages.get(next));
        return answer;
    }

    /** upgrade_calendar: the bigger calendar's back cover, the item's side captioned "back". */
    private static Object upgradeCalendar(Request request) {
        Item item = item(request);
        if (item == null) return failure("no_item", request.text("item_id"));
        for (JsonElement workspace : item.template.getAsJsonObject("workspace_set").getAsJsonArray("workspace")) {
            for (JsonElement side : workspace.getAsJsonObject().getAsJsonArray("template")) {
                if ("back".equals(side.getAsJsonObject().get("caption").getAsString())) {
                    JsonObject answer = success();
                    answer.add("back_template", side);
                    return answer;
                }
            }
        }
        return failure("no_side", "back");
    }

    /** photo: keeps the uploaded photo (part `photo`, or `Filedata` when compressed); answers its name, address and size. */
    static Object photo(Request request) throws IOException {
        Request.Part part = request.files.containsKey("photo") ? request.files.get("photo") : request.files.get("Filedata");
        if (part == null) return failure("no_photo", "photo");
        return kept(request, part.bytes);
    }

    /** photo_remote: fetches the photo at `image_url` and keeps it as photo does. */
    private static Object photoRemote(Request request) throws IOException {
        byte[] bytes;
        try (InputStream in = URI.create(request.text("image_url")).toURL().openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException | IllegalArgumentException e) {
            return failure("no_photo", request.text("image_url"));
        }
        return kept(request, bytes);
    }

    private static Object kept(Request request, byte[] bytes) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) return failure("no_photo", request.text("fileName"));
        String name = UUID.randomUUID() + ".jpg";
        PHOTOS.put(name, new Photo(bytes, image.getWidth(), image.getHeight()));
        String url = ShopServer.start() + "/photo_file?fname=" + URLEncoder.encode(name, StandardCharsets.UTF_8);
        JsonObject answer = success();
        answer.addProperty("fname", name);
        answer.addProperty("url", url);
        answer.addProperty("signedUrl", url);
        answer.addProperty("w", image.getWidth());
        answer.addProperty("h", image.getHeight());
        answer.addProperty("width", image.getWidth());
        answer.addProperty("height", image.getHeight());
        answer.addProperty("fsize", String.valueOf(bytes.length));
        answer.addProperty("uploadTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        answer.addProperty("extension", "jpg");
        return answer;
    }

    /** /photo_file: an uploaded photo's bytes. */
    private static Object photoFile(Request request) {
        Photo photo = PHOTOS.get(request.text("fname"));
        return photo == null ? failure("no_photo", request.text("fname")) : photo.bytes;
    }

    /**
     * design.get_vector_render_text (a JSON body: the design, and the words of its texts by name, `personalization`): the
     * design's side as a clear PNG of its size, each text asked for drawn in its place there (the side's text of that
     * `idsName`, or id), at its size and in its colour.
     */
    private static Object renderText(Request request) throws IOException {
        JsonObject body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject design = design(body.get("design_id").getAsString());
        if (design == null) return failure("no_design", body.get("design_id").getAsString());
        JsonObject side = design.getAsJsonObject("template").getAsJsonObject("workspace_set").getAsJsonArray("workspace")
                .get(0).getAsJsonObject().getAsJsonArray("template").get(0).getAsJsonObject();
        BufferedImage image = new BufferedImage(side.get("web_w").getAsInt(), side.get("web_h").getAsInt(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        JsonArray texts = side.has("text_objects") ? side.getAsJsonObject("text_objects").getAsJsonArray("text_object") : new JsonArray();
        for (JsonElement asked : body.has("personalization") ? body.getAsJsonArray("personalization") : new JsonArray()) {
            String name = value(asked.getAsJsonObject(), "name");
            for (JsonElement each : texts) {
                JsonObject text = each.getAsJsonObject();
                if (!name.equals(value(text, "idsName")) && !name.equals(value(text, "id"))) continue;
                drawText(graphics, value(asked.getAsJsonObject(), "value"), number(text, "x"), number(text, "y"), number(text, "w"),
                        number(text, "h"), number(text, "size"), value(text, "color"), value(text, "align"));
            }
        }
        graphics.dispose();
        return png(image);
    }

    private static String value(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static double number(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsDouble() : 0;
    }

    /**
     * Draws the words (a line at each line break) into the box (x, y, w, h): in the text's colour (hex RGB, with or
     * without its #; black without one), at its size in points (a point 4/3 of a unit, as the designer's own renders take
     * it), or without one as large as the box's height holds its lines, made smaller where a line is wider than the box;
     * from the box's top, each line aligned in it as the text is (left, right, else centred).
     */
    static void drawText(Graphics2D graphics, String words, double x, double y, double w, double h, double size, String colour, String align) {
        String[] lines = words.replace("\\r\\n", "\n").replace("\\n", "\n").split("\n");
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Font font = new Font(Font.SERIF, Font.PLAIN, 1).deriveFont((float) (size > 0 ? size * 4 / 3 : h / lines.length / 1.25));
        int widest = 1;
        for (String line : lines) widest = Math.max(widest, graphics.getFontMetrics(font).stringWidth(line));
        if (widest > w) font = font.deriveFont((float) (font.getSize2D() * w / widest));
        FontMetrics metrics = graphics.getFontMetrics(font);
        String hex = colour.replace("#", "");
        graphics.setColor(hex.matches("[0-9a-fA-F]{6}") ? new Color(Integer.parseInt(hex, 16)) : Color.BLACK);
        graphics.setFont(font);
        double top = y;
        for (String line : lines) {
            int width = metrics.stringWidth(line);
            double left = "left".equalsIgnoreCase(align) ? x : "right".equalsIgnoreCase(align) ? x + w - width : x + (w - width) / 2;
            top += metrics.getAscent();
            graphics.drawString(line, (float) left, (float) top);
            top += metrics.getDescent() + metrics.getLeading();
        }
    }

    /** A plain (transparent) PNG of the size. */
    static byte[] png(int width, int height) throws IOException {
        return png(width, height, 0);
    }

    /** A plain PNG of the size, all of one colour (ARGB). */
    static byte[] png(int width, int height, int colour) throws IOException {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, colour);
        }
        return png(image);
    }

    /** The image as a PNG. */
    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
