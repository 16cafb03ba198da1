/*
 * One HTTP request to the stand-in servers and its reply: path matching, query, form and
 * multipart fields, and the reply forms the app reads (JSON, quoted codes, plain text, bytes).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Call {

    /** An error in the form the app checks: HTTP 4xx with the code as a JSON string, e.g. "NO_MONEY". */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code) {
            super(code);
            this.status = status;
            this.code = code;
        }
    }

    static final class Part {
        String name; String filename; String contentType; byte[] data;

        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final HttpExchange exchange;
    final String method;
    final String host;
    final String[] path;
    private final Map<String, String> query;
    private byte[] body;
    private Map<String, String> form;
    private List<Part> parts;

    Call(HttpExchange exchange) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        this.host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String rawPath = exchange.getRequestURI().getRawPath();
        this.path = Arrays.stream(rawPath.split("/")).filter(s -> !s.isEmpty())
                .map(s -> decode(s.replace("+", "%2B"))).toArray(String[]::new);
        this.query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
    }

    /** True if the method matches and the path has the pattern's segments, "*" matching any one. */
    boolean is(String method, String pattern) {
        String[] wanted = pattern.substring(1).split("/");
        if (!this.method.equals(method) || wanted.length != path.length) return false;
        for (int i = 0; i < wanted.length; i++) {
            if (!wanted[i].equals("*") && !wanted[i].equals(path[i])) return false;
        }
        return true;
    }

    boolean startsWith(String... segments) {
        if (path.length < segments.length) return false;
        for (int i = 0; i < segments.length; i++) if (!segments[i].equals(path[i])) return false;
        return true;
    }

    String seg(int index) { return path[index]; }

    String header(String name) { return exchange.getRequestHeaders().getFirst(name); }

    String query(String name) { return query.get(name); }

    /** A form field of an x-www-form-urlencoded body. */
    String form(String name) {
        if (form == null) {
            String type = header("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parseUrlEncoded(new String(body(), StandardCharsets.UTF_8)) : Map.of();
        }
        return form.get(name);
    }

    /** Header "source", else form or query field "source" (8 = gudok, 18 = reverse gudok). */
    boolean reverseSource() {
        String source = header("source");
        if (source == null) source = form("source");
        if (source == null) source = query("source");
        return "18".equals(source == null ? null : source.trim());
    }

    byte[] body() {
        if (body == null) {
            try {
                body = exchange.getRequestBody().readAllBytes();
            } catch (IOException e) {
                throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
            }
        }
        return body;
    }

    List<Part> parts() {
        if (parts == null) parts = parseMultipart();
        return parts;
    }

    Part part(String name) {
        return parts().stream().filter(p -> p.name.equals(name)).findFirst().orElse(null);
    }

    String partText(String name) {
        Part part = part(name);
        return part == null ? null : part.text();
    }

    // --- replies ---

    void send(int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    void json(Object value) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON string such as "SUCCESS", quotes included. */
    void quoted(String value) throws IOException {
        json(value);
    }

    void text(String value) throws IOException {
        send(200, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    // --- parsing ---

    /** A whole number from a path segment or field; anything else is INCORRECT_PASSED_PARAMETER. */
    static long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
        }
    }

    static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    static Map<String, String> parseUrlEncoded(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(decode(pair), "");
            else map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private List<Part> parseMultipart() {
        List<Part> result = new ArrayList<>();
        String type = header("Content-Type");
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type == null || !type.startsWith("multipart/") || !boundaryMatcher.find()) return result;
        byte[] data = body();
        String text = new String(data, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundaryMatcher.group(1);
        int position = text.indexOf(delimiter);
        while (position >= 0 && !text.startsWith("--", position + delimiter.length())) {
            int start = text.indexOf("\r\n", position) + 2;
            int end = text.indexOf("\r\n" + delimiter, start);
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (end < 0 || headersEnd < 0 || headersEnd > end) break;
            Part part = new Part();
            for (String line : text.substring(start, headersEnd).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            part.data = Arrays.copyOfRange(data, headersEnd + 4, end);
            if (part.name != null) result.add(part);
            position = end + 2;
        }
        return result;
    }

    private static String attribute(String header, String name) {
        Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return matcher.find() ? new String(matcher.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }
}
