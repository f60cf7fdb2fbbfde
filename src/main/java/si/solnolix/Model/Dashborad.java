/*
 * Mutable dashboard model. A balance, a voucher object and a package list are created empty with
 * each instance and reached through public fields, so they are never null unless reassigned. The
 * tariff, MSISDN, PIN, PUK, current and next values, settings, dictionary and resources are plain
 * string fields filled through setters. A registration flag starts false.
 */
package si.solnolix.Model;

import java.util.ArrayList;
import java.util.List;

public class Dashborad {

    //region Variables

    public Balance balance = new Balance();
    /**
     * Holds one Voucher object, unlike packagesArr, which is a list.
     */
    public Voucher vouchers = new Voucher();
    public List<IziPackage> packagesArr = new ArrayList<>();

    private String tariff;
    private String tariffName;
    private String msisdn;
    private String pin;
    private String puk;
    private String current;
    private String next;
    private String nextDT;
    private String settings;
    /**
     * Stays false until setRegistered is called.
     */
    private boolean registered = false;
    private String dictionary;
    private String resources;

    //endregion

    //region Getters and Setters

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public String getTariffName() {
        return tariffName;
    }

    public void setTariffName(String tariffName) {
        this.tariffName = tariffName;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPuk() {
        return puk;
    }

    public void setPuk(String puk) {
        this.puk = puk;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setNextDT(String nextDT) {
        this.nextDT = nextDT;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    //endregion
}
