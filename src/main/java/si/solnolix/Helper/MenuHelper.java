/*
 * Stores the AppCompatActivity passed to its constructor and does nothing else with it.
 */
package si.solnolix.Helper;

import androidx.appcompat.app.AppCompatActivity;

public class MenuHelper {

    private AppCompatActivity activity;

    public MenuHelper(AppCompatActivity context) {
        this.activity = context;
    }
}
