/*
 * Shows the activity_package_active layout; onCreate only sets the content view, with no data or
 * listeners.
 */
package si.solnolix.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import si.solnolix.R;

public class PackageActiveDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_package_active);
    }
}
