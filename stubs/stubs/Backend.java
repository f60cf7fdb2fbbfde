// Replaces the operator's backend that the app's si.solnolix.Connection tasks call over HTTPS:
// https://api.app-backend.example (auth/init, auth/verify, version, dashboard, package/{id}/activate)
// and https://api.service.example (voucher purchase, status, cash-in, voucher PIN top-up), together with
// the SMS gateway that delivers the login codes (an outbox here, also logged). Subscribers, packages,
// voucher types and voucher PINs come from stubs/backend-seed.json; their state is kept in memory.
// The card payment page is the billing stand-in PaymentPage.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    //region Fields

    /** A request as the server received it. */
    public static final class Request {
        public final String method, host, path, language, authorization, body;

        Request(String method, String host, String path, String language, String authorization, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.language = language;
            this.authorization = authorization;
            this.body = body;
        }
    }

    // Robolectric may load this class once per sandbox: the server in use is kept JVM-wide under this key
    private static final String SERVER_KEY = "stubs.Backend.server";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int MAX_CODE_REQUESTS = 3;
    private static final long CODE_REQUEST_WINDOW = 15 * 60 * 1000L;
    private static final Pattern PACKAGE_ACTIVATE = Pattern.compile("/api/v2/package/(\\d+)/activate");
    private static final Pattern VOUCHER_STATUS = Pattern.compile("/api/v2/voucher/(\\d+)");
    private static final Pattern VOUCHER_CASH_IN = Pattern.compile("/api/v2/voucher/(\\d+)/activate");
    private static final SecureRandom random = new SecureRandom();

    private static HttpServer server;
    private static JsonObject seed;
    private static String androidVersion;
    private static int nextId;
    private static final Map<String, JsonObject> subscribers = new HashMap<>();
    private static final Map<String, JsonObject> pins = new HashMap<>();
    private static final Map<Integer, JsonObject> transactions = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String[]> pendingCodes = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, List<Long>> codeRequests = new HashMap<>();
    private static final List<String> outbox = new ArrayList<>();
    private static final List<Request> requests = new ArrayList<>();

    //endregion

    //region Control

    /** Starts the server once (on port 443 at the address api.app-backend.example resolves to), loading the seed. */
    public static synchronized void start() throws Exception {
        Object running = System.getProperties().get(SERVER_KEY);
        if (server != null && running == server)
            return;
        if (running != null)
            ((HttpServer) running).stop(0);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/stub.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        reset();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.app-backend.example"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Backend::handle);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        https.start();
        server = https;
        System.getProperties().put(SERVER_KEY, https);
        log("listening on " + https.getAddress());
    }

    /** Reloads the seed: subscribers' state, version, tokens, codes, transactions, outbox and requests start anew. */
    public static synchronized void reset() throws Exception {
        try (FileReader reader = new FileReader("stubs/backend-seed.json", StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        androidVersion = seed.get("androidVersion").getAsString();
        nextId = 1000;
        subscribers.clear();
        pins.clear();
        for (JsonElement p : seed.getAsJsonArray("voucherPins"))
            pins.put(p.getAsJsonObject().get("pin").getAsString(), pin(p.getAsJsonObject().get("value").getAsDouble()));
        for (JsonElement s : seed.getAsJsonArray("subscribers")) {
            JsonObject sub = s.getAsJsonObject().deepCopy();
            subscribers.put(key(sub.get("msisdn").getAsString()), sub);
            for (JsonElement card : sub.getAsJsonArray("vouchers"))
                pins.put(card.getAsJsonObject().get("code").getAsString(), pin(card.getAsJsonObject().get("amount").getAsDouble()));
        }
        transactions.clear();
        tokens.clear();
        pendingCodes.clear();
        lastCodes.clear();
        codeRequests.clear();
        outbox.clear();
        requests.clear();
        PaymentPage.reset();
    }

    /** Sets the app version that GET /api/v2/version answers. */
    public static synchronized void setVersion(String version) {
        androidVersion = version;
    }

    /** The last login code "sent" by SMS to this number (any of its forms), or null. */
    public static synchronized String lastCode(String msisdn) {
        return lastCodes.get(key(msisdn));
    }

    /** The SMS messages sent, as "msisdn: text". */
    public static synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The requests received, in order. */
    public static synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** Issues a token for a known number, as auth/verify does after a right code. */
    public static synchronized String tokenFor(String msisdn) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, key(msisdn));
        return token;
    }

    /** The subscriber's current balance. */
    public static synchronized double balance(String msisdn) {
        return subscribers.get(key(msisdn)).getAsJsonObject("balance").get("amount").getAsDouble();
    }

    //endregion

    //region Routing

    private static void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (Backend.class) {
                requests.add(new Request(method, ex.getRequestHeaders().getFirst("Host"), path,
                        ex.getRequestHeaders().getFirst("language"), ex.getRequestHeaders().getFirst("Authorization"), body));
                log(method + " " + path + (body.isEmpty() ? "" : " " + body));
                if (path.startsWith("/pay/")) {
                    PaymentPage.handle(ex, Integer.parseInt(path.substring(5)));
                    return;
                }
                if (method.equals("POST") && path.equals("/api/v2/auth/init")) {
                    init(ex, json(body));
                    return;
                }
                if (method.equals("POST") && path.equals("/api/v2/auth/verify")) {
                    verify(ex, json(body));
                    return;
                }
                if (method.equals("GET") && path.equals("/api/v2/version")) {
                    JsonObject response = new JsonObject();
                    response.addProperty("android", androidVersion);
                    send(ex, 200, ok(response));
                    return;
                }

                JsonObject sub = subscriber(ex);
                if (sub == null) {
                    send(ex, 401, status(false, "Unauthorized"));
                    return;
                }
                Matcher m;
                if (method.equals("GET") && path.equals("/api/v2/dashboard"))
                    send(ex, 200, ok(dashboard(sub)));
                else if (method.equals("POST") && (m = PACKAGE_ACTIVATE.matcher(path)).matches())
                    activatePackage(ex, sub, Integer.parseInt(m.group(1)));
                else if (method.equals("POST") && path.equals("/api/v2/voucher"))
                    buyVoucher(ex, sub, json(body));
                else if (method.equals("GET") && (m = VOUCHER_STATUS.matcher(path)).matches())
                    voucherStatus(ex, sub, Integer.parseInt(m.group(1)));
                else if (method.equals("POST") && (m = VOUCHER_CASH_IN.matcher(path)).matches())
                    cashIn(ex, sub, Integer.parseInt(m.group(1)));
                else if (method.equals("POST") && path.equals("/api/v2/voucher/activate"))
                    redeemPin(ex, json(body));
                else
                    send(ex, 404, status(false, "Not found"));
            }
        } catch (Exception e) {
            log("error: " + e);
            try {
                send(ex, 400, status(false, "Bad request"));
            } catch (Exception ignored) {
            }
        }
    }

    //endregion

    //region Auth

    private static void init(HttpExchange ex, JsonObject body) throws Exception {
        String key = key(body.get("msisdn").getAsString());
        JsonObject sub = subscribers.get(key);
        if (sub == null) {
            JsonObject answer = status(false, "Številka ni številka operaterja.");
            answer.addProperty("code", 2);
            send(ex, 200, answer);
            return;
        }
        long now = System.currentTimeMillis();
        List<Long> times = codeRequests.computeIfAbsent(key, k -> new ArrayList<>());
        times.removeIf(t -> now - t > CODE_REQUEST_WINDOW);
        if (times.size() >= MAX_CODE_REQUESTS) {
            JsonObject answer = status(false, "Preveč zahtev za kodo, poskusite čez 15 minut.");
            answer.addProperty("code", 2);
            send(ex, 403, answer);
            return;
        }
        times.add(now);

        String code = String.format("%06d", random.nextInt(1000000));
        String node = "node-" + (1 + random.nextInt(9));
        pendingCodes.put(key, new String[]{code, node});
        lastCodes.put(key, code);
        String msisdn = sub.get("msisdn").getAsString();
        outbox.add(msisdn + ": Vaša koda za prijavo je " + code);
        log("SMS to " + msisdn + ": login code " + code);

        JsonObject response = new JsonObject();
        response.addProperty("msisdn", msisdn);
        response.addProperty("node", node);
        JsonObject answer = ok(response);
        answer.addProperty("code", 0);
        send(ex, 200, answer);
    }

    private static void verify(HttpExchange ex, JsonObject body) throws Exception {
        String key = key(body.get("msisdn").getAsString());
        String[] pending = pendingCodes.get(key);
        if (pending == null || !pending[0].equals(body.get("challenge").getAsString().trim())
                || !pending[1].equals(body.get("node").getAsString())) {
            send(ex, 200, status(false, "Napačna koda."));
            return;
        }
        pendingCodes.remove(key);
        JsonObject response = new JsonObject();
        response.addProperty("token", tokenFor(key));
        send(ex, 200, ok(response));
    }

    private static JsonObject subscriber(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer "))
            return null;
        String key = tokens.get(auth.substring(7).trim());
        return key == null ? null : subscribers.get(key);
    }

    //endregion

    //region Dashboard

    private static JsonObject dashboard(JsonObject sub) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"tariff", "tariffName", "msisdn", "pin", "puk", "registered", "subscription_sk"})
            d.add(k, sub.get(k));

        JsonObject balance = sub.getAsJsonObject("balance").deepCopy();
        balance.addProperty("currency", currency());
        for (JsonElement a : balance.getAsJsonArray("available"))
            a.getAsJsonObject().addProperty("hasEUUnits", a.getAsJsonObject().has("euUnits"));
        for (JsonElement h : balance.getAsJsonArray("history"))
            h.getAsJsonObject().addProperty("currency", currency());
        d.add("balance", balance);

        JsonObject vouchers = new JsonObject();
        JsonArray types = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("voucherTypes")) {
            JsonObject type = t.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", type.get("id"));
            out.add("name", type.get("name"));
            out.add("value", type.get("value"));
            out.add("amount", type.get("value"));
            out.addProperty("canCheck", allowed(sub, type));
            out.addProperty("allowed", allowed(sub, type));
            out.add("validity", type.get("validity"));
            types.add(out);
        }
        JsonArray history = new JsonArray();
        for (JsonElement c : sub.getAsJsonArray("vouchers")) {
            JsonObject card = c.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", card.get("id"));
            out.add("date", card.get("date"));
            out.add("voucherTypeId", card.get("type"));
            out.add("type", card.get("type"));
            out.add("amount", card.get("amount"));
            out.addProperty("status", "USPEŠNO");
            out.add("code", card.get("code"));
            out.add("serialNumber", card.get("serial"));
            out.add("serial", card.get("serial"));
            out.add("invoiceNumber", card.get("invoice"));
            out.add("invoice", card.get("invoice"));
            history.add(out);
        }
        vouchers.add("types", types);
        vouchers.add("history", history);
        d.add("vouchers", vouchers);

        JsonArray packages = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("packages")) {
            JsonObject pkg = p.getAsJsonObject().deepCopy();
            JsonObject first = effectiveProperties(pkg).get(0);
            boolean active = sub.getAsJsonArray("activePackages").contains(pkg.get("id"));
            pkg.addProperty("active", active);
            pkg.addProperty("totalUnits", first.get("amount").isJsonNull() ? "∞" : formatted(first.get("amount").getAsDouble()));
            pkg.addProperty("unitsType", first.get("unitType").getAsString());
            pkg.addProperty("availableUnits", first.get("amount").isJsonNull() ? 0 : first.get("amount").getAsInt());
            packages.add(pkg);
        }
        d.add("packages", packages);
        return d;
    }

    private static boolean allowed(JsonObject sub, JsonObject type) {
        String today = LocalDate.now().toString();
        double spent = 0;
        for (JsonElement c : sub.getAsJsonArray("vouchers"))
            if (c.getAsJsonObject().get("date").getAsString().startsWith(today))
                spent += c.getAsJsonObject().get("amount").getAsDouble();
        return type.get("allowed").getAsBoolean()
                && spent + type.get("value").getAsDouble() <= seed.get("dailyCardLimit").getAsDouble();
    }

    //endregion

    //region Packages

    private static void activatePackage(HttpExchange ex, JsonObject sub, int id) throws Exception {
        JsonObject pkg = null;
        for (JsonElement p : seed.getAsJsonArray("packages"))
            if (p.getAsJsonObject().get("id").getAsInt() == id)
                pkg = p.getAsJsonObject();
        if (pkg == null) {
            send(ex, 404, titled(false, "Aktivacija ni uspela", "Paket ne obstaja."));
            return;
        }
        String name = pkg.getAsJsonObject("name").get("full").getAsString();
        JsonObject promotion = pkg.getAsJsonObject("promotion");
        double price = promotion != null && promotion.has("price") && promotion.getAsJsonObject("price").has("amount")
                ? promotion.getAsJsonObject("price").get("amount").getAsDouble()
                : pkg.getAsJsonObject("price").get("amount").getAsDouble();
        JsonObject balance = sub.getAsJsonObject("balance");
        double amount = balance.get("amount").getAsDouble();
        if (amount < price) {
            send(ex, 200, titled(false, "Aktivacija ni uspela", "Za " + name + " (" + money(price)
                    + ") na računu ni dovolj dobroimetja (" + money(amount) + ")."));
            return;
        }

        balance.addProperty("amount", round(amount - price));
        for (JsonObject prop : effectiveProperties(pkg))
            addUnits(balance.getAsJsonArray("available"), prop);
        if (pkg.get("istariff").getAsBoolean())
            sub.addProperty("tariffName", name);
        if (!sub.getAsJsonArray("activePackages").contains(pkg.get("id")))
            sub.getAsJsonArray("activePackages").add(pkg.get("id"));
        send(ex, 200, titled(true, "Aktivacija uspela", name + " je aktiviran. Z računa je bilo odšteto " + money(price) + "."));
    }

    // The package's properties, with the amounts of same-named promotion properties where there are such
    private static List<JsonObject> effectiveProperties(JsonObject pkg) {
        List<JsonObject> props = new ArrayList<>();
        JsonObject promotion = pkg.getAsJsonObject("promotion");
        for (JsonElement p : pkg.getAsJsonArray("properties")) {
            JsonObject prop = p.getAsJsonObject().deepCopy();
            if (promotion != null && promotion.has("properties"))
                for (JsonElement q : promotion.getAsJsonArray("properties"))
                    if (q.getAsJsonObject().get("name").equals(prop.get("name")))
                        prop.add("amount", q.getAsJsonObject().get("amount"));
            props.add(prop);
        }
        return props;
    }

    // Adds a property's units to the available units of its unit type (EU units to that entry's euUnits)
    private static void addUnits(JsonArray available, JsonObject prop) {
        String unit = prop.get("unitType").getAsString();
        JsonObject entry = null;
        for (JsonElement a : available)
            if (a.getAsJsonObject().get("unittype").getAsString().equals(unit))
                entry = a.getAsJsonObject();
        if (entry == null) {
            entry = units(prop.get("name").getAsString(), unit);
            entry.addProperty("expires", LocalDateTime.now().plusDays(30).format(DATE));
            available.add(entry);
        }
        if (prop.has("isEUUnit") && prop.get("isEUUnit").getAsBoolean()) {
            if (!entry.has("euUnits"))
                entry.add("euUnits", units(prop.get("name").getAsString(), unit));
            entry = entry.getAsJsonObject("euUnits");
        }
        if (prop.get("amount").isJsonNull())
            entry.addProperty("infinity", true);
        else if (!entry.get("infinity").getAsBoolean())
            entry.addProperty("balance", round(entry.get("balance").getAsDouble() + prop.get("amount").getAsDouble()));
    }

    private static JsonObject units(String name, String unit) {
        JsonObject units = new JsonObject();
        units.addProperty("name", name);
        units.addProperty("balance", 0);
        units.addProperty("unittype", unit);
        units.addProperty("infinity", false);
        return units;
    }

    //endregion

    //region Vouchers

    private static void buyVoucher(HttpExchange ex, JsonObject sub, JsonObject body) throws Exception {
        JsonObject type = voucherType(body.get("type").getAsInt());
        if (type == null || !allowed(sub, type)) {
            send(ex, 200, status(false, type == null ? "Neznana vrednost." : "Dnevni znesek nakupov je presežen."));
            return;
        }
        JsonObject txn = new JsonObject();
        int id = nextId++;
        txn.addProperty("id", id);
        txn.add("msisdn", sub.get("msisdn"));
        txn.add("type", type.get("id"));
        txn.add("amount", type.get("value"));
        txn.add("returnSuccess", body.get("returnSuccess"));
        txn.add("returnFailed", body.get("returnFailed"));
        txn.addProperty("status", "V TEKU");
        transactions.put(id, txn);

        JsonObject response = new JsonObject();
        response.addProperty("id", id);
        response.addProperty("redirect", "https://api.service.example/pay/" + id);
        send(ex, 200, ok(response));
    }

    private static void voucherStatus(HttpExchange ex, JsonObject sub, int id) throws Exception {
        JsonObject txn = transactions.get(id);
        if (txn == null || !txn.get("msisdn").equals(sub.get("msisdn"))) {
            send(ex, 404, status(false, "Transakcija ne obstaja."));
            return;
        }
        JsonObject response = new JsonObject();
        response.add("status", txn.get("status"));
        response.add("id", txn.has("voucherId") ? txn.get("voucherId") : txn.get("id"));
        send(ex, 200, ok(response));
    }

    private static void cashIn(HttpExchange ex, JsonObject sub, int id) throws Exception {
        for (JsonElement c : sub.getAsJsonArray("vouchers")) {
            JsonObject card = c.getAsJsonObject();
            if (card.get("id").getAsInt() == id) {
                redeem(ex, sub, card.get("code").getAsString());
                return;
            }
        }
        send(ex, 200, status(false, "Vrednostnica ne obstaja."));
    }

    private static void redeemPin(HttpExchange ex, JsonObject body) throws Exception {
        JsonObject sub = subscribers.get(key(body.get("msisdn").getAsString()));
        if (sub == null) {
            send(ex, 200, status(false, "Številka ni številka operaterja."));
            return;
        }
        redeem(ex, sub, body.get("pin").getAsString().replace(" ", ""));
    }

    // Puts an unused voucher PIN's value on the subscriber's balance, once
    private static void redeem(HttpExchange ex, JsonObject sub, String code) throws Exception {
        JsonObject pin = pins.get(code);
        if (pin == null || pin.get("used").getAsBoolean()) {
            send(ex, 200, status(false, pin == null ? "Koda vrednostnice ni pravilna." : "Vrednostnica je že unovčena."));
            return;
        }
        pin.addProperty("used", true);
        double value = pin.get("value").getAsDouble();
        JsonObject balance = sub.getAsJsonObject("balance");
        balance.addProperty("amount", round(balance.get("amount").getAsDouble() + value));
        JsonObject topUp = new JsonObject();
        topUp.addProperty("id", String.valueOf(nextId++));
        topUp.addProperty("date", LocalDateTime.now().format(DATE));
        topUp.addProperty("amount", value);
        balance.getAsJsonArray("history").add(topUp);
        send(ex, 200, status(true, "Račun je napolnjen z " + money(value) + "."));
    }

    private static JsonObject voucherType(int id) {
        for (JsonElement t : seed.getAsJsonArray("voucherTypes"))
            if (t.getAsJsonObject().get("id").getAsInt() == id)
                return t.getAsJsonObject();
        return null;
    }

    static JsonObject transaction(int id) {
        return transactions.get(id);
    }

    // A paid transaction: its value card is created in the buyer's voucher history, with a code usable as a PIN
    static void completePurchase(JsonObject txn) {
        JsonObject sub = subscribers.get(key(txn.get("msisdn").getAsString()));
        int id = nextId++;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 16; i++)
            code.append(random.nextInt(10));
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("date", LocalDateTime.now().format(DATE));
        card.add("type", txn.get("type"));
        card.add("amount", txn.get("amount"));
        card.addProperty("code", code.toString());
        card.addProperty("serial", String.format("SN%010d", id));
        card.addProperty("invoice", String.format("R-%d-%06d", LocalDate.now().getYear(), id));
        sub.getAsJsonArray("vouchers").add(card);
        pins.put(code.toString(), pin(txn.get("amount").getAsDouble()));
        txn.addProperty("voucherId", id);
        txn.addProperty("status", "USPEŠNO");
        log("card " + id + " (" + money(txn.get("amount").getAsDouble()) + ") created for " + sub.get("msisdn").getAsString());
    }

    private static JsonObject pin(double value) {
        JsonObject pin = new JsonObject();
        pin.addProperty("value", value);
        pin.addProperty("used", false);
        return pin;
    }

    //endregion

    //region Helpers

    // The national part of a number: its last 8 digits, so 38640111222, 040111222 and +386 40 111 222 are one
    private static String key(String msisdn) {
        String digits = msisdn.replaceAll("\\D", "");
        return digits.length() > 8 ? digits.substring(digits.length() - 8) : digits;
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static JsonObject ok(JsonObject response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("response", response);
        return answer;
    }

    private static JsonObject status(boolean status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject titled(boolean status, String title, String message) {
        JsonObject answer = status(status, message);
        answer.addProperty("title", title);
        return answer;
    }

    private static String currency() {
        return seed.get("currency").getAsString();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String formatted(double value) {
        return value % 1 == 0 ? String.valueOf((int) value) : String.valueOf(value);
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f %s", value, currency()).replace('.', ',');
    }

    // Non-ASCII characters are sent as \\u escapes, so the body reads the same in any default charset
    private static void send(HttpExchange ex, int code, JsonObject body) throws Exception {
        StringBuilder out = new StringBuilder();
        for (char c : body.toString().toCharArray())
            out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        byte[] bytes = out.toString().getBytes(StandardCharsets.US_ASCII);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static void log(String message) {
        System.out.println("[backend] " + message);
    }

    //endregion
}
