/*
 * Holds one entry of voucher history as plain fields set one at a time, with no validation. Id,
 * date, amount, code and invoice have getters, while type, status and serial can only be set, so
 * code that reads an entry sees only those five.
 */
package si.solnolix.Model;

public class HistoryVoucher {

    //region Variables

    private int id;
    private String date;
    private int type;
    /**
     * A double, so totals summed from many entries can pick up binary rounding error; format it
     * for display rather than comparing it for exact equality.
     */
    private double amount;
    private String status;
    private String code;
    private String serial;
    private String invoice;

    //endregion

    //region Getters and Setters

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    //endregion
}
