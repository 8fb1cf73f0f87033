package beldetia.mobile.callerid.screens.call;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened by the "More" tiles; its content is not part of this source.
 */
public class Animation extends AppCompatActivity {
}
