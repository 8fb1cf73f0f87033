/*
 * Shows one switch bound to the push-notification preference: it starts at the stored value and
 * writes each later toggle back through AppPreferences.
 */
package beldetia.mobile.callerid.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.prefrences.AppPreferences;

public class BlackListSettingsScreen extends AppCompatActivity {

    SwitchCompat enablePushSW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_blacklist);
        inititUI();
    }

    private void inititUI() {
        enablePushSW=findViewById(R.id.enablePushSW);
        // The stored state is applied before the listener is attached, so setting the initial
        // value does not write the preference back.
        enablePushSW.setChecked(AppPreferences.isPushNotification(this));
        enablePushSW.setOnCheckedChangeListener(new PushSwitchListener());
    }



    /**
     * Each toggle saves the new checked state right away; the screen has no separate save step.
     */
    class PushSwitchListener implements SwitchCompat.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AppPreferences.enablePushNotification(BlackListSettingsScreen.this,isChecked);
        }
    }
}
