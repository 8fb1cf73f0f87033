package beldetia.mobile.callerid;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The call-dictionary unlock: 0 until a rewarded video was watched to its end.
 */
public class GS_Config {

    private static final String REWARD = "reward";

    public static int getReward(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(REWARD, 0);
    }

    public static void setReward(Context context, int reward) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(REWARD, reward).apply();
    }
}
