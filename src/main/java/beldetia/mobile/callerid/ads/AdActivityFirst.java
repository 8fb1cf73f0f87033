package beldetia.mobile.callerid.ads;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened by back on the home screens; its content is not part of this source.
 */
public class AdActivityFirst extends AppCompatActivity {
}
