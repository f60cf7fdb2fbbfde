/*
 * Checks the two dashboard parsers against one JSON body that holds both key sets, so each
 * assertion shows which key a parser reads and which it ignores. Each test fills a fresh Dashborad
 * through DashboardHelper and reads the result back through the model's getters and public lists.
 * The third test reuses one model across several parses to show what a later body overwrites and
 * what it keeps. The last test checks the balance formatter.
 */
package si.solnolix.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.solnolix.Model.Available;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.HistoryVoucher;
import si.solnolix.Model.IziPackage;
import si.solnolix.Model.Properties;
import si.solnolix.Model.VoucherTypes;

// The two parsers of the cached /api/v2/dashboard body filling the models; one body carries the V2 and the V1 keys.
@RunWith(RobolectricTestRunner.class)
public class DashboardHelperTest {

    /**
     * The pairs differ on purpose. The voucher type has value 5 and amount 10, canCheck true and
     * allowed false, and the history carries both invoiceNumber and invoice. The second package
     * has a null type, no properties or notes, and a promotion whose price object is empty.
     */
    private static final String BODY = """
        {"status": true, "response": {"tariff": "T1", "tariffName": "IZI Smart", "msisdn": "38641234567", "pin": "1234", "puk": "87654321",
          "registered": true,
          "balance": {"amount": 12.5, "currency": "EUR", "expires": "2024-12-31T23:59:59",
            "available": [{"name": "Data", "balance": 1536.5, "unittype": "MB", "infinity": false, "hasEUUnits": true,
                           "euUnits": {"name": "EU data", "balance": 700, "unittype": "MB", "infinity": false}},
                          {"name": "Calls", "infinity": true}],
            "history": [{"id": "h1", "date": "2024-11-02", "amount": 10, "currency": "EUR"}]},
          "vouchers": {"types": [{"id": 3, "name": "5 EUR", "value": 5, "canCheck": true, "amount": 10, "allowed": false, "validity": 30}],
            "history": [{"id": 7, "date": "2024-11-03", "voucherTypeId": 3, "type": 3, "amount": 5, "code": "1111222233334444",
                         "invoiceNumber": "V2-INV", "invoice": "V1-INV"}]},
          "packages": [
            {"id": 11, "type": {"id": "package", "name": "Paketi"}, "name": {"html": "<b>Net</b>", "full": "Net 10"},
             "description": null, "istariff": false, "totalUnits": "10", "unitsType": "GB",
             "price": {"amount": 9.99, "currency": "€", "recurrence": {"text": "monthly"}},
             "properties": [{"name": "data", "amount": null, "resource": {"ref": "infinity"}},
                            {"name": "min", "amount": 100, "isEUUnit": true}, {"name": "sms", "amount": 1.5}],
             "notes": ["note 1"], "attributes": [{"name": "ic_roam", "description": "EU"}],
             "promotion": {"active": true, "unitsInfo": "20", "description": "V1 promo", "price": {"amount": null},
                           "additional": [{"name": "ic_gift", "description": "gift"}], "properties": [{"name": "min", "amount": 200}]}},
            {"id": 12, "type": null, "name": {"full": "Tariff"}, "istariff": true, "promotion": {"price": {}}}]
        }}""";

    @Test
    public void v2FillsModels() {
        Dashborad d = new Dashborad();
        // The V2 parser also takes a Context, here the Robolectric application; the third test
        // passes null instead.
        DashboardHelper.parseDashboardV2(RuntimeEnvironment.getApplication(), BODY, d);

        assertEquals("IZI Smart", d.getTariffName());
        assertEquals("1234", d.getPin());
        assertEquals("87654321", d.getPuk());
        assertTrue(d.isRegistered());

        assertEquals(12.5, d.balance.getAmount(), 0);
        assertEquals("EUR", d.balance.getCurrency());
        // availablesArr keeps the order of the "available" array, so index 0 is Data and index 1
        // is Calls.
        Available data = d.balance.availablesArr.get(0);
        assertTrue(data.isHasEUUnits());
        assertEquals(700, data.euUnits.getBalance(), 0);
        assertEquals("EU data", data.euUnits.getName());
        Available calls = d.balance.availablesArr.get(1);
        assertTrue(calls.isInfinity());
        // Calls has no euUnits key, yet the test expects a euUnits object to exist with a null
        // name rather than a null reference.
        assertNull(calls.euUnits.getName());
        assertEquals(10, d.balance.historyBalanceArr.get(0).getAmount(), 0);

        // V2 keys: value / canCheck / invoiceNumber
        VoucherTypes type = d.vouchers.voucherTypesArr.get(0);
        // 5 comes from "value", not from "amount" 10. isAllowed is true from canCheck, although
        // "allowed" is false.
        assertEquals(5, type.getAmount(), 0);
        assertTrue(type.isAllowed());
        assertEquals(30, type.getValidity());
        assertEquals("V2-INV", d.vouchers.historiesArr.get(0).getInvoice());

        IziPackage net = d.packagesArr.get(0);
        assertEquals("package", net.type.getId());
        assertEquals("<b>Net</b>", net.getHtmlName());
        assertNull(net.getDescription());
        assertEquals(9.99, net.getPrice(), 0);
        assertEquals("monthly", net.getRecurrence());
        // The body has "totalUnits": "10", but only the V1 parser reads it into the model.
        assertNull(net.getTotalUnits());
        Properties unlimited = net.propertiesArr.get(0);
        // A JSON null amount stays null rather than becoming 0, and so does its formatted form.
        assertNull(unlimited.getAmount());
        assertNull(unlimited.getFormattedAmount());
        assertEquals("infinity", unlimited.resource.getRef());
        // A whole amount loses its fraction, so 100 gives "100", while 1.5 keeps a dot and gives
        // "1.5".
        assertEquals("100", net.propertiesArr.get(1).getFormattedAmount());
        assertTrue(net.propertiesArr.get(1).isEUUnit());
        assertEquals("1.5", net.propertiesArr.get(2).getFormattedAmount());
        assertEquals(1, net.notes.length);
        // An attribute's "description" is what getMaxValue returns.
        assertEquals("EU", net.attributesArr.get(0).getMaxValue());
        // a null promotional amount counts as a promotion at 0
        assertTrue(net.isPricePromotion());
        assertEquals(0, net.promotion.getPrice(), 0);
        assertEquals("gift", net.promotion.attributesArr.get(0).getMaxValue());
        assertEquals(200, net.promotion.propertiesArr.get(0).getAmount(), 0);

        IziPackage tariff = d.packagesArr.get(1);
        // "type": null still yields a type object, with a null id.
        assertNull(tariff.type.getId());
        assertNull(tariff.getHtmlName());
        assertTrue(tariff.isTariff());
        // This promotion's price has no amount key at all, unlike the explicit null on the first
        // package, and it does not count as a price promotion.
        assertFalse(tariff.isPricePromotion());
        // Absent notes give an empty array, not null.
        assertEquals(0, tariff.notes.length);
        assertTrue(tariff.propertiesArr.isEmpty());
    }

    @Test
    public void v1ReadsItsOwnKeys() {
        Dashborad d = new Dashborad();
        // The V1 parser takes no Context.
        DashboardHelper.parseDashboard(BODY, d);

        // V1 ignores tariffName, registered, currency, hasEUUnits and euUnits, so each keeps its
        // default.
        assertNull(d.getTariffName());
        assertFalse(d.isRegistered());
        assertEquals(12.5, d.balance.getAmount(), 0);
        assertNull(d.balance.getCurrency());
        assertFalse(d.balance.availablesArr.get(0).isHasEUUnits());
        assertNull(d.balance.availablesArr.get(0).euUnits.getName());

        // V1 keys: amount / allowed / invoice
        VoucherTypes type = d.vouchers.voucherTypesArr.get(0);
        assertEquals(10, type.getAmount(), 0);
        assertFalse(type.isAllowed());
        HistoryVoucher bought = d.vouchers.historiesArr.get(0);
        assertEquals(7, bought.getId());
        assertEquals("V1-INV", bought.getInvoice());
        assertEquals("1111222233334444", bought.getCode());

        IziPackage net = d.packagesArr.get(0);
        assertEquals("10", net.getTotalUnits());
        assertEquals("GB", net.getUnitsType());
        // V1 reads no html name, no type id and no properties. It does read the promotion's active
        // flag and unitsInfo, and it never reports a price promotion.
        assertNull(net.getHtmlName());
        assertNull(net.type.getId());
        assertTrue(net.promotion.isActive());
        assertEquals("20", net.promotion.getUnitsInfo());
        assertTrue(net.propertiesArr.isEmpty());
        assertFalse(net.isPricePromotion());
    }

    @Test
    public void missingKeysAndEmptyListsLeaveDefaults() {
        Dashborad d = new Dashborad();
        // The model is filled from the full body first, so the later parses show what survives.
        DashboardHelper.parseDashboardV2(null, BODY, d);

        // no "response": nothing is read
        DashboardHelper.parseDashboardV2(null, "{\"status\": false}", d);
        // Both packages from the first parse remain.
        assertEquals(2, d.packagesArr.size());

        // an empty package list clears the old one; absent sections keep what was there
        DashboardHelper.parseDashboardV2(null, "{\"response\": {\"packages\": []}}", d);
        assertTrue(d.packagesArr.isEmpty());
        // The balance from the first parse survives because this body has no "balance" key.
        assertEquals(12.5, d.balance.getAmount(), 0);

        Dashborad empty = new Dashborad();
        DashboardHelper.parseDashboard("{\"response\": {\"balance\": {\"available\": []}, \"vouchers\": {}}}", empty);
        // A balance object without "amount" leaves the amount null. A vouchers object with neither
        // "types" nor "history" leaves both lists empty.
        assertNull(empty.balance.getAmount());
        assertTrue(empty.balance.availablesArr.isEmpty());
        assertTrue(empty.vouchers.voucherTypesArr.isEmpty());
        assertTrue(empty.vouchers.historiesArr.isEmpty());

        // a value of the wrong type stops the parse silently, keeping what came before it
        Dashborad broken = new Dashborad();
        // "pin" comes before the number in "balance", where an object is expected, so the pin is
        // read. "vouchers" comes after it, so its valid types list is never reached.
        DashboardHelper.parseDashboardV2(null, "{\"response\": {\"pin\": \"1\", \"balance\": 5, \"vouchers\": {\"types\": [{\"id\": 1}]}}}", broken);
        assertEquals("1", broken.getPin());
        assertNull(broken.balance.getAmount());
        assertTrue(broken.vouchers.voucherTypesArr.isEmpty());
    }

    @Test
    public void prettyBalanceDropsOnlyZeroCents() {
        // 4.999 rounds to 5.00 and shows no cents. 4.99 keeps its cents behind a comma.
        assertEquals("5", DashboardHelper.getBalancePretty(4.999));
        assertEquals("4,99", DashboardHelper.getBalancePretty(4.99));
    }
}
