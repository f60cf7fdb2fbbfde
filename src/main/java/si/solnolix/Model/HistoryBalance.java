/*
 * Holds one entry of balance history in four fields filled by setters. Only the date and the
 * amount can be read back, and nothing here checks or converts a value, so the date stays whatever
 * string was set.
 */
package si.solnolix.Model;

public class HistoryBalance {

    //region Variables

    private String id;
    private String date;
    private double amount;
    private String currency;

    //endregion

    //region Getters and Setters

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    //endregion
}
