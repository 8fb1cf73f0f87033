package beldetia.artfulbits.callblocker.helpers;

import android.content.Context;

/**
 * Process-wide holder of the call blocker's settings, whose entries are outside this source. init
 * must run before getInstance, which returns null until then.
 */
public class SettingHelper {

    private static SettingHelper instance;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SettingHelper();
        }
    }

    public static synchronized SettingHelper getInstance() {
        return instance;
    }
}
