/*
 * Models one offer from the package list: its own price, units and properties, plus a nested
 * Promotion that can replace some of them. The two promotion helpers pick a value from either
 * side, each on a different flag. getPriceIfPromotion reads this package's pricePromotion, while
 * getUnitsIfPromotion reads promotion.isActive(). setProps merges propertiesArr with
 * promotion.propertiesArr into filteredProps, which the list rows read. It must run again after
 * either list changes, or the rows show stale data.
 */
package si.solnolix.Model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IziPackage {

    //region Variables

    public Type type = new Type();
    public Promotion promotion = new Promotion();
    /**
     * The regular properties; setProps reads them in order and never changes this list.
     */
    public List<Properties> propertiesArr = new ArrayList<>();
    public List<Attributes> attributesArr = new ArrayList<>();
    /**
     * Output of setProps only. It stays empty until setProps runs, and it is rebuilt from scratch
     * on each call.
     */
    public List<Properties> filteredProps = new ArrayList<>();
    /**
     * Starts as an empty array so length checks work before setNotes. setNotes stores whatever
     * array it gets, including null.
     */
    public String[] notes = new String[0];

    private int id;
    private String htmlName;
    private String name;
    private String description;
    private String altDescription;
    private String duration;
    private boolean tariff = false;
    private double price;
    private String currency;
    private String recurrence;
    private String recurrencePromotion;
    private int packageType;
    private String packageSwitch;
    private String smskeyword;
    /**
     * Decides getPriceIfPromotion on its own. The package can show the promotional price while
     * promotion.isActive() is false, or the reverse.
     */
    private boolean pricePromotion = false;
    private boolean active = false;
    /**
     * An int, while totalUnits is a String that getUnitsIfPromotion returns as is; the two are not
     * converted into each other here.
     */
    private int availableUnits;
    private String totalUnits;
    private String unitsType;
    private String expires;
    private String location;

    //endregion

    //region Getters and Setters

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHtmlName() {
        return htmlName;
    }

    public void setHtmlName(String htmlName) {
        this.htmlName = htmlName;
    }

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

    public String getAltDescription() {
        return altDescription;
    }

    public void setAltDescription(String altDescription) {
        this.altDescription = altDescription;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isTariff() {
        return tariff;
    }

    public void setTariff(boolean tariff) {
        this.tariff = tariff;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public String getRecurrencePromotion() {
        return recurrencePromotion;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getPackageSwitch() {
        return packageSwitch;
    }

    public void setPackageSwitch(String packageSwitch) {
        this.packageSwitch = packageSwitch;
    }

    public void setSmskeyword(String smskeyword) {
        this.smskeyword = smskeyword;
    }

    public void setNotes(String[] notes) {
        this.notes = notes;
    }

    public boolean isPricePromotion() {
        return pricePromotion;
    }

    public void setPricePromotion(boolean pricePromotion) {
        this.pricePromotion = pricePromotion;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAvailableUnits(int availableUnits) {
        this.availableUnits = availableUnits;
    }

    public String getTotalUnits() {
        return totalUnits;
    }

    public void setTotalUnits(String totalUnits) {
        this.totalUnits = totalUnits;
    }

    public String getUnitsType() {
        return unitsType;
    }

    public void setUnitsType(String unitsType) {
        this.unitsType = unitsType;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    //endregion

    //region Promotion

    public double getPriceIfPromotion() {
        // Chooses by the pricePromotion flag alone, not promotion.isActive(). For example, with
        // price 9.99, promotion price 4.99 and pricePromotion true, the result is 4.99. With
        // pricePromotion false it is 9.99 even if the promotion is active. An unset promotion
        // price reads as 0.0.
        return isPricePromotion() ? promotion.getPrice() : getPrice();
    }

    public String getUnitsIfPromotion(Context context) {
        // Chooses by promotion.isActive(). An active promotion with no units info yields null
        // rather than falling back to totalUnits.
        return promotion.isActive() ? promotion.getUnitsInfo() : getTotalUnits();
    }

    // the list rows show a promotional property in place of the regular one of the same name
    public void setProps() {
        // Clearing first keeps repeated calls from appending a second copy of every row.
        filteredProps.clear();
        for (Properties property : propertiesArr) {
            // Defaults to the regular property, so a property with no promotional counterpart is
            // shown unchanged.
            Properties shown = property;
            for (Properties promo : promotion.propertiesArr) {
                // Matching is by exact, case-sensitive name equality. A property with a null name
                // is never replaced, and the break makes the first matching promotional entry win
                // over later duplicates. For example, regular ["Data", "SMS"] with promotional
                // ["Data"] yields [promo Data, regular SMS].
                if (property.getName() != null && property.getName().equals(promo.getName())) {
                    shown = promo;
                    break;
                }
            }
            // Adds exactly one row per regular property, in the same order, so filteredProps has
            // the size of propertiesArr. Promotional properties whose name matches no regular one
            // are never added.
            filteredProps.add(shown);
        }
    }

    //endregion

    //region Nested Types

    // packages[].type: id "package", "tariff" or "zakup"
    public static class Type {

        /**
         * The display name; the id field below carries the kind of package the comment above
         * lists.
         */
        private String name;
        private String id;
        private String template;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTemplate(String template) {
            this.template = template;
        }
    }

    // packages[].promotion
    public static class Promotion {

        /**
         * Read by the outer setProps to find replacements by name; attributesArr is not consulted
         * there.
         */
        public List<Properties> propertiesArr = new ArrayList<>();
        public List<Attributes> attributesArr = new ArrayList<>();

        /**
         * Defaults to false, so until it is set, getUnitsIfPromotion returns the package's own
         * totalUnits.
         */
        private boolean active = false;
        private String unitsInfo;
        private String description;
        private String expires;
        private String footerText;
        private String unitText;
        /**
         * Separate from the outer price. It is returned only when the outer pricePromotion flag is
         * set, whatever active says.
         */
        private double price;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public String getUnitsInfo() {
            return unitsInfo;
        }

        public void setUnitsInfo(String unitsInfo) {
            this.unitsInfo = unitsInfo;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExpires(String expires) {
            this.expires = expires;
        }

        public void setFooterText(String footerText) {
            this.footerText = footerText;
        }

        public void setUnitText(String unitText) {
            this.unitText = unitText;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    //endregion
}
