/*
 * Wraps three SharedPreferences files. The default file holds the flags, the click counter, the
 * user, the friends and the last location. BlackListPref holds the black list and the notification
 * switch, and ANTITHEFT_PREF holds the get-phone-location model. Objects pass through one shared
 * Gson as JSON strings via read and write. Every write uses apply, which updates memory at once
 * and saves to disk later, so a read right after a write in the same process sees the new value.
 */
package beldetia.mobile.callerid.prefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import beldetia.mobile.callerid.models.BlackListArray;
import beldetia.mobile.callerid.models.FriendDataModel;
import beldetia.mobile.callerid.models.GetPhoneLocationModel;
import beldetia.mobile.callerid.models.UserDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Everything the app keeps between runs. Objects are stored as JSON; the black list and the
 * get-phone-location setting live in their own preference files.
 */
public class AppPreferences {

    /**
     * Gson is thread-safe, so this one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences getBlackListPreferences(Context context) {
        return context.getSharedPreferences(PreferencesKeys.BlackListPref, Context.MODE_PRIVATE);
    }

    /**
     * An absent key yields null, not a default object. A stored string that is not valid JSON for
     * type makes Gson throw.
     */
    private static <T> T read(SharedPreferences preferences, String key, Type type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    /**
     * Replaces the whole value stored under key on each call, with no merging.
     */
    private static void write(SharedPreferences preferences, String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    private static void saveFlag(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A missing counter counts as 0, so the first call stores 1. Because apply updates memory at
     * once, back-to-back calls see each other's increments.
     */
    public static void IncrementClick(Context context) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putInt(PreferencesKeys.CLICK_COUNTER, preferences.getInt(PreferencesKeys.CLICK_COUNTER, 0) + 1).apply();
    }

    /**
     * A fresh install reads false for the flag and so returns true. It turns false only after
     * saveNeverShowRateUsLayout.
     */
    public static boolean isShowRateUsLayout(Context context) {
        return !getPreferences(context).getBoolean(PreferencesKeys.NEVER_SHOW_RATE_US_LAYOUT, false);
    }

    /**
     * Writes NEVER_SHOW_RATE_US, a different key from the one isShowRateUsLayout reads, so this
     * call alone leaves that method returning true.
     */
    public static void saveNeverShowRateUs(Context context) {
        saveFlag(context, PreferencesKeys.NEVER_SHOW_RATE_US, true);
    }

    public static void saveNeverShowRateUsLayout(Context context) {
        saveFlag(context, PreferencesKeys.NEVER_SHOW_RATE_US_LAYOUT, true);
    }

    /**
     * True until saveNeverShowShareApp stores the flag. Nothing in this class sets it back to
     * false.
     */
    public static boolean isShowShareApp(Context context) {
        return !getPreferences(context).getBoolean(PreferencesKeys.NEVER_SHOW_SHARE_APP, false);
    }

    public static void saveNeverShowShareApp(Context context) {
        saveFlag(context, PreferencesKeys.NEVER_SHOW_SHARE_APP, true);
    }

    /**
     * The profile sign-in that SettingsActivity writes.
     */
    public static boolean isSignedIn(Context context) {
        // Reads a literal key rather than a PreferencesKeys constant, so whatever code writes the
        // flag must use exactly this string.
        return getPreferences(context).getBoolean("issignedin", false);
    }

    public static boolean isSignedInLive(Context context) {
        return getPreferences(context).getBoolean(PreferencesKeys.SIGNED_IN_LIVE, false);
    }

    /**
     * Unlike the never-show methods, this one and saveLiveTrackMeEnable can store false as well as
     * true.
     */
    public static void saveSignedInLive(Context context, boolean signedIn) {
        saveFlag(context, PreferencesKeys.SIGNED_IN_LIVE, signedIn);
    }

    public static boolean isLiveTrackMe(Context context) {
        return getPreferences(context).getBoolean(PreferencesKeys.LIVE_TRACK_ME, false);
    }

    public static void saveLiveTrackMeEnable(Context context, boolean enable) {
        saveFlag(context, PreferencesKeys.LIVE_TRACK_ME, enable);
    }

    public static UserDataModel getUser(Context context) {
        return read(getPreferences(context), PreferencesKeys.USER, UserDataModel.class);
    }

    public static void saveUserData(Context context, UserDataModel user) {
        write(getPreferences(context), PreferencesKeys.USER, user);
    }

    /**
     * Null until the first friend is added.
     */
    public static ArrayList<FriendDataModel> getFriendsList(Context context) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // FriendDataModel objects rather than untyped maps.
        return read(getPreferences(context), PreferencesKeys.FRIENDS_LIST, new TypeToken<ArrayList<FriendDataModel>>() {
        }.getType());
    }

    public static void setFriendsList(Context context, FriendDataModel friend) {
        // Read, append, then rewrite the whole list. No duplicate check is made, so adding the
        // same friend twice stores it twice.
        ArrayList<FriendDataModel> friends = getFriendsList(context);
        if (friends == null) {
            friends = new ArrayList<>();
        }
        friends.add(friend);
        write(getPreferences(context), PreferencesKeys.FRIENDS_LIST, friends);
    }

    public static double getLatitude(Context context) {
        // Coordinates are stored as strings. A missing key parses "0", so a location that was
        // never saved reads as 0.0.
        return Double.parseDouble(getPreferences(context).getString(PreferencesKeys.LATITUDE, "0"));
    }

    public static double getLongitude(Context context) {
        return Double.parseDouble(getPreferences(context).getString(PreferencesKeys.LONGITUDE, "0"));
    }

    public static void saveLocation(Context context, double latitude, double longitude) {
        // Both coordinates go through one editor and one apply, so a reader never sees a new
        // latitude paired with an old longitude.
        getPreferences(context).edit()
                .putString(PreferencesKeys.LATITUDE, String.valueOf(latitude))
                .putString(PreferencesKeys.LONGITUDE, String.valueOf(longitude))
                .apply();
    }

    /**
     * Never null: an empty list when nothing is stored.
     */
    public static BlackListArray getBlackList(Context context) {
        // Falls back to an empty BlackListArray so callers can iterate without a null check. The
        // fallback is not stored until setBlackList runs.
        BlackListArray blackListArray = read(getBlackListPreferences(context), PreferencesKeys.BlackList, BlackListArray.class);
        return blackListArray == null ? new BlackListArray() : blackListArray;
    }

    public static void setBlackList(Context context, BlackListArray blackListArray) {
        write(getBlackListPreferences(context), PreferencesKeys.BlackList, blackListArray);
    }

    /**
     * Defaults to true, so notifications count as on until false is stored through
     * enablePushNotification.
     */
    public static boolean isPushNotification(Context context) {
        return getBlackListPreferences(context).getBoolean(PreferencesKeys.PushNotification, true);
    }

    public static void enablePushNotification(Context context, boolean enable) {
        getBlackListPreferences(context).edit().putBoolean(PreferencesKeys.PushNotification, enable).apply();
    }

    /**
     * Null while the get-phone-location command was never set up.
     */
    public static GetPhoneLocationModel getGetPhoneLocationModel(Context context) {
        // Kept in ANTITHEFT_PREF rather than the default file, so it is separate from the other
        // settings here.
        return read(context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, Context.MODE_PRIVATE),
                PreferencesKeys.GETPHONELOCATION_MODEL, GetPhoneLocationModel.class);
    }

    public static void saveGetPhoneLocationModel(Context context, GetPhoneLocationModel model) {
        write(context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, Context.MODE_PRIVATE),
                PreferencesKeys.GETPHONELOCATION_MODEL, model);
    }
}
