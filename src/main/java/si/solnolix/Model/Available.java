package si.solnolix.Model;

/**
 * Itself a Units, and it also holds a separate euUnits.
 */
public class Available extends Units {

    //region Variables

    public Units euUnits = new Units();

    private String expires;

    //endregion

    //region Getters and Setters

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    //endregion
}
