/*
 * Part of the shop server's stand-in (ShopServer): Help's requests. site.create_feedback takes Help's form (a multipart
 * request: the requester, email, description, subject, priority and the photos attached), keeps it for the run and prints
 * it on the console, where the shop's support desk would get it. livechat.open_chat answers the chat: whether it takes
 * the customer and the address of its page, a plain page that the stand-in serves at /chat in place of the outside web
 * chat, which isn't rebuilt. The chat is open unless a test's own call closes it (chatOpen), as outside the chat's hours;
 * a new process opens it again.
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.ShopServer.METHODS;
import static server.ShopServer.PATHS;
import static server.ShopServer.done;

public final class HelpRequests {

    /** One form as it was sent: its fields, and its photos' names and sizes. */
    public static final class Feedback {
        public final Map<String, String> fields = new TreeMap<>();
        public final List<String> photos = new ArrayList<>();
    }

    /** The forms sent in this run, in turn. */
    public static final List<Feedback> FEEDBACK = new CopyOnWriteArrayList<>();
    private static volatile boolean chatOpen = true;

    private HelpRequests() {
    }

    static void register() {
        METHODS.put("site.create_feedback", HelpRequests::createFeedback);
        METHODS.put("livechat.open_chat", HelpRequests::openChat);
        PATHS.put("/chat", request -> "<!DOCTYPE html><html><head><title>Live chat</title></head><body><h1>Live chat</h1>"
                + "<p>The shop server's stand-in's chat page (" + request.text("country") + ").</p></body></html>");
    }

    /** A test's own call: whether the chat takes customers (the default) or not, as outside its hours. */
    public static void chatOpen(boolean open) {
        chatOpen = open;
    }

    /** site.create_feedback: keeps the form's fields and photos, and prints them. */
    private static Object createFeedback(Request request) {
        Feedback feedback = new Feedback();
        request.fields.forEach((name, values) -> feedback.fields.put(name, values.get(0)));
        request.files.forEach((name, part) -> feedback.photos.add(part.fileName + " (" + part.bytes.length + " bytes)"));
        FEEDBACK.add(feedback);
        System.out.println("shop server stand-in: feedback from " + request.text("requester") + " <" + request.text("email")
                + ">, " + request.text("subject") + " (" + request.text("priority") + "): " + request.text("desc")
                + (feedback.photos.isEmpty() ? "" : ", photos " + feedback.photos));
        return done();
    }

    /** livechat.open_chat: the chat takes the customer while it is open; its page for the country sent. */
    private static Object openChat(Request request) throws IOException {
        JsonObject answer = done();
        answer.addProperty("accept", true);
        answer.addProperty("livechat_available", chatOpen);
        answer.addProperty("redirect_url", ShopServer.start() + "/chat?country=" + URLEncoder.encode(request.text("country"), StandardCharsets.UTF_8));
        return answer;
    }
}
