/*
 * Stand-in for the shop's own server (the hosts that ServerDevelopMode and AppInfo name, which can't be had here;
 * README, "The shop server's stand-in"): one small HTTP server, the JDK's own, on a loopback address of this machine.
 * The job tests' start and the start command start it before the Application (start/ProgramTestRunner) and point the
 * program at it through the program's own setting for another server (start/ServerSetting). It checks no signature,
 * keeps what it is sent in memory for the run, and answers from that and from the data files beside it.
 * This file is its core: the address, the dispatch (on `_method` of `POST /api/?_method=<name>`, or on a REST path), the
 * data files and the answers' envelopes. Each group of requests (StartRequests, AccountRequests) registers its handlers
 * in METHODS and PATHS.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ShopServer {

    /** Answers one request: a JsonElement goes back as JSON, a byte[] as it is, a String as a page (HTML). */
    public interface Handler {
        Object answer(Request request) throws IOException;
    }

    /** The handlers of `POST /api/?_method=<name>`, by name. */
    public static final Map<String, Handler> METHODS = new ConcurrentHashMap<>();
    /** The handlers of REST paths, by the path below the host (e.g. "/ucd/get_template"). */
    public static final Map<String, Handler> PATHS = new ConcurrentHashMap<>();
    /** Where the data files are: stubs/server/, from the checkout's root (where the tests and the start command run). */
    public static final Path DATA = Paths.get("stubs", "server");

    static {
        StartRequests.register();
        AccountRequests.register();
        RewardRequests.register();
        ProductRequests.register();
        DesignerRequests.register();
        CompositeHost.register();
        CalendarRequests.register();
        PhotoArtRequests.register();
        CartRequests.register();
        AddressRequests.register();
        OrderRequests.register();
        CardRequests.register();
        HelpRequests.register();
    }

    private static HttpServer server;
    private static String url;
    /** The requests that it is answering. */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private ShopServer() {
    }

    /**
     * Starts the stand-in once in this JVM and answers its address ("http://127.a.b.c"). The program drops the port of
     * NewAPI and FPA requests, so it listens on port 80, each JVM on its own loopback address (from the process id; the
     * next one if that one is taken), and only there. It stops with the JVM.
     */
    public static synchronized String start() throws IOException {
        if (server != null) return url;
        int span = 250 * 254 * 254;
        int k = (int) (ProcessHandle.current().pid() % span);
        for (int attempt = 0; server == null; attempt++, k = (k + 104729) % span) {
            byte[] ip = {127, (byte) (2 + k / (254 * 254)), (byte) (1 + k / 254 % 254), (byte) (1 + k % 254)};
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(ip), 80), 0);
            } catch (BindException e) {
                if (attempt == 50) throw e;
            }
        }
        server.createContext("/", ShopServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread thread = new Thread(run, "shop-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        url = "http://" + server.getAddress().getAddress().getHostAddress();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
        return url;
    }

    /** Whether it is answering a request (a job test's end waits until it isn't). */
    public static boolean answering() {
        return IN_FLIGHT.get() > 0;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        IN_FLIGHT.incrementAndGet();
        try (exchange) {
            Request request = new Request(exchange);
            Handler handler = request.method != null ? METHODS.get(request.method) : PATHS.get(request.path);
            Object answer;
            int status = 200;
            if (handler == null) {
                System.out.println("shop server stand-in: nothing answers " + (request.method != null ? request.method : request.path));
                answer = refusal("not_served", request.method != null ? request.method : request.path);
                status = 404;
            } else {
                try {
                    answer = handler.answer(request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = refusal("failed", e.toString());
                    status = 500;
                }
            }
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                    : answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            IN_FLIGHT.decrementAndGet();
        }
    }

    /** A request that only the signed-in may send: unknown session keys get the session's end (`error` 3). */
    public static Handler forAccount(Handler handler) {
        return request -> {
            request.account = AccountRequests.bySession(request.sessionKey());
            return request.account == null ? refusal("session_expired") : handler.answer(request);
        };
    }

    /** The data file stubs/server/<name>.json. */
    public static JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve(name + ".json")), StandardCharsets.UTF_8));
    }

    /** The data with each of its pictures on this server ("/preview?...", as the data files name them) at the stand-in's address. */
    public static JsonElement atServer(JsonElement data) throws IOException {
        return atServer(data, false);
    }

    /**
     * The same, inline: each picture a data address of what the stand-in answers at its address, for the pages that
     * ask for pictures at https, which the stand-in doesn't speak (a gift's, with Glide's data address loader).
     */
    public static JsonElement atServer(JsonElement data, boolean inline) throws IOException {
        if (data.isJsonObject()) {
            for (String key : data.getAsJsonObject().keySet()) data.getAsJsonObject().add(key, atServer(data.getAsJsonObject().get(key), inline));
        } else if (data.isJsonArray()) {
            JsonArray array = data.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, atServer(array.get(i), inline));
        } else if (data.isJsonPrimitive() && data.getAsString().startsWith("/preview?")) {
            if (!inline) return new JsonPrimitive(start() + data.getAsString());
            try (InputStream picture = new URL(start() + data.getAsString()).openStream()) {
                return new JsonPrimitive("data:image/png;base64," + Base64.getEncoder().encodeToString(picture.readAllBytes()));
            }
        }
        return data;
    }

    /** `{"result": true}`, the answer that callers take for done. */
    public static JsonObject done() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        return answer;
    }

    /** The `message` that messages.json gives for a notice, formatted with the arguments. */
    public static String text(String reason, Object... args) {
        try {
            return String.format(data("messages").getAsJsonObject().getAsJsonObject(reason).get("message").getAsString(), args);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A refusal as the callers read it: `result` false, with the `error`, `title` and `message` that messages.json gives
     * for the reason (its `message` a format for the arguments).
     */
    public static JsonObject refusal(String reason, Object... args) {
        JsonObject answer;
        try {
            answer = data("messages").getAsJsonObject().getAsJsonObject(reason).deepCopy();
        } catch (IOException | RuntimeException e) {
            answer = new JsonObject();
        }
        if (answer.has("message")) answer.addProperty("message", String.format(answer.get("message").getAsString(), args));
        answer.addProperty("result", false);
        return answer;
    }
}
