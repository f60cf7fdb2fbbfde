/*
 * Mutable balance model: an amount with currency and expiry, plus lists of Available and
 * HistoryBalance entries. The two lists start empty and are public fields that callers fill
 * directly.
 */
package si.solnolix.Model;

import java.util.ArrayList;
import java.util.List;

public class Balance {

    //region Variables

    public List<Available> availablesArr = new ArrayList<>();
    public List<HistoryBalance> historyBalanceArr = new ArrayList<>();

    /**
     * Boxed so that null means no amount has been set; setAmount takes a primitive, so once set
     * the amount cannot go back to null.
     */
    private Double amount = null;
    private String currency;
    private String expires;

    //endregion

    //region Getters and Setters

    public Double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    //endregion
}
