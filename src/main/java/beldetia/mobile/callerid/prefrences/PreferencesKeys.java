package beldetia.mobile.callerid.prefrences;

public class PreferencesKeys {


    static final String BlackListPref = "BlackListPref";
    static final String ANTITHEFT_PREF = "antiTheftSettingsPreferences";
    static final String LOCKPHONE_MODEL = "lockPhone";
    static final String RINGPHONE_MODEL = "ringPhone";
    static final String GETPHONELOCATION_MODEL = "getPhoneLocation";
    public static final String BlackList = "BlackList";
    public static final String LOCATION_UPDATED = "location-updated";
    public static final String GPS_OFF = "gps-off";
    public static final String NORMAL = "NORMAL";
    public static final String START_COUNTER = "START_COUNTER";
    static final String CLICK_COUNTER = "CLICK_COUNTER";
    static final String MY_SAVED_PLACES = "my-saved-places";
    static final String USER = "users";
    static final String FRIENDS_LIST = "FRIENDS_LISTS";
    static final String FRIEND_MODEL = "FRIEND_MODELS";
    static final String RECENT_PLACES = "recent-places";
    static final String LATITUDE = "LATITUDE";
    static final String LONGITUDE="LONGITUDE";
    static final String LATITUDE_DEST = "LATITUDE-dest";
    static final String LONGITUDE_DEST="LONGITUDE-dest";
    static final String PLATITUDE = "PLATITUDE";
    static final String PLONGITUDE="PLONGITUDE";
    static final String MAP_TYPE = "MAP_TYPE";
    public static final String SATELLITE = "SATELLITE";
    static final String PushNotification="PushNotification";
    static final String SIGNED_IN_LIVE = "SIGNED_IN_LIVE";
    static final String LIVE_TRACK_ME = "LIVE_TRACK_ME";
    static final String NEVER_SHOW_RATE_US = "NEVER_SHOW_RATE_US";
    static final String NEVER_SHOW_RATE_US_LAYOUT = "NEVER_SHOW_RATE_US_LAYOUT";
    static final String NEVER_SHOW_SHARE_APP = "NEVER_SHOW_SHARE_APP";


}
