package beldetia.mobile.callerid.screens;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen the app starts; its content is not part of this source.
 */
public class OfflinePhoneTrackingMe extends AppCompatActivity {
}
