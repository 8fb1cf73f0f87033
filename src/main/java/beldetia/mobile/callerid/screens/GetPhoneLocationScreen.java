/*
 * Fills a checkbox and a text field from the stored model when created. On saveBtn it stores a new
 * model through AppPreferences and closes. Nothing is stored before save, so leaving by back
 * discards the edits.
 */
package beldetia.mobile.callerid.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.models.GetPhoneLocationModel;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.utils.Utils;

/**
 * The get-phone-location setting: the SMS command that IncomingSmsBroadCastReceiver answers with
 * this phone's location, and whether it is on.
 */
public class GetPhoneLocationScreen extends AppCompatActivity {

    private CheckBox enabledCb;
    private EditText commandEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_location);
        enabledCb = findViewById(R.id.enabledCb);
        commandEt = findViewById(R.id.commandEt);
        GetPhoneLocationModel model = AppPreferences.getGetPhoneLocationModel(this);
        // The model is null until the first save, and in that case the fields keep their layout
        // defaults.
        if (model != null) {
            enabledCb.setChecked(model.getEnabled());
            commandEt.setText(model.getCommand());
        }
    }

    public void onClick(View view) {
        // Proceeds only when Utils.hasText(commandEt) is true. Otherwise the tap does nothing and
        // the screen stays open.
        if (view.getId() == R.id.saveBtn && Utils.hasText(commandEt)) {
            GetPhoneLocationModel model = new GetPhoneLocationModel();
            model.setEnabled(enabledCb.isChecked());
            // Surrounding spaces are trimmed before storing, so " locate " is saved as "locate".
            model.setCommand(commandEt.getText().toString().trim());
            AppPreferences.saveGetPhoneLocationModel(this, model);
            finish();
        }
    }
}
