/*
 * Plain holder of a name and a maximum value, both kept as strings; the setters store whatever
 * they are given, null included, without checks.
 */
package si.solnolix.Model;

public class Attributes {

    //region Variables

    private String name;
    private String maxValue;

    //endregion

    //region Getters and Setters

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    //endregion
}
