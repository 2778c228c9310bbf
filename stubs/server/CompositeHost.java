/*
 * Part of the shop server's stand-in (ShopServer): the designer's image host (UCD_IPS), at the stand-in's own address,
 * which the designs' options name as their image host (`ips_url`). `composite` answers a plain image of the size that
 * the composite asks for; `makeText` the picture of a design's text: its words drawn as the text's render asks.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import static server.ShopServer.PATHS;

public final class CompositeHost {

    /** The clear space round a text's box in its picture, in the side's units (the designer's own, without a setting). */
    private static final double EXTRA_SPACE = 25;

    private CompositeHost() {
    }

    static void register() {
        PATHS.put("/composite", CompositeHost::composite);
        PATHS.put("/makeText", CompositeHost::makeText);
    }

    /** composite: a plain PNG of the composite's size (its `width` and `height`). */
    private static Object composite(Request request) throws IOException {
        JsonObject composite = JsonParser.parseString(request.text("composite")).getAsJsonObject();
        return DesignerRequests.png(composite.has("width") ? composite.get("width").getAsInt() : 1,
                composite.has("height") ? composite.get("height").getAsInt() : 1);
    }

    /**
     * makeText: a text's picture, from its render (`makeText`: its words, font, colour, size, alignment, leading and
     * kerning, then its box, `x`, `y`, `w`, `h`, and the picture's `scale`): a clear PNG of the box with its clear space
     * round it, at the scale, the words drawn in the box.
     */
    private static Object makeText(Request request) throws IOException {
        JsonArray text = JsonParser.parseString(request.text("makeText")).getAsJsonArray();
        JsonObject box = text.get(7).getAsJsonObject();
        double scale = box.get("scale").getAsDouble(), w = box.get("w").getAsDouble(), h = box.get("h").getAsDouble();
        BufferedImage image = new BufferedImage((int) Math.ceil((w + 2 * EXTRA_SPACE) * scale),
                (int) Math.ceil((h + 2 * EXTRA_SPACE) * scale), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        DesignerRequests.drawText(graphics, text.get(0).getAsString(), EXTRA_SPACE * scale, EXTRA_SPACE * scale, w * scale, h * scale,
                parse(text.get(3).getAsString()) * scale, text.get(2).getAsString(), text.get(4).getAsString());
        graphics.dispose();
        return DesignerRequests.png(image);
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
