/*
 * Part of the shop server's stand-in (ShopServer): the designs of the cards and stamps of My Deals' own flows.
 * padesign.get_design answers the designs of the product that it is asked for (its `pcu_type`: "inkingstamp" for the
 * self-inking stamp's templates; none for the holiday cards' and stationery's), from card_designs.json, each picture an
 * address of the stand-in's /preview.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import static server.ShopServer.METHODS;

final class CardRequests {

    private CardRequests() {
    }

    static void register() {
        METHODS.put("padesign.get_design", CardRequests::designs);
    }

    /** padesign.get_design: `data` the product's holiday id and designs, their pictures on this server. */
    private static JsonElement designs(Request request) throws IOException {
        JsonObject designs = ShopServer.data("card_designs").getAsJsonObject();
        JsonObject data = designs.getAsJsonObject(designs.has(request.text("pcu_type")) ? request.text("pcu_type") : "cards").deepCopy();
        String server = ShopServer.start();
        for (JsonElement design : data.getAsJsonArray("designs")) {
            for (String picture : new String[]{"image_src", "front_src"}) {
                JsonObject fields = design.getAsJsonObject();
                if (fields.has(picture)) fields.addProperty(picture, server + fields.get(picture).getAsString());
            }
        }
        JsonObject answer = ShopServer.done();
        answer.add("data", data);
        return answer;
    }
}
