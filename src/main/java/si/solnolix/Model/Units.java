package si.solnolix.Model;

// an allowance of units: a row of the dashboard's available units, or its roaming (EU) part, available[].euUnits
public class Units {

    //region Variables

    private String name;
    /**
     * balance starts at 0, so an unset row cannot be told from an empty one. infinity and
     * hasEUUnits start false.
     */
    private double balance;
    private String unitType;
    /**
     * infinity is a separate flag; balance keeps whatever was set alongside it.
     */
    private boolean infinity = false;
    private boolean hasEUUnits = false;

    //endregion

    //region Getters and Setters

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public boolean isInfinity() {
        return infinity;
    }

    public void setInfinity(boolean infinity) {
        this.infinity = infinity;
    }

    public boolean isHasEUUnits() {
        return hasEUUnits;
    }

    public void setHasEUUnits(boolean hasEUUnits) {
        this.hasEUUnits = hasEUUnits;
    }

    //endregion
}
