/*
 * Part of the shop server's stand-in (ShopServer): one request as the program sends it, read from the HTTP exchange:
 * its query (`_method`, `_app`, ...), its fields (a form body, or the text parts of a multipart body), the file parts
 * of a multipart body, and the raw body (the designer's JSON bodies).
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {

    /** A file part of a multipart body. */
    public static final class Part {
        public final String fileName;
        public final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static final Pattern DISPOSITION = Pattern.compile("(name|filename)=\"([^\"]*)\"");

    /** The path below the host, e.g. "/api/". */
    public final String path;
    /** The `_method` of the query (or the name after "/api/"), null for a REST path. */
    public final String method;
    public final Map<String, List<String>> query = new HashMap<>();
    public final Map<String, List<String>> fields = new HashMap<>();
    public final Map<String, Part> files = new HashMap<>();
    public final byte[] body;
    /** The account of the session key, for the requests that ShopServer.forAccount guards. */
    public AccountRequests.Account account;

    Request(HttpExchange exchange) throws IOException {
        path = exchange.getRequestURI().getPath();
        decodeForm(exchange.getRequestURI().getRawQuery(), query);
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), fields);
        } else if (type.startsWith("multipart/")) {
            decodeMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        String name = first(query, "_method");
        if (name == null && path.startsWith("/api/") && path.length() > 5) name = path.substring(5);
        method = name;
    }

    /** A field of the body, or else of the query; null when neither has it. */
    public String field(String name) {
        String value = first(fields, name);
        return value != null ? value : first(query, name);
    }

    /** A field, "" when it isn't there. */
    public String text(String name) {
        String value = field(name);
        return value == null ? "" : value;
    }

    public String sessionKey() {
        return field("_sessionKey");
    }

    private static String first(Map<String, List<String>> map, String name) {
        List<String> values = map.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static void decodeForm(String form, Map<String, List<String>> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** Each part between the boundaries: its headers, a blank line, its bytes. */
    private void decodeMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headers = start + delimiter.length + 2; // past the delimiter's CRLF
            int next = indexOf(body, delimiter, headers);
            if (next < 0 || headers >= body.length) break;
            int blank = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            if (blank < 0 || blank > next) break;
            String head = new String(body, headers, blank - headers, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, blank + 4, Math.max(0, next - 2 - (blank + 4))); // less the CRLF before the delimiter
            String name = null, fileName = null;
            Matcher m = DISPOSITION.matcher(head);
            while (m.find()) {
                if (m.group(1).equals("name")) name = m.group(2);
                else fileName = m.group(2);
            }
            if (name != null) {
                if (fileName != null) files.put(name, new Part(fileName, content.toByteArray()));
                else fields.computeIfAbsent(name, k -> new ArrayList<>()).add(content.toString(StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] sought, int from) {
        outer:
        for (int i = from; i <= data.length - sought.length; i++) {
            for (int j = 0; j < sought.length; j++) {
                if (data[i + j] != sought[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
