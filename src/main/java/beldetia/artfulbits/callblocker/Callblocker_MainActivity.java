package beldetia.artfulbits.callblocker;

import android.support.v7.app.AppCompatActivity;

/**
 * The call blocker's home; its content is not part of this source.
 */
public class Callblocker_MainActivity extends AppCompatActivity {
}
