/*
 * Part of the shop server's stand-in (ShopServer): the image composites' host (UCD_IPS), which the program names in its
 * code with no setting (https, a fixed host name). `composite` answers a plain image of the size that the composite asks
 * for.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import static server.ShopServer.PATHS;

public final class CompositeHost {

    /** The host that the program names for composites (ServerDevelopMode.getUCDIPSUrl). */
    public static final String ADDRESS = "https://ips02.vendor.example";

    private CompositeHost() {
    }

    static void register() {
        PATHS.put("/composite", CompositeHost::composite);
    }

    /** composite: a plain PNG of the composite's size (its `width` and `height`). */
    private static Object composite(Request request) throws IOException {
        JsonObject composite = JsonParser.parseString(request.text("composite")).getAsJsonObject();
        return DesignerRequests.png(composite.has("width") ? composite.get("width").getAsInt() : 1,
                composite.has("height") ? composite.get("height").getAsInt() : 1);
    }
}
