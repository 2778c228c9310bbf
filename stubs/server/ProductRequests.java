/*
 * Part of the shop server's stand-in (ShopServer): the requests of the product screens (My Deals). site.get_products
 * answers the SKU map of products.json (an asset given as a path, such as /preview's, at the stand-in's address); site.get_product_data a series' categories from series.json, cut to the group,
 * level and merges asked for; products.get_instant_preview_info the instant book of the cart's photos;
 * books.get_templates the templates of a product type, a dynamic product's option and templates, or the update of a layout library and its themes (templates.json, the layouts'
 * packages zipped at /templates/); padesign.preview checks a gift's personalizations and answers its preview (or draws a card's caption);
 * books.pc_preview and books.preview answer the previews of the dynamic products' form and book designers (plain
 * images at /preview, of the sizes that templates.json's "previews" give); customer.sendPCAEmail "mails" a deal's offer;
 * the My Deals choice calls are only recorded.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.ShopServer.METHODS;
import static server.ShopServer.PATHS;
import static server.ShopServer.done;

public final class ProductRequests {

    /** The choice calls of the deals' screens, which the stand-in only records. */
    private static final String[] CHOICES = {"prints.mydeals_tracking", "customer.update_pca_choice_event",
            "sapi.update_sincerely_pca_choice"};

    /** What the choice calls sent, in order: each call's `_method` and fields. */
    public static final List<Map<String, List<String>>> CHOSEN = new CopyOnWriteArrayList<>();
    /** The offers that customer.sendPCAEmail "mailed" (printed on the console): each its address and the deal's type. */
    public static final List<String> MAILED = new CopyOnWriteArrayList<>();
    private static final AtomicInteger BOOKS = new AtomicInteger();

    private ProductRequests() {
    }

    static void register() {
        METHODS.put("site.get_products", ProductRequests::products);
        METHODS.put("site.get_product_data", ProductRequests::productData);
        METHODS.put("products.get_instant_preview_info", ProductRequests::instantPreview);
        METHODS.put("books.get_templates", ProductRequests::templates);
        METHODS.put("padesign.preview", ProductRequests::personalizedPreview);
        METHODS.put("books.pc_preview", ProductRequests::formPreview);
        METHODS.put("books.preview", ProductRequests::bookPreview);
        PATHS.put("/preview", ProductRequests::preview);
        try {
            for (Map.Entry<String, JsonElement> library : ShopServer.data("templates").getAsJsonObject().getAsJsonObject("layouts").entrySet()) {
                JsonObject layouts = library.getValue().getAsJsonObject();
                PATHS.put(packagePath(library.getKey(), layouts.get("template_lib_ver").getAsString()), request -> layoutPackage(layouts));
            }
            for (Map.Entry<String, JsonElement> product : ShopServer.data("templates").getAsJsonObject().getAsJsonObject("dynamic").entrySet()) {
                PATHS.put(packagePath(product.getKey(), "dynamic"), request -> layoutPackage(product.getValue().getAsJsonObject()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String name : CHOICES) METHODS.put(name, ProductRequests::choice);
        METHODS.put("customer.sendPCAEmail", ProductRequests::pcaEmail);
    }

    /** site.get_products: the SKU map, each product by its key. */
    private static Object products(Request request) throws IOException {
        JsonObject answer = done();
        answer.add("products", ShopServer.atServer(ShopServer.data("products")));
        return answer;
    }

    /**
     * site.get_product_data: the categories of the product's series (series.json) in `list`, or the group asked for
     * itself; `level` -1 gives all that lies below, else that many levels. With `merge_child` the list holds the
     * categories' children, merged into one list (the flat and carousel lists show each as a series that names its group
     * in `description`); without it, the categories with their children (the grouped list's rows). `merge_grandchild`,
     * which the lists send with two levels, changes nothing here.
     */
    private static Object productData(Request request) throws IOException {
        JsonElement series = ShopServer.atServer(ShopServer.data("series")).getAsJsonObject().get(request.text("product"));
        if (series == null) return ShopServer.refusal("no_series", request.text("product"));
        JsonArray roots = series.getAsJsonArray();
        String group = request.text("group_id");
        if (!group.isEmpty()) {
            JsonObject found = find(roots, group);
            if (found == null) return ShopServer.refusal("no_series", group);
            roots = new JsonArray();
            roots.add(found);
        }
        int level = request.text("level").isEmpty() ? -1 : Integer.parseInt(request.text("level"));
        JsonArray categories = cut(roots, level < 0 ? Integer.MAX_VALUE : level);
        JsonObject answer = done();
        if (group.isEmpty() && "1".equals(request.text("merge_child"))) {
            JsonArray merged = new JsonArray();
            for (JsonElement category : categories) {
                if (category.getAsJsonObject().has("children")) merged.addAll(category.getAsJsonObject().getAsJsonArray("children"));
            }
            answer.add("list", merged);
        } else if (group.isEmpty()) {
            answer.add("list", categories);
        } else {
            // the group's detail: the group itself
            for (Map.Entry<String, JsonElement> field : categories.get(0).getAsJsonObject().entrySet()) answer.add(field.getKey(), field.getValue());
        }
        return answer;
    }

    private static JsonObject find(JsonArray categories, String id) {
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject();
            if (category.has("category_id") && id.equals(category.get("category_id").getAsString())) return category;
            if (category.has("children")) {
                JsonObject found = find(category.getAsJsonArray("children"), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The categories with their children down to depth levels (1: the categories alone). */
    private static JsonArray cut(JsonArray categories, int depth) {
        JsonArray cut = new JsonArray();
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            if (category.has("children")) {
                if (depth <= 1) category.remove("children");
                else category.add("children", cut(category.getAsJsonArray("children"), depth - 1));
            }
            cut.add(category);
        }
        return cut;
    }

    /**
     * products.get_instant_preview_info (a multipart, the cart's `sku` and `items` in `Filedata`): the instant book of
     * the cart's photos as the SKU's `instant_book` entry makes it: the front cover, a page for each photo (at least the
     * entry's `min_pages`) and the back, on its layouts; its total the price and the price of each page over the least.
     */
    private static Object instantPreview(Request request) throws IOException {
        JsonObject cart = JsonParser.parseString(new String(unzipped(request.files.get("Filedata").bytes), StandardCharsets.UTF_8))
                .getAsJsonObject();
        String sku = cart.has("sku") ? cart.get("sku").getAsString() : "";
        JsonElement product = ShopServer.data("products").getAsJsonObject().get(sku);
        if (product == null || !product.getAsJsonObject().has("instant_book")) return ShopServer.refusal("no_product", sku);
        JsonObject book = product.getAsJsonObject().getAsJsonObject("instant_book");
        int photos = cart.has("items") ? cart.getAsJsonArray("items").size() : 0;
        int pages = Math.max(photos, book.get("min_pages").getAsInt());
        JsonObject layout = new JsonObject();
        layout.add("COVER", page("CoverFront", book.get("cover_template")));
        for (int i = 1; i <= pages; i++) layout.add(String.valueOf(i), page("Page", book.get("page_template")));
        layout.add("BACK", page("CoverRear", book.get("rear_template")));
        JsonObject pagesOfBook = new JsonObject();
        pagesOfBook.add("PAGES", layout);
        String bookId = "ib-" + BOOKS.incrementAndGet();
        JsonObject photobooks = new JsonObject();
        photobooks.add(bookId, pagesOfBook);
        JsonObject instantBook = new JsonObject();
        instantBook.addProperty("book_id", bookId);
        instantBook.addProperty("total", String.format(Locale.ROOT, "%.2f",
                book.get("price").getAsDouble() + (pages - book.get("min_pages").getAsInt()) * book.get("page_price").getAsDouble()));
        instantBook.add("photobooks", photobooks);
        JsonObject answer = done();
        answer.add("instant_book", instantBook);
        return answer;
    }

    private static JsonObject page(String type, JsonElement template) {
        JsonObject page = new JsonObject();
        page.addProperty("type", type);
        page.add("template_id", template);
        return page;
    }

    /**
     * books.get_templates: the templates of the product type (`pcu_type`) from templates.json (and their overlays, where
     * it gives them); for a gift ("pcmd") the product of `sku_key` (its category and id), with its personalization options.
     */
    private static Object templates(Request request) throws IOException {
        String type = request.text("pcu_type");
        if (request.field("template_lib_ver") != null) return layoutUpdate(request);
        JsonElement dynamic = ShopServer.data("templates").getAsJsonObject().getAsJsonObject("dynamic").get(type);
        if (dynamic != null) return dynamicTemplates(type, dynamic.getAsJsonObject(), request.field("sku_key"));
        JsonElement templates = ShopServer.data("templates").getAsJsonObject().get(type);
        if (templates != null && "pcmd".equals(type)) templates = templates.getAsJsonObject().get(request.text("sku_key"));
        if (templates == null) return ShopServer.refusal("no_templates", type + " " + request.text("sku_key"));
        JsonObject answer = done();
        // templates given with their overlays (the pop socket's): both, each overlay with its picture
        if (templates.isJsonObject() && templates.getAsJsonObject().has("overlays")) {
            answer.add("templates", ShopServer.atServer(templates.getAsJsonObject().get("templates")));
            answer.add("overlays", overlays(type, templates.getAsJsonObject(), true));
            return answer;
        }
        answer.add("templates", "pcmd".equals(type) ? ShopServer.atServer(templates, true) : templates);
        return answer;
    }

    /**
     * books.get_templates of a dynamic product (templates.json's "dynamic"): its option (`dynamicOption`), its layouts'
     * overlays (each with its picture), its templates' order (`weight`) and their package, a zip at /templates/(type)-dynamic.zip;
     * with a `sku_key` (a series' option), that option as the product's `sku`.
     */
    private static Object dynamicTemplates(String type, JsonObject product, String skuKey) throws IOException {
        JsonObject weight = new JsonObject();
        for (String id : product.getAsJsonObject("templates").keySet()) weight.addProperty(id, weight.size() + 1);
        JsonObject answer = done();
        answer.add("dynamicOption", product.get("dynamicOption"));
        answer.add("overlays", overlays(type, product, false));
        answer.add("weight", weight);
        answer.addProperty("package", ShopServer.start() + packagePath(type, "dynamic"));
        if (skuKey != null) answer.addProperty("sku", skuKey);
        return answer;
    }

    /**
     * A dynamic product's overlays, each with its picture (`url`): a plain image of its size at /preview; with `window`
     * (the pop socket's: its picture lies over the photo) its frame (left, top, right, bottom) is clear, where the photo shows.
     */
    private static JsonObject overlays(String type, JsonObject product, boolean window) throws IOException {
        JsonObject overlays = product.getAsJsonObject("overlays").deepCopy();
        for (Map.Entry<String, JsonElement> overlay : overlays.entrySet()) {
            JsonObject size = overlay.getValue().getAsJsonObject();
            size.addProperty("url", previewAddress(type + " " + overlay.getKey(), size.get("width").getAsInt(), size.get("height").getAsInt())
                    + (window ? "&window=" + size.get("left") + "," + size.get("top") + "," + size.get("right") + "," + size.get("bottom") : ""));
        }
        return overlays;
    }

    /**
     * A picture of one colour: the one asked (hex RGB, or ARGB: 00000000 is clear), else one that tells the products apart (a
     * light hue of the product's name); with a `window` (left,top,right,bottom, in its pixels), that part clear; with `words`
     * (top,bottom,text;...), each text drawn across it between its top and bottom.
     */
    private static byte[] preview(Request request) throws IOException {
        String colour = request.field("color") != null ? request.text("color") : null;
        int argb = colour != null ? (int) (Long.parseLong(colour, 16) | (colour.length() == 6 ? 0xff000000L : 0))
                : Color.HSBtoRGB(Math.floorMod(String.valueOf(request.text("product")).hashCode(), 360) / 360f, 0.5f, 0.9f);
        BufferedImage image = new BufferedImage(Math.max(1, Integer.parseInt(request.text("width"))),
                Math.max(1, Integer.parseInt(request.text("height"))), BufferedImage.TYPE_INT_ARGB);
        int[] clear = request.field("window") == null ? new int[4]
                : Arrays.stream(request.text("window").split(",")).mapToInt(Integer::parseInt).toArray();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, x >= clear[0] && x < clear[2] && y >= clear[1] && y < clear[3] ? 0 : argb);
            }
        }
        if (request.field("words") != null) {
            java.awt.Graphics2D graphics = image.createGraphics();
            for (String line : request.text("words").split(";")) {
                String[] box = line.split(",", 3);
                double top = Double.parseDouble(box[0]), bottom = Double.parseDouble(box[1]);
                DesignerRequests.drawText(graphics, box[2], 0, top, image.getWidth(), (bottom - top) * 0.8, 0, "222222", "center");
            }
            graphics.dispose();
        }
        return DesignerRequests.png(image);
    }

    /**
     * books.get_templates with the `template_lib_ver` that the calendar's and photo books' layouts have: the product
     * type's layout library (templates.json's "layouts") when it is newer, its layouts named as added (with their photo
     * count) and their package, a zip at /templates/(type)-(version).zip; with it, whatever the version, the library's
     * backgrounds (its themes and their menu, which the calendar's Theme page lists: MultiTaskFunction keeps them), each
     * theme's picture at this server.
     */
    private static Object layoutUpdate(Request request) throws IOException {
        String type = request.text("pcu_type");
        JsonElement library = ShopServer.data("templates").getAsJsonObject().getAsJsonObject("layouts").get(type);
        if (library == null) return ShopServer.refusal("no_templates", type);
        String version = library.getAsJsonObject().get("template_lib_ver").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("template_lib_ver", version);
        JsonObject weight = new JsonObject();
        if (Integer.parseInt(version) > Integer.parseInt(request.text("template_lib_ver").isEmpty() ? "0" : request.text("template_lib_ver"))) {
            JsonArray added = new JsonArray();
            for (Map.Entry<String, JsonElement> layout : library.getAsJsonObject().getAsJsonObject("templates").entrySet()) {
                JsonObject attributes = new JsonObject();
                attributes.addProperty("id", layout.getKey());
                attributes.add("slot", layout.getValue().getAsJsonObject().get("photo_count"));
                added.add(attributes);
                weight.addProperty(layout.getKey(), added.size());
            }
            data.add("added", added);
        }
        JsonObject answer = done();
        answer.add("weight", weight);
        answer.add("data", data);
        // the package and the version that it brings, beside the data (the update reads them from the whole answer)
        if (data.has("added")) answer.addProperty("package", ShopServer.start() + packagePath(type, version));
        answer.addProperty("template_lib_ver", version);
        if (library.getAsJsonObject().has("background_info")) answer.add("background_info", ShopServer.atServer(library.getAsJsonObject().get("background_info")));
        return answer;
    }

    private static String packagePath(String type, String version) {
        return "/templates/" + type + "-" + version + ".zip";
    }

    /** A layout library's package: each of its layouts as (id).json in a zip. */
    private static byte[] layoutPackage(JsonObject library) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> layout : library.getAsJsonObject("templates").entrySet()) {
                zip.putNextEntry(new ZipEntry(layout.getKey() + ".json"));
                zip.write(layout.getValue().toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The gift (templates.json's "pcmd") with the id. */
    private static JsonObject gift(String productId) throws IOException {
        for (Map.Entry<String, JsonElement> gift : ShopServer.data("templates").getAsJsonObject().getAsJsonObject("pcmd").entrySet()) {
            if (productId.equals(gift.getValue().getAsJsonObject().get("id").getAsString())) return gift.getValue().getAsJsonObject();
        }
        return null;
    }

    /**
     * padesign.preview: the personalizations of the gift's configuration checked against its options (a required one
     * given, none longer than its limit): the faults in `reason`, or the preview's address in `data`, with the
     * personalizations echoed back with their configuration and product.
     */
    private static Object personalizedPreview(Request request) throws IOException {
        if (request.text("product_id").isEmpty() && !request.text("text").isEmpty()) return captionPicture(request);
        JsonObject gift = gift(request.text("product_id"));
        if (gift == null) return ShopServer.refusal("no_product", request.text("product_id"));
        JsonArray given = request.text("personalizations").isEmpty() ? new JsonArray()
                : JsonParser.parseString(request.text("personalizations")).getAsJsonArray();
        JsonArray faults = new JsonArray();
        for (JsonElement element : gift.getAsJsonArray("personalization_options")) {
            JsonObject option = element.getAsJsonObject();
            String value = "";
            for (JsonElement item : given) {
                JsonObject personalization = item.getAsJsonObject();
                if (option.get("id").getAsString().equals(personalization.get("personalization_id").getAsString())) {
                    value = personalization.has("value") ? personalization.get("value").getAsString() : "";
                }
            }
            String fault = option.get("required").getAsBoolean() && value.trim().isEmpty()
                    ? ShopServer.text("personalization_required", option.get("title").getAsString())
                    : value.length() > option.get("character_limit").getAsInt()
                    ? ShopServer.text("personalization_too_long", option.get("title").getAsString(), option.get("character_limit").getAsInt())
                    : null;
            if (fault == null) continue;
            JsonObject reason = new JsonObject();
            reason.add("personalization_id", option.get("id"));
            reason.addProperty("value", value);
            reason.addProperty("error_message", fault);
            faults.add(reason);
        }
        JsonObject answer = done();
        if (faults.size() > 0) {
            answer.addProperty("data", "");
            answer.add("reason", faults);
            return answer;
        }
        // the preview: the gift's picture (its thumbnail, of its preview size) with the texts given across it, a line each
        int height = gift.getAsJsonArray("preview_size").get(1).getAsInt(), lines = 0;
        StringBuilder words = new StringBuilder();
        for (JsonElement item : given) {
            String value = item.getAsJsonObject().has("value") ? item.getAsJsonObject().get("value").getAsString() : "";
            int top = height / 3 + lines++ * height / 6;
            if (!value.trim().isEmpty()) words.append(words.length() == 0 ? "" : ";").append(top + "," + (top + height / 8) + "," + value);
        }
        answer.addProperty("data", ShopServer.start() + gift.get("thumbnail_url").getAsString()
                + (words.length() == 0 ? "" : "&words=" + URLEncoder.encode(words.toString(), StandardCharsets.UTF_8)));
        answer.add("personalizations", given);
        answer.addProperty("configuration_id", request.text("configuration_id"));
        answer.addProperty("product_id", request.text("product_id"));
        return answer;
    }

    /**
     * padesign.preview of a card's caption (the holiday cards' text editor: its words, `size`, `color` and `align`, no
     * product): a clear PNG just holding its lines, drawn as asked, in base64 as the answer's `data.png`.
     */
    private static Object captionPicture(Request request) throws IOException {
        String words = request.text("text");
        double size;
        try {
            size = Double.parseDouble(request.text("size"));
        } catch (NumberFormatException e) {
            size = 12;
        }
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()
                .getFontMetrics(new Font(Font.SERIF, Font.PLAIN, 1).deriveFont((float) (size * 4 / 3)));
        String[] lines = words.replace("\\r\\n", "\n").replace("\\n", "\n").split("\n");
        int width = 1;
        for (String line : lines) width = Math.max(width, metrics.stringWidth(line));
        BufferedImage image = new BufferedImage(width, Math.max(1, lines.length * metrics.getHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        DesignerRequests.drawText(graphics, words, 0, 0, image.getWidth(), image.getHeight(), size, request.text("color"), request.text("align"));
        graphics.dispose();
        JsonObject data = new JsonObject();
        data.addProperty("png", Base64.getEncoder().encodeToString(DesignerRequests.png(image)));
        JsonObject answer = done();
        answer.add("data", data);
        return answer;
    }

    /** The address of a plain preview image of the size, at /preview; the product named, for what it shows. */
    private static String previewAddress(String product, int width, int height) throws IOException {
        return ShopServer.start() + "/preview?product=" + URLEncoder.encode(product, StandardCharsets.UTF_8)
                + "&width=" + width + "&height=" + height;
    }

    /**
     * books.pc_preview: the preview of a form designer's product (its `productId`, with the form's fields), in `data`
     * the address of its image, of templates.json's form preview size.
     */
    private static Object formPreview(Request request) throws IOException {
        JsonArray size = ShopServer.data("templates").getAsJsonObject().getAsJsonObject("previews").getAsJsonObject("form").getAsJsonArray("size");
        JsonObject answer = done();
        answer.addProperty("data", previewAddress(request.text("productId"), size.get(0).getAsInt(), size.get(1).getAsInt()));
        return answer;
    }

    /**
     * books.preview: the pages of a book designer's product (its `sku`, with the form's fields), in `data` by the sku:
     * the cover's image (the form's photo where a field names a book photo), and the inside's and the spread's, each a strip of the book's pages (templates.json's book
     * preview: its pages and page size), all of them shown; where the photo's product (books.upload's sku) is a dynamic one of
     * templates.json, a tile: one page of its overlay's size.
     */
    private static Object bookPreview(Request request) throws IOException {
        JsonObject book = ShopServer.data("templates").getAsJsonObject().getAsJsonObject("previews").getAsJsonObject("book");
        int pages = book.get("pages").getAsInt();
        int width = book.getAsJsonArray("size").get(0).getAsInt();
        int height = book.getAsJsonArray("size").get(1).getAsInt();
        String sku = request.text("sku");
        JsonObject preview = new JsonObject();
        preview.add("cover", pages(previewAddress(sku, width, height), 1));
        JsonElement tile = null;
        // a form's photo (its field's `photo-id`, a book photo of books.upload) is the cover
        for (List<String> values : request.fields.values()) {
            String value = values.get(0);
            if (!value.startsWith("{")) continue;
            String uid = JsonParser.parseString(value).getAsJsonObject().has("photo-id")
                    ? JsonParser.parseString(value).getAsJsonObject().get("photo-id").getAsString() : "";
            if (!CartRequests.BOOK_PHOTOS.containsKey(uid)) continue;
            preview.add("cover", pages(ShopServer.start() + "/book_photo?uid=" + uid, 1));
            tile = ShopServer.data("templates").getAsJsonObject().getAsJsonObject("dynamic").get(CartRequests.BOOK_SKUS.get(uid));
            // the photo's product a dynamic one (templates.json's "dynamic", as its books.upload named it), a tile: one page of
            // its overlay's size, the photo filling it, no pages beside it; the cover's page count 0, which the designer reads as
            // the whole picture (a one-page cover is a book's wrap, which it halves)
            if (tile == null) continue;
            JsonObject overlay = tile.getAsJsonObject().getAsJsonObject("overlays").entrySet().iterator().next().getValue().getAsJsonObject();
            pages = 1;
            width = overlay.get("width").getAsInt();
            height = overlay.get("height").getAsInt();
            preview.add("cover", pages(ShopServer.start() + "/book_photo?uid=" + uid + "&width=" + width + "&height=" + height, 0));
        }
        preview.add("inside", pages(previewAddress(sku, width * pages, height), pages));
        preview.add("spread", pages(previewAddress(sku, width * pages, height), pages));
        JsonArray shown = new JsonArray();
        for (int i = 1; tile == null && i <= pages; i++) shown.add(i);
        preview.add("show_page", shown);
        JsonObject data = new JsonObject();
        data.add(sku, preview);
        JsonObject answer = done();
        answer.add("data", data);
        return answer;
    }

    /** The photo scaled to cover a picture of the size, centred, as a PNG. */
    static byte[] filled(byte[] photo, int width, int height) throws IOException {
        BufferedImage source = javax.imageio.ImageIO.read(new ByteArrayInputStream(photo));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        double scale = Math.max((double) width / source.getWidth(), (double) height / source.getHeight());
        int w = (int) Math.ceil(source.getWidth() * scale), h = (int) Math.ceil(source.getHeight() * scale);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.drawImage(source, (width - w) / 2, (height - h) / 2, w, h, null);
        graphics.dispose();
        return DesignerRequests.png(image);
    }

    private static JsonObject pages(String url, int count) {
        JsonObject pages = new JsonObject();
        pages.addProperty("url", url);
        pages.addProperty("pages", count);
        return pages;
    }

    /** The bytes of a file part, gunzipped when they are gzip's. */
    static byte[] unzipped(byte[] bytes) throws IOException {
        if (bytes.length < 2 || (bytes[0] & 0xff) != 0x1f || (bytes[1] & 0xff) != 0x8b) return bytes;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return in.readAllBytes();
        }
    }

    private static Object choice(Request request) {
        Map<String, List<String>> call = new ConcurrentHashMap<>(request.fields);
        call.put("_method", List.of(request.method));
        CHOSEN.add(call);
        return done();
    }

    /** customer.sendPCAEmail: the offer of the deal's type "mailed" to the signed-in customer (its login_hash) that asked for it. */
    private static Object pcaEmail(Request request) {
        AccountRequests.Account account = AccountRequests.bySession(request.text("login_hash"));
        if (account == null) return ShopServer.refusal("session_expired");
        MAILED.add(account.email() + " " + request.text("type"));
        System.out.println("shop server stand-in: mails " + account.email() + " the offer of " + request.text("type"));
        JsonObject answer = done();
        answer.addProperty("email", account.email());
        return answer;
    }
}
