package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the restaurant's ordering server, which can't be had here: the app's four calls under
 * /api/, over stubs/ordering-data.txt. Run: java stubs/OrderingServer.java PORT; tests call start(0).
 * A postcode's district is its part before the space, or the whole code when it has none.
 */
public class OrderingServer {

    private final List<String[]> mRestaurants = new ArrayList<>();
    private final List<String[]> mAreas = new ArrayList<>();
    private final List<String[]> mPostcodes = new ArrayList<>();
    /** What update user info was sent, by phone. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private HttpServer mServer;

    public static OrderingServer start(int port) throws IOException {
        OrderingServer server = new OrderingServer();
        for (String line : Files.readAllLines(Paths.get("stubs/ordering-data.txt"))) {
            String[] fields = line.split("\\|");
            if (fields[0].equals("restaurant")) {
                server.mRestaurants.add(fields);
            } else if (fields[0].equals("area")) {
                server.mAreas.add(fields);
            } else if (fields[0].equals("postcode")) {
                server.mPostcodes.add(fields);
            }
        }
        server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.mServer.createContext("/api/", server::handle);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    params.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
        }
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/restaurant":
                answer = restaurant(params.get("restaurantId"));
                break;
            case "/api/checkZipCode":
                answer = checkZipCode(params.getOrDefault("zipCode", ""), params.get("restaurantId"));
                break;
            case "/api/updateUserInfo":
                answer = updateUserInfo(params);
                break;
            case "/api/postcodes":
                answer = postcodes(params.get("countryId"), params.getOrDefault("text", ""));
                break;
            default:
                answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String[] findRestaurant(String id) {
        for (String[] restaurant : mRestaurants) {
            if (restaurant[1].equals(id)) {
                return restaurant;
            }
        }
        return null;
    }

    private String restaurant(String id) {
        String[] restaurant = findRestaurant(id);
        return restaurant == null ? null : String.format("{\"restaurant\":{\"id\":%s,\"countryId\":%s,"
                + "\"country\":{\"code\":%s}}}", restaurant[1], restaurant[3], quote(restaurant[4]));
    }

    private static String normalize(String postcode) {
        return postcode.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private String checkZipCode(String zipCode, String restaurantId) {
        String[] restaurant = findRestaurant(restaurantId);
        String district = zipCode.trim().split(" ")[0].toUpperCase(Locale.ROOT);
        for (String[] area : mAreas) {
            if (restaurant != null && area[1].equals(restaurantId) && area[2].equals(district)) {
                boolean known = false;
                for (String[] postcode : mPostcodes) {
                    known |= postcode[1].equals(restaurant[3]) && normalize(postcode[2]).equals(normalize(zipCode));
                }
                return "{\"valid\":true,\"existingInDB\":" + known + ",\"price\":" + area[3] + "}";
            }
        }
        return "{\"valid\":false,\"existingInDB\":false,\"price\":0}";
    }

    private String updateUserInfo(Map<String, String> params) {
        boolean ok = true;
        for (String key : new String[]{"name", "address", "phone"}) {
            ok &= !params.getOrDefault(key, "").trim().isEmpty();
        }
        users.put(params.getOrDefault("phone", ""), params);
        return "{\"result\":\"" + (ok ? "OK" : "ERROR") + "\"}";
    }

    private String postcodes(String countryId, String text) {
        List<String> found = new ArrayList<>();
        for (String[] postcode : mPostcodes) {
            if (found.size() < 10 && postcode[1].equals(countryId) && normalize(postcode[2]).startsWith(normalize(text))) {
                found.add(quote(postcode[2]));
            }
        }
        return "{\"postcodes\":[" + String.join(",", found) + "]}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        OrderingServer server = start(Integer.parseInt(args[0]));
        System.out.println("Ordering server on http://127.0.0.1:" + server.getPort() + "/api/");
    }
}
