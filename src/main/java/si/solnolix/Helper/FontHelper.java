/*
 * Loads six weights of the Nunito font from the app's assets. All six are loaded once, in the
 * constructor, through the given Context's AssetManager, and the getters then return the same
 * Typeface objects. Each new instance reads all six font files again.
 */
package si.solnolix.Helper;

import android.content.Context;
import android.graphics.Typeface;

public class FontHelper {

    private Typeface regular;
    private Typeface extraLight;
    private Typeface bold;
    private Typeface extraBold;
    private Typeface semiBold;
    private Typeface black;

    /**
     * All fonts are loaded eagerly here. A wrong asset path makes Typeface.createFromAsset throw a
     * RuntimeException, so construction fails before any getter is reached.
     */
    public FontHelper(Context context) {
        this.regular = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_regular.ttf");
        this.extraLight = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_extralight.ttf");
        this.bold = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_bold.ttf");
        this.extraBold = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_extrabold.ttf");
        this.semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_semibold.ttf");
        this.black = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_black.ttf");
    }

    public Typeface getRegular() {
        return regular;
    }

    public Typeface getExtraLight() {
        return extraLight;
    }

    public Typeface getBold() {
        return bold;
    }

    public Typeface getExtraBold() {
        return extraBold;
    }

    public Typeface getSemiBold() {
        return semiBold;
    }

    public Typeface getBlack() {
        return black;
    }
}
