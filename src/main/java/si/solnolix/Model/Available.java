package si.solnolix.Model;

public class Available {

    //region Variables

    public EUUnits euUnits = new EUUnits();

    private String name;
    private double balance;
    private String expires;
    private String unitType;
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

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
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

    //region EU Units

    // the roaming (EU) part of an allowance: available[].euUnits
    public static class EUUnits {

        private String name;
        private double balance;
        private String unitType;
        private boolean infinity = false;
        private boolean hasEUUnits = false;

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

        public void setHasEUUnits(boolean hasEUUnits) {
            this.hasEUUnits = hasEUUnits;
        }
    }

    //endregion
}
