// Billing stand-in: replaces the card payment provider's page that the redirect of POST
// https://api.service.example/api/v2/voucher points to (https://api.service.example/pay/{id}), which the
// app opens in CreditCardActivity's WebView. No card is entered here: the page answers unpaid (the buyer
// leaves without paying: the transaction ends PREKLICANO) unless a test marks the transaction paid
// (markPaid: USPEŠNO, the value card is created) or declined by the bank (markDeclined: NEUSPEŠNO).
// It then sends the browser to the return URL the app gave for success or failure.
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public final class PaymentPage {

    //region Fields

    private static final Set<Integer> paid = new HashSet<>();
    private static final Set<Integer> declined = new HashSet<>();

    //endregion

    //region Control

    /** The card holder pays transaction id: the page settles it as paid. */
    public static void markPaid(int id) {
        synchronized (Backend.class) {
            paid.add(id);
        }
    }

    /** The bank declines transaction id: the page settles it as failed. */
    public static void markDeclined(int id) {
        synchronized (Backend.class) {
            declined.add(id);
        }
    }

    static void reset() {
        paid.clear();
        declined.clear();
    }

    //endregion

    //region Page

    // Called by Backend under its lock for GET /pay/{id}
    static void handle(HttpExchange ex, int id) throws Exception {
        JsonObject txn = Backend.transaction(id);
        if (txn == null) {
            answer(ex, 404, null, "Transakcija ne obstaja.");
            return;
        }
        if (txn.get("status").getAsString().equals("V TEKU")) {
            if (paid.contains(id))
                Backend.completePurchase(txn);
            else
                txn.addProperty("status", declined.contains(id) ? "NEUSPEŠNO" : "PREKLICANO");
        }
        boolean success = txn.get("status").getAsString().equals("USPEŠNO");
        String location = txn.get(success ? "returnSuccess" : "returnFailed").getAsString();
        Backend.log("payment page " + id + ": " + txn.get("status").getAsString() + " -> " + location);
        answer(ex, 302, location, success ? "Plačilo uspešno." : "Plačilo ni bilo izvedeno.");
    }

    private static void answer(HttpExchange ex, int code, String location, String text) throws Exception {
        byte[] bytes = ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        if (location != null)
            ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    //endregion
}
