/*
 * Holds one line item of a package: its name, descriptions, unit type, an optional numeric amount
 * and a preformatted amount string. A nested Resource carries a reference that decides the icon.
 * IziPackage.setProps matches these objects by getName() to swap in promotional versions, so the
 * name acts as the key between regular and promotional lists.
 */
package si.solnolix.Model;

public class Properties {

    //region Variables

    public Resource resource = new Resource();

    private String expires;
    private String name;
    private String description;
    private String shortDescription;
    private String altDescription;
    /**
     * Defaults to false; the field name is capitalised, so the accessors are isEUUnit and
     * setEUUnit.
     */
    private boolean EUUnit = false;
    private String unitType;
    /**
     * A boxed Double that starts null, so an absent amount is distinguishable from zero. Unboxing
     * getAmount() into a double while it is null throws NullPointerException.
     */
    private Double amount = null;
    /**
     * Stored independently of amount; nothing here derives one from the other, so they can
     * disagree if only one is set.
     */
    private String formattedAmount;

    //endregion

    //region Getters and Setters

    public void setExpires(String expires) {
        this.expires = expires;
    }

    /**
     * Also the matching key in IziPackage.setProps, where a null name means the property is never
     * replaced by a promotional one.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getAltDescription() {
        return altDescription;
    }

    public void setAltDescription(String altDescription) {
        this.altDescription = altDescription;
    }

    public boolean isEUUnit() {
        return EUUnit;
    }

    public void setEUUnit(boolean EUUnit) {
        this.EUUnit = EUUnit;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getFormattedAmount() {
        return formattedAmount;
    }

    public void setFormattedAmount(String formattedAmount) {
        this.formattedAmount = formattedAmount;
    }

    //endregion

    //region Resource

    // properties[].resource: ref "infinity" shows the unlimited icon
    public static class Resource {

        /**
         * The only Resource field with a getter; value can be set but not read back.
         */
        private String ref;
        private String value;

        public String getRef() {
            return ref;
        }

        public void setRef(String ref) {
            this.ref = ref;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    //endregion
}
