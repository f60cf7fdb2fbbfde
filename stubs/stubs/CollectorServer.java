// Replaces the marketing SDK's collector server (tag.server of SASCollector.properties,
// http://collector.sdk.example:8081): event batches and sessions, identities and push tokens
// per device, geofence queries (from stubs/geofences.json) and in-app message graphics; and, in place
// of the ad server, spot look-ups (stubs/spots.json) and the creatives they point to (stubs/creatives/).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class CollectorServer {

    public static final String HOST = "collector.sdk.example";
    public static final int PORT = 8081;
    private static final String GEOFENCES_FILE = "stubs/geofences.json";
    private static final String SPOTS_FILE = "stubs/spots.json";
    private static final String CREATIVES_DIR = "stubs/creatives";
    /** served for a spot that has no campaign (null in spots.json) */
    private static final String DEFAULT_CREATIVE = "default.html";
    private static final String GEOFENCE_TYPE = "application/vnd.sas.tag.mobile.geofence+json;version=1";
    private static final int IDLE_MINUTES = 30;
    private static final int MAX_MINUTES = 240;
    /** fences within this distance of the queried point are answered */
    private static final double NEARBY_METRES = 20000;
    private static final Pattern SESSION_COOKIE = Pattern.compile("_SI_M_SID=\"?([^.;\"]+)\\.");

    private static HttpServer server;
    private static JsonObject tenants;
    private static JsonObject spots;
    private static volatile boolean quotedCookies;

    private static final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final Map<String, String> deviceSessions = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> identities = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> targeting = new CopyOnWriteArrayList<>();

    private static final class Session {
        final long started = System.currentTimeMillis();
        volatile long lastSeen = started;

        boolean isLive(long now) {
            return now - lastSeen < IDLE_MINUTES * 60000L && now - started < MAX_MINUTES * 60000L;
        }
    }

    private CollectorServer() {
    }

    //region Start and what the tests read
    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try (Reader reader = new FileReader(GEOFENCES_FILE, StandardCharsets.UTF_8);
             Reader spotsReader = new FileReader(SPOTS_FILE, StandardCharsets.UTF_8)) {
            tenants = JsonParser.parseReader(reader).getAsJsonObject();
            spots = JsonParser.parseReader(spotsReader).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
            server.createContext("/", CollectorServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "collector-stub");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Events received from a device, in order of arrival. */
    public static List<JsonObject> events(String deviceId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject event : events) {
            if (deviceId.equals(text(event, "deviceId"))) {
                result.add(event);
            }
        }
        return result;
    }

    /** The session last opened for a device, or null. */
    public static String session(String deviceId) {
        return deviceSessions.get(deviceId);
    }

    /** The identity bound to a device, or null. */
    public static JsonObject identity(String deviceId) {
        return identities.get(deviceId);
    }

    /** The push token stored for a device, or null. */
    public static String token(String deviceId) {
        return tokens.get(deviceId);
    }

    /** Whether the session cookie's value is sent quoted, as RFC 6265 allows. */
    public static void setQuotedCookies(boolean quoted) {
        quotedCookies = quoted;
    }

    /** URL of a PNG graphic of the given size. */
    public static String graphicUrl(int width, int height) {
        return "http://" + HOST + ":" + PORT + "/graphics/" + width + "x" + height + ".png";
    }

    /** Targeting of the creatives served, decoded, in order of the requests. */
    public static List<Map<String, String>> targeting() {
        return targeting;
    }
    //endregion

    //region Routing
    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            String method = exchange.getRequestMethod();
            if (path[0].equals("graphics") && path.length == 2) {
                graphic(exchange, path[1]);
                return;
            }
            if (path[0].equals("creatives") && path.length >= 2) {
                creative(exchange, path);
                return;
            }
            if (path.length < 2 || !tenants.has(path[1])) {
                // the collector takes nothing more from an unknown tenant
                send(exchange, 422, null, null);
                return;
            }
            JsonObject tenant = tenants.getAsJsonObject(path[1]);
            if (path[0].equals("e") && path.length == 2 && method.equals("POST")) {
                events(exchange);
            } else if (path[0].equals("device") && path.length == 3 && method.equals("POST")) {
                identities.put(path[2], body(exchange).getAsJsonObject());
                send(exchange, 204, null, null);
            } else if (path[0].equals("device") && path.length == 3 && method.equals("DELETE")) {
                send(exchange, identities.remove(path[2]) == null ? 404 : 204, null, null);
            } else if (path[0].equals("tokens") && path.length == 3 && method.equals("PUT")) {
                tokens.put(path[2], text(body(exchange).getAsJsonObject(), "token"));
                send(exchange, 204, null, null);
            } else if (path[0].equals("geofences") && path.length == 3 && method.equals("GET")) {
                geofences(exchange, tenant.getAsJsonArray(path[2]));
            } else if (path[0].equals("spots") && path.length == 5 && method.equals("GET")) {
                spot(exchange, spots.getAsJsonObject(path[1]), path[3], path[4]);
            } else {
                send(exchange, 404, null, null);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
    //endregion

    //region Events and sessions
    private static void events(HttpExchange exchange) throws IOException {
        JsonArray batch = body(exchange).getAsJsonArray();
        long now = System.currentTimeMillis();

        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher m = SESSION_COOKIE.matcher(cookies == null ? "" : cookies);
        String sessionId = m.find() ? m.group(1) : null;
        Session session = sessionId == null ? null : sessions.get(sessionId);

        boolean newSession = session == null || !session.isLive(now);
        String deviceId = null;
        for (JsonElement element : batch) {
            JsonObject event = element.getAsJsonObject();
            deviceId = text(event, "deviceId");
            JsonObject attributes = event.getAsJsonObject("eventAttributes");
            String flags = attributes == null ? null : text(attributes, "flags");
            newSession |= flags != null && flags.contains("ns");
        }

        if (newSession) {
            sessionId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            session = new Session();
            sessions.put(sessionId, session);
            String value = sessionId + "." + IDLE_MINUTES + "." + MAX_MINUTES;
            exchange.getResponseHeaders().add("Set-Cookie", "_SI_M_SID=" + (quotedCookies ? "\"" + value + "\"" : value) + "; Path=/");
        }
        session.lastSeen = now;
        if (deviceId != null) {
            deviceSessions.put(deviceId, sessionId);
        }
        for (JsonElement element : batch) {
            events.add(element.getAsJsonObject());
        }
        send(exchange, 204, null, null);
    }
    //endregion

    //region Ad spots and creatives
    /** GET spots/<tenant>/<device>/<application>/<spot>: the URL of the spot's creative, 404 for an unknown spot. */
    private static void spot(HttpExchange exchange, JsonObject tenantSpots, String application, String spotId) throws IOException {
        JsonObject applicationSpots = tenantSpots == null ? null : tenantSpots.getAsJsonObject(application);
        if (applicationSpots == null || !applicationSpots.has(spotId)) {
            send(exchange, 404, null, null);
            return;
        }
        JsonElement creative = applicationSpots.get(spotId);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", "http://" + HOST + ":" + PORT + "/creatives/" + (creative.isJsonNull() ? DEFAULT_CREATIVE : creative.getAsString()));
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET creatives/<file>[/<key>=<value>...]: the creative; the SDK appends the targeting, values Base64 with -/. for /+. */
    private static void creative(HttpExchange exchange, String[] path) throws IOException {
        File file = new File(CREATIVES_DIR, path[1]);
        if (!file.isFile()) {
            send(exchange, 404, null, null);
            return;
        }
        Map<String, String> tags = new HashMap<>();
        for (int i = 2; i < path.length; i++) {
            String[] kv = path[i].split("=", 2);
            tags.put(kv[0], kv.length < 2 ? null
                    : new String(Base64.getDecoder().decode(kv[1].replace('-', '/').replace('.', '+')), StandardCharsets.UTF_8));
        }
        targeting.add(tags);
        send(exchange, 200, "text/html; charset=UTF-8", Files.readAllBytes(file.toPath()));
    }
    //endregion

    //region Geofences and graphics
    private static void geofences(HttpExchange exchange, JsonArray fences) throws IOException {
        if (fences == null) {
            send(exchange, 404, null, null);
            return;
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv[1]);
        }
        double latitude = Double.parseDouble(query.get("latitude"));
        double longitude = Double.parseDouble(query.get("longitude"));

        JsonArray near = new JsonArray();
        for (JsonElement fence : fences) {
            JsonObject f = fence.getAsJsonObject();
            if (metres(latitude, longitude, f.get("latitude").getAsDouble(), f.get("longitude").getAsDouble()) <= NEARBY_METRES) {
                near.add(f);
            }
        }
        JsonObject bounding = new JsonObject();
        bounding.addProperty("id", "bounding");
        bounding.addProperty("latitude", latitude);
        bounding.addProperty("longitude", longitude);
        bounding.addProperty("radius", NEARBY_METRES);
        JsonObject answer = new JsonObject();
        answer.add("regions", near);
        answer.add("boundingRegion", bounding);
        send(exchange, 200, GEOFENCE_TYPE, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static void graphic(HttpExchange exchange, String name) throws IOException {
        Matcher m = Pattern.compile("(\\d+)x(\\d+)\\.png").matcher(name);
        if (!m.matches()) {
            send(exchange, 404, null, null);
            return;
        }
        BufferedImage image = new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1e88e5));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }
    //endregion

    //region HTTP helpers
    private static JsonElement body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
    //endregion
}
