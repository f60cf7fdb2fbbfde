/*
 * Shows the menu layout and opens the settings, balance history or voucher history screen,
 * depending on which menu entry was pressed.
 */
package si.solnolix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import si.solnolix.R;

public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu);
    }

    /**
     * Picks the target screen by view id. Any id not listed leaves intent null, so nothing starts.
     */
    public void didPressBtnMenu(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tvDodatneNastavitve:
                intent = new Intent(this, SettingsActivity.class);
                break;

            case R.id.tvPreteklePolnitve:
                intent = new Intent(this, BalanceHistoryActivity.class);
                break;

            case R.id.tvPretekliNakupi:
                intent = new Intent(this, VoucherHistoryActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
