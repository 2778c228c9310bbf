/*
 * Part of the shop server's stand-in (ShopServer): the photo art screens' requests (FPA, FPAApiStores), in the Gson
 * envelope that their callers read (`code`, `success`, `message`, `data`). design.detail answers a design of
 * designs.json for its product page: its caption and pictures, and its product's sizes as the options to pick.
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
        METHODS.put("design.detail", PhotoArtRequests::detail);
    }

    /**
     * design.detail: the design of `section_product_id` (designs.json), its caption and its product's title, its
     * picture for each option, and the values of its product's first attribute as the options, the first one picked.
     */
    private static Object detail(Request request) throws IOException {
        JsonObject designs = ShopServer.data("designs").getAsJsonObject();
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
