/*
 * Part of the shop server's stand-in (ShopServer): the photo art screens' requests (FPA, FPAApiStores), in the Gson
 * envelope that their callers read (`code`, `success`, `message`, `data`). design.welcome answers the sections of
 * designs.json's designs that the choose-your-design page lists; design.detail a design for its product page: its
 * caption and pictures, and its product's sizes as the options to pick; app.create_item an item of a design, as the
 * designer's app.uucd_create_item makes it, with its design (`ucd_data`), which the product page's create reads;
 * prints.upload.ucd_local a photo of the design's upload (FPAApiStores.uploadPhoto), kept as the designer's /photo keeps it;
 * cart.get_accessories the accessories that accessories.json offers with a cart.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import static server.ShopServer.METHODS;

public final class PhotoArtRequests {

    private PhotoArtRequests() {
    }

    static void register() {
        METHODS.put("design.welcome", PhotoArtRequests::welcome);
        METHODS.put("design.detail", PhotoArtRequests::detail);
        METHODS.put("app.create_item", PhotoArtRequests::createItem);
        METHODS.put("prints.upload.ucd_local", DesignerRequests::photo);
        METHODS.put("cart.get_accessories", request -> {
            JsonObject answer = DesignerRequests.success();
            answer.add("data", ShopServer.data("accessories"));
            return answer;
        });
    }

    /**
     * design.welcome: designs.json's sections, each with its designs as the categories to pick (their caption,
     * picture, product type), each opening its product page.
     */
    private static Object welcome(Request request) throws IOException {
        JsonObject designs = ShopServer.atServer(ShopServer.data("designs")).getAsJsonObject();
        JsonArray sections = new JsonArray();
        for (JsonElement element : designs.getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject().deepCopy();
            JsonArray categories = new JsonArray();
            for (JsonElement id : section.getAsJsonArray("designs")) {
                JsonObject design = designs.getAsJsonObject("designs").getAsJsonObject(id.getAsString());
                JsonObject category = new JsonObject();
                category.add("section_product_id", id);
                category.addProperty("product_type_id", design.get("product_type_id").getAsString());
                category.add("section_title", design.get("caption"));
                category.add("thumbnail_url", design.get("sample_image_url"));
                category.add("section_key", design.get("slug"));
                category.addProperty("is_display_pdp", true);
                categories.add(category);
            }
            section.remove("designs");
            section.add("section_categories", categories);
            sections.add(section);
        }
        JsonObject answer = DesignerRequests.success();
        answer.add("nav_structure", sections);
        return answer;
    }

    /** app.create_item: the item that app.uucd_create_item makes (or names again), with its design as `ucd_data`. */
    private static Object createItem(Request request) throws IOException {
        JsonObject answer = (JsonObject) DesignerRequests.createItem(request);
        if (answer.has("item_id")) answer.add("ucd_data", DesignerRequests.ITEMS.get(answer.get("item_id").getAsString()).template);
        return answer;
    }

    /**
     * design.detail: the design of `section_product_id` (designs.json), its caption and its product's title, its
     * picture for each option, and the values of its product's first attribute as the options, the first one picked.
     */
    private static Object detail(Request request) throws IOException {
        JsonObject designs = ShopServer.atServer(ShopServer.data("designs")).getAsJsonObject();
        String designId = request.text("section_product_id");
        JsonElement found = designs.getAsJsonObject("designs").get(designId);
        if (found == null) return DesignerRequests.failure("no_design", designId);
        JsonObject design = found.getAsJsonObject();
        JsonObject product = designs.getAsJsonObject("products").getAsJsonObject(design.get("product_id").getAsString());
        JsonObject info = new JsonObject();
        info.add("caption", design.get("caption"));
        info.add("sub_caption", product.get("pager_title_name"));
        info.addProperty("design_id", designId);
        JsonObject pictures = new JsonObject();
        JsonObject attribute = product.getAsJsonArray("product_attributes").get(0).getAsJsonObject();
        JsonArray values = new JsonArray();
        for (JsonElement element : attribute.getAsJsonArray("values")) {
            JsonObject value = element.getAsJsonObject();
            JsonObject option = new JsonObject();
            option.add("option_id", value.get("value_id"));
            option.add("option_name", value.get("caption"));
            option.add("option_key", value.get("value_id"));
            option.addProperty("priceDesc", "");
            option.add("fpa_product_type_id", product.get("product_type_id"));
            option.addProperty("design_id", designId);
            option.addProperty("default_selected", values.size() == 0);
            values.add(option);
            JsonArray picture = new JsonArray();
            picture.add(design.get("sample_image_url"));
            pictures.add(value.get("value_id").getAsString(), picture);
        }
        info.add("image_list", pictures);
        JsonObject options = new JsonObject();
        options.add("title", attribute.get("caption_key"));
        options.addProperty("param_name", "option_id");
        options.add("value", values);
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("option", options);
        JsonObject answer = DesignerRequests.success();
        answer.add("data", data);
        return answer;
    }
}
