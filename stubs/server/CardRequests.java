/*
 * Part of the shop server's stand-in (ShopServer): the designs of the cards and stamps of My Deals' own flows.
 * padesign.get_design answers the designs of the product that it is asked for (its `pcu_type`: "inkingstamp" for the
 * self-inking stamp's templates; none for the holiday cards'), from card_designs.json, each picture (and die cut's
 * overlay) an address of the stand-in's /preview; padesign.get_ucd_data a new design of one of them (its ucdid, and its design data: a
 * workspace of the design's texts). On the holiday cards' host (the program's "HOLIDAYCARD CUSTOM" server setting,
 * start/ServerSetting), cart.create makes a new cart of the cards' and stamps' checkout: its id and cookie. The AI
 * filter's design.ai_generate_print is a restyling service, which isn't rebuilt: its stand-in answers the uploaded photo
 * (its guid and id, as sent) restyled as a plain picture at /preview, of the hue of the style and of the print size's
 * proportions (output_size "8x10": 800 x 1000).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import static server.ShopServer.METHODS;

final class CardRequests {

    private static final AtomicInteger CARTS = new AtomicInteger(5000);

    private CardRequests() {
    }

    static void register() {
        METHODS.put("padesign.get_design", CardRequests::designs);
        METHODS.put("padesign.get_ucd_data", CardRequests::newDesign);
        METHODS.put("design.ai_generate_print", CardRequests::aiPrint);
        METHODS.put("cart.create", request -> {
            JsonObject answer = ShopServer.done();
            answer.addProperty("cart_id", "hc" + CARTS.incrementAndGet());
            answer.addProperty("cart_cookie", UUID.randomUUID().toString());
            return answer;
        });
    }

    /** padesign.get_design: `data` the product's holiday id and designs, their pictures on this server. */
    private static JsonElement designs(Request request) throws IOException {
        JsonObject designs = ShopServer.data("card_designs").getAsJsonObject();
        JsonElement data = ShopServer.atServer(designs.get(designs.has(request.text("pcu_type")) ? request.text("pcu_type") : "cards"));
        JsonObject answer = ShopServer.done();
        answer.add("data", data);
        return answer;
    }

    /** padesign.get_ucd_data: a new design (`ucdid`) of the product's design asked for, its texts as the design gives them. */
    private static JsonElement newDesign(Request request) throws IOException {
        JsonObject designs = ShopServer.data("card_designs").getAsJsonObject();
        JsonObject data = designs.getAsJsonObject(designs.has(request.text("pcu_type")) ? request.text("pcu_type") : "cards");
        for (JsonElement design : data.getAsJsonArray("designs")) {
            if (!design.getAsJsonObject().get("id").getAsString().equals(request.text("design_id"))) continue;
            // its workspace, as the stamp's page writes its texts into it: the design's text objects, by their ids
            JsonObject texts = new JsonObject();
            texts.add("text_object", design.getAsJsonObject().get("text").deepCopy());
            JsonObject template = new JsonObject();
            template.add("text_objects", texts);
            JsonObject rasters = new JsonObject();
            rasters.add("raster_object", new JsonArray());
            template.add("raster_objects", rasters);
            JsonObject workspace = new JsonObject();
            workspace.add("template", new JsonArray());
            workspace.getAsJsonArray("template").add(template);
            JsonObject designData = new JsonObject();
            designData.add("workspace_set", new JsonObject());
            designData.getAsJsonObject("workspace_set").add("workspace", workspace);
            JsonObject made = new JsonObject();
            made.addProperty("design_id", request.text("design_id"));
            made.addProperty("ucdid", "ucd" + CARTS.incrementAndGet());
            made.add("design_data", designData);
            JsonObject answer = ShopServer.done();
            answer.add("data", made);
            return answer;
        }
        return ShopServer.refusal("not_found", request.text("design_id"));
    }

    /** design.ai_generate_print: `data` the restyled photo, status 200. */
    private static JsonElement aiPrint(Request request) throws IOException {
        String[] size = request.text("output_size").split("x");
        int width = size.length == 2 ? (int) (Double.parseDouble(size[0]) * 100) : 800;
        int height = size.length == 2 ? (int) (Double.parseDouble(size[1]) * 100) : 1000;
        JsonObject photo = new JsonObject();
        photo.addProperty("status_code", 200);
        // the restyled photo is a photo of the server's, as an upload of the sent one's cart: the cart's items take it by its guid
        String aiGuid = UUID.randomUUID().toString();
        String preview = ShopServer.start() + "/preview?product=" + request.text("template_name") + "&width=" + width + "&height=" + height;
        CartRequests.Upload sent = CartRequests.UPLOADS.get(request.text("guid"));
        CartRequests.UPLOADS.put(aiGuid, new CartRequests.Upload(sent == null ? null : sent.cartId, aiGuid + ".png", null, preview));
        photo.addProperty("ai_guid", aiGuid);
        photo.addProperty("guid", request.text("guid"));
        photo.addProperty("photo_id", request.text("photo_id"));
        photo.addProperty("preview_url", preview);
        photo.addProperty("width", width);
        photo.addProperty("height", height);
        JsonObject answer = ShopServer.done();
        answer.add("data", photo);
        return answer;
    }
}
