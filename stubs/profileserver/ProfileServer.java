/*
 * Stand-in for the profile server that CustomCallback talks to (not available here): a small HTTP
 * server on this machine that keeps the users in memory, optionally loaded from a JSON array file.
 * Start: mvn -q compile exec:java -Dexec.mainClass=profileserver.ProfileServer -Dexec.args="18080 users.json"
 */
package profileserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ProfileServer implements HttpHandler {

    private final HttpServer server;
    private final JsonArray users;
    private int nextId = 1;

    public ProfileServer(int port, JsonArray users) throws IOException {
        this.users = users;
        for (JsonElement user : users) {
            if (!user.getAsJsonObject().has("id")) {
                user.getAsJsonObject().addProperty("id", String.valueOf(nextId++));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static void main(String[] args) throws IOException {
        JsonArray users = new JsonArray();
        if (args.length > 1) {
            try (Reader reader = new FileReader(args[1])) {
                users = JsonParser.parseReader(reader).getAsJsonArray();
            }
        }
        new ProfileServer(Integer.parseInt(args[0]), users).start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange), StandardCharsets.UTF_8);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(body));
        JsonObject answer;
        if (path.equals("/users")) {
            answer = find(params.get("name"), params.get("number"));
        } else if (path.equals("/users/match")) {
            answer = find(null, params.get("number"));
        } else if (path.equals("/users/update")) {
            answer = update(JsonParser.parseString(body).getAsJsonObject());
        } else if (path.equals("/users/delete")) {
            answer = delete(params.get("id"));
        } else if (path.equals("/location")) {
            answer = locate(params.get("phone"), params.get("loc_info"));
        } else {
            answer = answer(false, "Unknown request", null);
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The user with this number, and with this first name when one is given. */
    private JsonObject find(String name, String number) {
        if (number == null || number.isEmpty()) {
            return answer(false, "No data available", null);
        }
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (number.equals(text(user, "phone")) && (name == null || name.equalsIgnoreCase(text(user, "first_name")))) {
                return answer(true, "User found", user);
            }
        }
        return answer(false, "please create account first", null);
    }

    private JsonObject update(JsonObject changes) {
        JsonObject user = byId(text(changes, "id"));
        if (user == null) {
            return answer(false, "please create account first", null);
        }
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            user.add(change.getKey(), change.getValue());
        }
        return answer(true, "Profile updated", user);
    }

    private JsonObject delete(String id) {
        JsonObject user = byId(id);
        if (user == null) {
            return answer(false, "No data available", null);
        }
        users.remove(user);
        return answer(true, "Account deleted", null);
    }

    /** Where a number was last seen; only an asker who shares their own location may see it. */
    private JsonObject locate(String phone, String locInfo) {
        if (!"on".equals(locInfo)) {
            return answer(false, "Turn your location on to see others", null);
        }
        JsonElement data = find(null, phone).get("data");
        JsonObject user = data.isJsonObject() ? data.getAsJsonObject() : null;
        if (user == null || !"on".equals(text(user, "loc_info"))
                || text(user, "current_lat").isEmpty() || text(user, "current_long").isEmpty()) {
            return answer(false, "No data available", null);
        }
        JsonObject location = new JsonObject();
        location.addProperty("name", text(user, "first_name") + " " + text(user, "last_name"));
        location.addProperty("location", text(user, "country_name"));
        location.addProperty("provider", text(user, "simoperator_name"));
        location.addProperty("latitude", Double.parseDouble(text(user, "current_lat")));
        location.addProperty("longitude", Double.parseDouble(text(user, "current_long")));
        return answer(true, "Location found", location);
    }

    private JsonObject byId(String id) {
        for (JsonElement element : users) {
            if (element.getAsJsonObject().has("id") && text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject answer(boolean type, String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", type);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty() && !query.startsWith("{")) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
