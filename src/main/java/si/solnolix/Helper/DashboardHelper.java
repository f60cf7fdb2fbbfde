/*
 * Stores the raw dashboard JSON text in private shared preferences and turns that JSON into a
 * Dashborad model. saveDashborad and getDashboard use the same preferences file and key, so a
 * string saved earlier can be read back and given to a parser. Both parsers read the top-level
 * "response" object and copy each key that is present into the caller's Dashborad, building new
 * balance, voucher and package objects. They expect different key names and nesting, and only
 * parseDashboardV2 also binds a subscription identity through SASCollector. getBalancePretty
 * formats a double with a comma as the decimal separator and drops the decimals when they round to
 * zero.
 */
package si.solnolix.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralnoro.mkt.mobile.sdk.SASCollector;

import org.json.JSONArray;
import org.json.JSONObject;

import si.solnolix.Model.Attributes;
import si.solnolix.Model.Available;
import si.solnolix.Model.Balance;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.HistoryBalance;
import si.solnolix.Model.HistoryVoucher;
import si.solnolix.Model.IziPackage;
import si.solnolix.Model.Properties;
import si.solnolix.Model.User;
import si.solnolix.Model.Voucher;
import si.solnolix.Model.VoucherTypes;

/**
 * Holds static helpers only, so there is no instance state; the only state shared between methods
 * is the preferences entry under KEY_DASHBOARD.
 */
public class DashboardHelper {

    /**
     * Preference key for the cached dashboard JSON; saveDashborad writes it and getDashboard reads
     * it, so both must keep using the same key.
     */
    private static final String KEY_DASHBOARD = "keyDashboard";

    /**
     * Writes the whole JSON string as one preference value, replacing any earlier value. A null
     * context or null data returns without writing, so the earlier cache stays in place.
     */
    public static void saveDashborad(Context context, String data){
        if ( context == null || data == null )
            return;

        try {
            // The file name "izi_mobil_prefs" must match the one in getDashboard, or the saved
            // value cannot be read back.
            SharedPreferences sp = context.getSharedPreferences("izi_mobil_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_DASHBOARD, data);
            // commit() writes synchronously and returns a success flag that is ignored here. Any
            // exception goes to Common.exception instead of reaching the caller.
            editor.commit();
        }catch (Exception e){
            Common.exception(e);
        }
    }

    /**
     * Returns the cached dashboard JSON. It returns null when the context is null, when nothing
     * has been saved, or when reading throws.
     */
    public static String getDashboard(Context context){
        if ( context == null )
            return null;

        String dashboardData = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("izi_mobil_prefs", Context.MODE_PRIVATE);
            // The default of null means a caller cannot tell a missing entry apart from a failed
            // read.
            dashboardData = sp.getString(KEY_DASHBOARD, null);
        }catch (Exception e){
            Common.exception(e);
        }

        return dashboardData;
    }

    /**
     * Parses the newer response layout into the given model. Scalar fields are set only when their
     * key is present, so absent keys keep the model's earlier values. An exception stops parsing
     * at that point, and every field set before it stays set.
     */
    public static void parseDashboardV2(Context context, String data, Dashborad dashborad){
        try {
            JSONObject jObjStr = new JSONObject(data);

            // Without a "response" wrapper the model is left untouched.
            if(!jObjStr.has("response")){
                return;
            }

            // getJSONObject throws if "response" is not a JSON object, and the catch at the end
            // then leaves the model unchanged.
            JSONObject jObj = jObjStr.getJSONObject("response");
            // getString, getBoolean and getDouble throw on values of the wrong type. One bad field
            // therefore stops all the fields and sections that follow it.
            if(jObj.has("tariff"))
                dashborad.setTariff(jObj.getString("tariff"));
            if(jObj.has("tariffName"))
                dashborad.setTariffName(jObj.getString("tariffName"));
            if(jObj.has("msisdn"))
                dashborad.setMsisdn(jObj.getString("msisdn"));
            if(jObj.has("pin"))
                dashborad.setPin(jObj.getString("pin"));
            if(jObj.has("puk"))
                dashborad.setPuk(jObj.getString("puk"));
            if(jObj.has("Current"))
                dashborad.setCurrent(jObj.getString("Current"));
            if(jObj.has("Next"))
                dashborad.setNext(jObj.getString("Next"));
            if(jObj.has("NextDT"))
                dashborad.setNextDT(jObj.getString("NextDT"));

            if(jObj.has("settings"))
                dashborad.setSettings(jObj.getString("settings"));
            if(jObj.has("registered"))
                dashborad.setRegistered(jObj.getBoolean("registered"));
            if(jObj.has("dictionary"))
                dashborad.setDictionary(jObj.getString("dictionary"));
            if(jObj.has("resources"))
                dashborad.setResources(jObj.getString("resources"));

            // A present "balance" builds a new Balance and replaces the old one entirely.
            // Available items and history are therefore not merged with the earlier data.
            if(jObj.has("balance")){
                JSONObject jObjBalance = jObj.getJSONObject("balance");
                Balance newBalance = new Balance();
                if(jObjBalance.has("amount"))
                    newBalance.setAmount(jObjBalance.getDouble("amount"));
                if(jObjBalance.has("currency"))
                    newBalance.setCurrency(jObjBalance.getString("currency"));
                if(jObjBalance.has("expires"))
                    newBalance.setExpires(jObjBalance.getString("expires"));

                // Each element of "available" becomes one Available, appended in array order; an
                // empty array leaves availablesArr empty.
                if(jObjBalance.has("available")){
                    JSONArray jsonBalanceAvailableArr = jObjBalance.getJSONArray("available");
                    for( int j=0 ; j<jsonBalanceAvailableArr.length() ; j++) {
                        JSONObject jobj = jsonBalanceAvailableArr.getJSONObject(j);
                        Available available = new Available();
                        if(jobj.has("name"))
                            available.setName(jobj.getString("name"));
                        if(jobj.has("balance"))
                            available.setBalance(jobj.getDouble("balance"));
                        if(jobj.has("expires"))
                            available.setExpires(jobj.getString("expires"));
                        if(jobj.has("unittype"))
                            available.setUnitType(jobj.getString("unittype"));
                        if(jobj.has("infinity"))
                            available.setInfinity(jobj.getBoolean("infinity"));
                        if(jobj.has("hasEUUnits"))
                            available.setHasEUUnits(jobj.getBoolean("hasEUUnits"));

                        // The nested "euUnits" object is written into the Available's existing
                        // euUnits instance, field by field, rather than into a new object.
                        if(jobj.has("euUnits")){
                            JSONObject eunObj = jobj.getJSONObject("euUnits");

                            if(eunObj.has("name"))
                                available.euUnits.setName(eunObj.getString("name"));
                            if(eunObj.has("balance"))
                                available.euUnits.setBalance(eunObj.getDouble("balance"));
                            if(eunObj.has("unittype"))
                                available.euUnits.setUnitType(eunObj.getString("unittype"));
                            if(eunObj.has("infinity"))
                                available.euUnits.setInfinity(eunObj.getBoolean("infinity"));
                            if(eunObj.has("hasEUUnits"))
                                available.euUnits.setHasEUUnits(eunObj.getBoolean("hasEUUnits"));
                        }

                        newBalance.availablesArr.add(available);
                    }
                }
                // Balance history entries keep the server's order, and "id" is read as a string
                // here.
                if(jObjBalance.has("history")){
                    JSONArray jsonBalanceHistoryArr = jObjBalance.getJSONArray("history");
                    for( int j=0 ; j<jsonBalanceHistoryArr.length() ; j++) {
                        JSONObject jobj = jsonBalanceHistoryArr.getJSONObject(j);
                        HistoryBalance history = new HistoryBalance();
                        if(jobj.has("id"))
                            history.setId(jobj.getString("id"));
                        if(jobj.has("date"))
                            history.setDate(jobj.getString("date"));
                        if(jobj.has("amount"))
                            history.setAmount(jobj.getDouble("amount"));
                        if(jobj.has("currency"))
                            history.setCurrency(jobj.getString("currency"));

                        newBalance.historyBalanceArr.add(history);
                    }
                }

                // The new Balance is assigned only after both arrays parse. A failure partway
                // through therefore keeps the previous balance.
                dashborad.balance = newBalance;
            }

            // A present "vouchers" key replaces the whole Voucher object in the same way as
            // balance. In this layout a type's amount comes from "value" and its allowed flag from
            // "canCheck".
            if(jObj.has("vouchers")){
                JSONObject jObjVoucher = jObj.getJSONObject("vouchers");
                Voucher newVoucher = new Voucher();

                if(jObjVoucher.has("types")){
                    JSONArray jsonVouchersArr = jObjVoucher.getJSONArray("types");
                    for( int j=0 ; j<jsonVouchersArr.length() ; j++) {
                        JSONObject jobj = jsonVouchersArr.getJSONObject(j);
                        VoucherTypes voucherType = new VoucherTypes();
                        if(jobj.has("id"))
                            voucherType.setId(jobj.getInt("id"));
                        if(jobj.has("name"))
                            voucherType.setName(jobj.getString("name"));
                        if(jobj.has("value"))
                            voucherType.setAmount(jobj.getDouble("value"));
                        if(jobj.has("canCheck"))
                            voucherType.setAllowed(jobj.getBoolean("canCheck"));
                        if(jobj.has("validity"))
                            voucherType.setValidity(jobj.getInt("validity"));

                        newVoucher.voucherTypesArr.add(voucherType);
                    }
                }
                // In this layout a history entry's type id comes from "voucherTypeId", and the
                // serial and invoice come from "serialNumber" and "invoiceNumber".
                if(jObjVoucher.has("history")){
                    JSONArray jsonVoucherHistoryArr = jObjVoucher.getJSONArray("history");
                    for( int j=0 ; j<jsonVoucherHistoryArr.length() ; j++) {
                        JSONObject jobj = jsonVoucherHistoryArr.getJSONObject(j);
                        HistoryVoucher historyVoucher = new HistoryVoucher();
                        if(jobj.has("id"))
                            historyVoucher.setId(jobj.getInt("id"));
                        if(jobj.has("date"))
                            historyVoucher.setDate(jobj.getString("date"));
                        if(jobj.has("voucherTypeId"))
                            historyVoucher.setType(jobj.getInt("voucherTypeId"));
                        if(jobj.has("amount"))
                            historyVoucher.setAmount(jobj.getDouble("amount"));
                        if(jobj.has("status"))
                            historyVoucher.setStatus(jobj.getString("status"));
                        if(jobj.has("code"))
                            historyVoucher.setCode(jobj.getString("code"));
                        if(jobj.has("serialNumber"))
                            historyVoucher.setSerial(jobj.getString("serialNumber"));
                        if(jobj.has("invoiceNumber"))
                            historyVoucher.setInvoice(jobj.getString("invoiceNumber"));

                        newVoucher.historiesArr.add(historyVoucher);
                    }
                }

                // Assigned only after types and history have both parsed.
                dashborad.vouchers = newVoucher;
            }

            // Unlike balance and vouchers, the existing packagesArr list is cleared and refilled
            // in place. If parsing fails partway, the list keeps only the packages added before
            // the failure.
            if(jObj.has("packages")) {
                JSONArray jsonPackagesArr = jObj.getJSONArray("packages");
                dashborad.packagesArr.clear();
                for (int i = 0; i < jsonPackagesArr.length(); i++) {
                    JSONObject jpack = jsonPackagesArr.getJSONObject(i);
                    IziPackage pckg = new IziPackage();

                    if(jpack.has("id"))
                        pckg.setId(jpack.getInt("id"));

                    if(jpack.has("type")) {
                        // A JSON null "type" is skipped rather than passed to getJSONObject, which
                        // would throw and end the whole parse.
                        JSONObject jtype = jpack.isNull("type") ? null : jpack.getJSONObject("type");
                        if(jtype != null){
                            if(jtype.has("name"))
                                pckg.type.setName(jtype.getString("name"));
                            if(jtype.has("id"))
                                pckg.type.setId(jtype.getString("id"));
                            if(jtype.has("template"))
                                pckg.type.setTemplate(jtype.getString("template"));
                        }
                    }
                    // The name arrives as an object with an "html" form and a "full" form, stored
                    // as htmlName and name.
                    if(jpack.has("name")) {
                        JSONObject jname = jpack.getJSONObject("name");
                        if(jname.has("html"))
                            pckg.setHtmlName(jname.getString("html"));
                        if(jname.has("full"))
                            pckg.setName(jname.getString("full"));
                    }
                    // The explicit isNull check turns a JSON null into a Java null; a missing key
                    // leaves the description as it was.
                    if(jpack.has("description")){
                        if(!jpack.isNull("description"))
                            pckg.setDescription(jpack.getString("description"));
                        else
                            pckg.setDescription(null);
                    }
                    if(jpack.has("altDescription")){
                        if(!jpack.isNull("altDescription"))
                            pckg.setAltDescription(jpack.getString("altDescription"));
                        else
                            pckg.setAltDescription(null);
                    }
                    if(jpack.has("duration"))
                        pckg.setDuration(jpack.getString("duration"));
                    if(jpack.has("istariff"))
                        pckg.setTariff(jpack.getBoolean("istariff"));
                    // Price is a nested object; only the "text" of "recurrence" is kept.
                    if(jpack.has("price")) {
                        JSONObject jprice = jpack.getJSONObject("price");
                        if(jprice.has("amount"))
                            pckg.setPrice(jprice.getDouble("amount"));
                        if(jprice.has("currency"))
                            pckg.setCurrency(jprice.getString("currency"));
                        if(jprice.has("recurrence")) {
                            JSONObject jrec = jprice.getJSONObject("recurrence");
                            if(jrec.has("text")) {
                                pckg.setRecurrence(jrec.getString("text"));
                            }
                        }
                    }
                    if(jpack.has("packagetype"))
                        pckg.setPackageType(jpack.getInt("packagetype"));
                    if(jpack.has("switch"))
                        pckg.setPackageSwitch(jpack.getString("switch"));
                    if(jpack.has("smskeyword"))
                        pckg.setSmskeyword(jpack.getString("smskeyword"));

                    // Each property object becomes a Properties entry in the package's
                    // propertiesArr, in array order.
                    if(jpack.has("properties")) {
                        JSONArray jProperties = jpack.getJSONArray("properties");
                        for( int p=0 ; p<jProperties.length() ; p++) {
                            JSONObject jproperty = jProperties.getJSONObject(p);
                            Properties property = new Properties();
                            if(jproperty.has("expires"))
                                property.setExpires(jproperty.getString("expires"));
                            if(jproperty.has("name"))
                                property.setName(jproperty.getString("name"));
                            if(jproperty.has("description"))
                                property.setDescription(jproperty.getString("description"));
                            if(jproperty.has("shortDescription"))
                                property.setShortDescription(jproperty.getString("shortDescription"));
                            if(jproperty.has("altDescription"))
                                property.setAltDescription(jproperty.getString("altDescription"));
                            if(jproperty.has("isEUUnit"))
                                property.setEUUnit(jproperty.getBoolean("isEUUnit"));
                            if(jproperty.has("unitType"))
                                property.setUnitType(jproperty.getString("unitType"));
                            // A JSON null amount stores a null amount and leaves formattedAmount
                            // unset. Whole numbers are formatted without decimals, so 5.0 gives
                            // "5", while 2.5 gives "2.5".
                            if(jproperty.has("amount")) {
                                property.setAmount(jproperty.isNull("amount") ? null : jproperty.getDouble("amount"));
                                if(!jproperty.isNull("amount") && jproperty.getDouble("amount") % 1 == 0)
                                    property.setFormattedAmount(String.valueOf(jproperty.getInt("amount")));
                                else if(!jproperty.isNull("amount")) {
                                    property.setFormattedAmount(String.valueOf(jproperty.getDouble("amount")));
                                }
                            }
                            // The property's "ref" and "value" are written into its existing
                            // resource object.
                            if(jproperty.has("resource")) {
                                JSONObject jres = jproperty.getJSONObject("resource");
                                if(jres.has("ref"))
                                    property.resource.setRef(jres.getString("ref"));
                                if(jres.has("value"))
                                    property.resource.setValue(jres.getString("value"));
                            }

                            pckg.propertiesArr.add(property);
                        }
                    }
                    if(jpack.has("notes")) {
                        JSONArray jNotes = jpack.getJSONArray("notes");
                        // The array is sized from the JSON length, and each entry is read with
                        // getString, so the notes keep the server's order.
                        String[] notes = new String[jNotes.length()];
                        for( int n=0 ; n<jNotes.length() ; n++) {
                            notes[n] = jNotes.getString(n);
                        }
                        pckg.setNotes(notes);
                    }

                    if(jpack.has("attributes")) {
                        JSONArray jAttributes = jpack.getJSONArray("attributes");
                        for( int a=0 ; a<jAttributes.length() ; a++) {
                            JSONObject jatt = jAttributes.getJSONObject(a);
                            Attributes attun = new Attributes();

                            if(jatt.has("name"))
                                attun.setName(jatt.getString("name"));
                            // The attribute's "description" is stored through setMaxValue.
                            if(jatt.has("description"))
                                attun.setMaxValue(jatt.getString("description"));

                            pckg.attributesArr.add(attun);
                        }
                    }

                    // Promotion fields go into the package's existing promotion object, which is
                    // never replaced.
                    if(jpack.has("promotion")) {
                        JSONObject jpromo = jpack.getJSONObject("promotion");
                        if(jpromo.has("active"))
                            pckg.promotion.setActive(jpromo.getBoolean("active"));
                        if(jpromo.has("unitsInfo"))
                            pckg.promotion.setUnitsInfo(jpromo.getString("unitsInfo"));
                        if(jpromo.has("expires"))
                            pckg.promotion.setExpires(jpromo.getString("expires"));
                        if(jpromo.has("footerText"))
                            pckg.promotion.setFooterText(jpromo.getString("footerText"));
                        if(jpromo.has("unitText"))
                            pckg.promotion.setUnitText(jpromo.getString("unitText"));

                        // pricePromotion becomes true when the price object has an "amount" key,
                        // even when that amount is null. A null amount is then stored as 0. When
                        // there is no price object, pricePromotion is not touched.
                        if(jpromo.has("price")) {
                            JSONObject jrec = jpromo.getJSONObject("price");
                            if(jrec.has("amount")) {
                                pckg.promotion.setPrice(jrec.isNull("amount") ? 0 : jrec.getDouble("amount"));
                                pckg.setPricePromotion(true);
                            }
                            else {
                                pckg.setPricePromotion(false);
                            }
                        }

                        if(jpromo.has("additional")) {
                            JSONArray jNotes = jpromo.getJSONArray("additional");
                            for( int n=0 ; n<jNotes.length() ; n++) {
                            }
                        }

                        // Promotion properties use the same mapping as the package properties
                        // above, except that "isEUUnit" is not read. They go into
                        // promotion.propertiesArr.
                        if(jpromo.has("properties")) {
                            JSONArray jProperties = jpromo.getJSONArray("properties");
                            for( int p=0 ; p<jProperties.length() ; p++) {
                                JSONObject jproperty = jProperties.getJSONObject(p);
                                Properties property = new Properties();
                                if(jproperty.has("expires"))
                                    property.setExpires(jproperty.getString("expires"));
                                if(jproperty.has("name"))
                                    property.setName(jproperty.getString("name"));
                                if(jproperty.has("description"))
                                    property.setDescription(jproperty.getString("description"));
                                if(jproperty.has("shortDescription"))
                                    property.setShortDescription(jproperty.getString("shortDescription"));
                                if(jproperty.has("altDescription"))
                                    property.setAltDescription(jproperty.getString("altDescription"));
                                if(jproperty.has("unitType"))
                                    property.setUnitType(jproperty.getString("unitType"));
                                if(jproperty.has("amount")) {
                                    property.setAmount(jproperty.isNull("amount") ? null : jproperty.getDouble("amount"));
                                    if(!jproperty.isNull("amount") && jproperty.getDouble("amount") % 1 == 0)
                                        property.setFormattedAmount(String.valueOf(jproperty.getInt("amount")));
                                    else if(!jproperty.isNull("amount")) {
                                        property.setFormattedAmount(String.valueOf(jproperty.getDouble("amount")));
                                    }
                                }
                                if(jproperty.has("resource")) {
                                    JSONObject jres = jproperty.getJSONObject("resource");
                                    if(jres.has("ref"))
                                        property.resource.setRef(jres.getString("ref"));
                                    if(jres.has("value"))
                                        property.resource.setValue(jres.getString("value"));
                                }

                                pckg.promotion.propertiesArr.add(property);
                            }
                        }

                        // Each "additional" object becomes an Attributes entry in
                        // promotion.attributesArr, with its description stored through
                        // setMaxValue, as for package attributes.
                        if(jpromo.has("additional")) {
                            JSONArray jAdditional = jpromo.getJSONArray("additional");
                            for( int a=0 ; a<jAdditional.length() ; a++) {
                                JSONObject jatt = jAdditional.getJSONObject(a);
                                Attributes attun = new Attributes();

                                if(jatt.has("name"))
                                    attun.setName(jatt.getString("name"));
                                if(jatt.has("description"))
                                    attun.setMaxValue(jatt.getString("description"));

                                pckg.promotion.attributesArr.add(attun);
                            }
                        }
                    }

                    // A package is added only once it has been fully parsed, so a failing package
                    // is never half-added.
                    dashborad.packagesArr.add(pckg);
                }
            }
            // This runs only after every section above has parsed without error. The value is
            // prefixed with "s_" and bound as "customer_id" through the SASCollector singleton.
            if(jObj.has("subscription_sk")){
                SASCollector.getInstance().identity("s_" + jObj.getString("subscription_sk"), "customer_id", success -> {
                    // On success the callback sends the language event using the context passed to
                    // this parse. On failure it only logs.
                    if (success) {
                        Log.i("SasNotifications", "Identity binding successful.");

                        User.sendSasLanguageEvent(context);
                    } else {
                        Log.e("SasNotifications", "Identity binding failed");
                    }
                });

            }


        }catch (Exception e){
            // Parsing errors do not reach the caller, so the caller cannot tell from a return
            // value whether the model was fully updated.
            Common.exception(e);
        }
    }

    /**
     * Parses the older response layout with the same rules: only present keys are copied, a
     * missing "response" leaves the model untouched, and nothing is sent to SASCollector.
     */
    public static void parseDashboard(String data, Dashborad dashborad){
        try {
            JSONObject jObjStr = new JSONObject(data);

            if(!jObjStr.has("response")){
                return;
            }

            JSONObject jObj = jObjStr.getJSONObject("response");
            // Unlike V2, this layout has no tariffName, pin, puk, settings, registered, dictionary
            // or resources at the top level.
            if(jObj.has("tariff"))
                dashborad.setTariff(jObj.getString("tariff"));
            if(jObj.has("msisdn"))
                dashborad.setMsisdn(jObj.getString("msisdn"));
            if(jObj.has("Current"))
                dashborad.setCurrent(jObj.getString("Current"));
            if(jObj.has("Next"))
                dashborad.setNext(jObj.getString("Next"));
            if(jObj.has("NextDT"))
                dashborad.setNextDT(jObj.getString("NextDT"));

            // The balance is replaced wholesale as in V2, but currency and euUnits are not read
            // here.
            if(jObj.has("balance")){
                JSONObject jObjBalance = jObj.getJSONObject("balance");
                Balance newBalance = new Balance();
                if(jObjBalance.has("amount"))
                    newBalance.setAmount(jObjBalance.getDouble("amount"));
                if(jObjBalance.has("expires"))
                    newBalance.setExpires(jObjBalance.getString("expires"));

                if(jObjBalance.has("available")){
                    JSONArray jsonBalanceAvailableArr = jObjBalance.getJSONArray("available");
                    for( int j=0 ; j<jsonBalanceAvailableArr.length() ; j++) {
                        JSONObject jobj = jsonBalanceAvailableArr.getJSONObject(j);
                        Available available = new Available();
                        if(jobj.has("name"))
                            available.setName(jobj.getString("name"));
                        if(jobj.has("balance"))
                            available.setBalance(jobj.getDouble("balance"));
                        if(jobj.has("expires"))
                            available.setExpires(jobj.getString("expires"));
                        if(jobj.has("unittype"))
                            available.setUnitType(jobj.getString("unittype"));
                        if(jobj.has("infinity"))
                            available.setInfinity(jobj.getBoolean("infinity"));

                        newBalance.availablesArr.add(available);
                    }
                }
                if(jObjBalance.has("history")){
                    JSONArray jsonBalanceHistoryArr = jObjBalance.getJSONArray("history");
                    for( int j=0 ; j<jsonBalanceHistoryArr.length() ; j++) {
                        JSONObject jobj = jsonBalanceHistoryArr.getJSONObject(j);
                        HistoryBalance history = new HistoryBalance();
                        if(jobj.has("id"))
                            history.setId(jobj.getString("id"));
                        if(jobj.has("date"))
                            history.setDate(jobj.getString("date"));
                        if(jobj.has("amount"))
                            history.setAmount(jobj.getDouble("amount"));
                        if(jobj.has("currency"))
                            history.setCurrency(jobj.getString("currency"));

                        newBalance.historyBalanceArr.add(history);
                    }
                }

                dashborad.balance = newBalance;
            }

            if(jObj.has("vouchers")){
                JSONObject jObjVoucher = jObj.getJSONObject("vouchers");
                Voucher newVoucher = new Voucher();

                if(jObjVoucher.has("types")){
                    JSONArray jsonVouchersArr = jObjVoucher.getJSONArray("types");
                    for( int j=0 ; j<jsonVouchersArr.length() ; j++) {
                        JSONObject jobj = jsonVouchersArr.getJSONObject(j);
                        VoucherTypes voucherType = new VoucherTypes();
                        if(jobj.has("id"))
                            voucherType.setId(jobj.getInt("id"));
                        if(jobj.has("name"))
                            voucherType.setName(jobj.getString("name"));
                        // In this layout the voucher type uses "amount" and "allowed" where V2
                        // reads "value" and "canCheck".
                        if(jobj.has("amount"))
                            voucherType.setAmount(jobj.getDouble("amount"));
                        if(jobj.has("allowed"))
                            voucherType.setAllowed(jobj.getBoolean("allowed"));
                        if(jobj.has("validity"))
                            voucherType.setValidity(jobj.getInt("validity"));

                        newVoucher.voucherTypesArr.add(voucherType);
                    }
                }
                if(jObjVoucher.has("history")){
                    JSONArray jsonVoucherHistoryArr = jObjVoucher.getJSONArray("history");
                    for( int j=0 ; j<jsonVoucherHistoryArr.length() ; j++) {
                        JSONObject jobj = jsonVoucherHistoryArr.getJSONObject(j);
                        HistoryVoucher historyVoucher = new HistoryVoucher();
                        if(jobj.has("id"))
                            historyVoucher.setId(jobj.getInt("id"));
                        if(jobj.has("date"))
                            historyVoucher.setDate(jobj.getString("date"));
                        // In this layout history uses "type", "serial" and "invoice" where V2
                        // reads "voucherTypeId", "serialNumber" and "invoiceNumber".
                        if(jobj.has("type"))
                            historyVoucher.setType(jobj.getInt("type"));
                        if(jobj.has("amount"))
                            historyVoucher.setAmount(jobj.getDouble("amount"));
                        if(jobj.has("status"))
                            historyVoucher.setStatus(jobj.getString("status"));
                        if(jobj.has("code"))
                            historyVoucher.setCode(jobj.getString("code"));
                        if(jobj.has("serial"))
                            historyVoucher.setSerial(jobj.getString("serial"));
                        if(jobj.has("invoice"))
                            historyVoucher.setInvoice(jobj.getString("invoice"));

                        newVoucher.historiesArr.add(historyVoucher);
                    }
                }

                dashborad.vouchers = newVoucher;
            }

            // Packages are again cleared and refilled in place, but each one is flat: description,
            // units, expiry and location sit directly on the package object.
            if(jObj.has("packages")) {
                JSONArray jsonPackagesArr = jObj.getJSONArray("packages");
                dashborad.packagesArr.clear();
                for (int i = 0; i < jsonPackagesArr.length(); i++) {
                    JSONObject jpack = jsonPackagesArr.getJSONObject(i);
                    IziPackage pckg = new IziPackage();

                    if(jpack.has("id"))
                        pckg.setId(jpack.getInt("id"));
                    if(jpack.has("description"))
                        pckg.setDescription(jpack.getString("description"));
                    if(jpack.has("active"))
                        pckg.setActive(jpack.getBoolean("active"));
                    if(jpack.has("availableUnits"))
                        pckg.setAvailableUnits(jpack.getInt("availableUnits"));
                    // totalUnits is read as a string, while availableUnits is read as an int, so
                    // getInt throws on a non-numeric value.
                    if(jpack.has("totalUnits"))
                        pckg.setTotalUnits(jpack.getString("totalUnits"));
                    if(jpack.has("unitsType"))
                        pckg.setUnitsType(jpack.getString("unitsType"));
                    if(jpack.has("expires"))
                        pckg.setExpires(jpack.getString("expires"));
                    if(jpack.has("duration"))
                        pckg.setDuration(jpack.getString("duration"));
                    if(jpack.has("location"))
                        pckg.setLocation(jpack.getString("location"));
                    if(jpack.has("istariff"))
                        pckg.setTariff(jpack.getBoolean("istariff"));
                    if(jpack.has("packagetype"))
                        pckg.setPackageType(jpack.getInt("packagetype"));
                    if(jpack.has("smskeyword"))
                        pckg.setSmskeyword(jpack.getString("smskeyword"));

                    // Only the promotion's scalar fields are read in this layout, including a
                    // "description" that V2 does not read; there is no price, properties or
                    // additional data.
                    if(jpack.has("promotion")) {
                        JSONObject jpromo = jpack.getJSONObject("promotion");
                        if(jpromo.has("active"))
                            pckg.promotion.setActive(jpromo.getBoolean("active"));
                        if(jpromo.has("unitsInfo"))
                            pckg.promotion.setUnitsInfo(jpromo.getString("unitsInfo"));
                        if(jpromo.has("description"))
                            pckg.promotion.setDescription(jpromo.getString("description"));
                        if(jpromo.has("expires"))
                            pckg.promotion.setExpires(jpromo.getString("expires"));
                        if(jpromo.has("footerText"))
                            pckg.promotion.setFooterText(jpromo.getString("footerText"));
                        if(jpromo.has("unitText"))
                            pckg.promotion.setUnitText(jpromo.getString("unitText"));
                    }

                    dashborad.packagesArr.add(pckg);
                }
            }
        }catch (Exception e){
            Common.exception(e);
        }
    }

    /**
     * Formats a balance as text with a comma decimal separator. For example, 12.0 gives "12" and
     * 3.456 gives "3,46".
     */
    public static String getBalancePretty(double balanceLiter){
        try {
            // Uses the default locale. Where that locale already writes a comma, the replace below
            // does nothing and the split still works.
            String formatted = String.format("%.2f\n",balanceLiter);
            // Tracing 12.0: "12.00\n" becomes "12,00\n", which splits into "12" and "00\n". The
            // trimmed "00" parses to 0, so Math.round gives "12".
            if(formatted.contains("."))
                formatted = formatted.replace(".", ",");

            // Split liters
            String[] liters = formatted.split("\\,");
            if(liters.length == 2){
                // The decimal part still carries the trailing line break of the format
                int literDecimals = Integer.parseInt(liters[1].trim());
                // Tracing 3.456: the fraction "46" is not zero, so the value is formatted again as
                // "3,46" without the trailing line break. A small negative such as -0.004 gives
                // "-0,00" here, so the decimals are 0 and the result is "0".
                if ( literDecimals== 0){
                    // Returns number liter
                    return String.format("%d", Math.round(balanceLiter));
                }else{
                    // Returns number with previous decimal places
                    return String.format("%.2f", balanceLiter).replace(".", ",");
                }
            }

            // Reached when splitting does not give exactly two parts, for example when the
            // locale's decimal separator is neither a dot nor a comma.
            return String.format("%.2f", balanceLiter).replace(".", ",");
        }catch (Exception e){
            Common.exception(e);
        }

        // Reached when parsing the fraction throws. This gives the same two-decimal comma form as
        // the other fallbacks.
        return String.format("%.2f", balanceLiter).replace(".", ",");
    }

}
