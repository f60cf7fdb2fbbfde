/*
 * Describes one voucher type that can be bought: id, name, amount, validity and two flags. allowed
 * and selected both default to false, and selected is mutable state kept on the model rather than
 * in the data it was read from.
 */
package si.solnolix.Model;

public class VoucherTypes {

    //region Variables

    private int id;
    private String name;
    private double amount;
    /**
     * Defaults to false, so a type counts as not allowed until a setter marks it allowed.
     */
    private boolean allowed = false;
    private int validity;
    /**
     * Nothing here clears other types when one is selected; any single-choice rule has to be kept
     * by the caller.
     */
    private boolean selected = false;

    //endregion

    //region Getters and Setters

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    //endregion
}
