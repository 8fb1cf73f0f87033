/*
 * Holds the app's shared string keys and values plus two notification ids. PLACES_Name is the
 * extra key that gotoNearbyPlacesActivity writes the place name under. The block of lower-case,
 * underscore-joined strings from Parking to Hospital are place category values.
 */
package beldetia.mobile.callerid.utils;

public  class Constants {
	
	public static final String LIVE_LOCATION            = "LIVE_LOCATION";
	public static final String LIVE_FRIEND_LOCATION     = "LIVE_FRIEND_LOCATION";
	public static final String FRIENDS_TRACKING         = "FRIENDS_TRACKING";
	public static final String PHONE_TRACKIN            = "PHONE_TRACKIN";
	public static final String FINISH                   = "FINISH";
	/**
	 * Unlike the key-like constants around it, this value is a readable phrase.
	 */
	public static final String TRACKING                 = "Tracking started";
	public static final String FOCUS_TO_LOCATION        = "FOCUS_TO_LOCATION";
	/**
	 * The two notification ids differ, so posting under one does not replace a notification shown
	 * under the other.
	 */
	public static final int LIVE_LOCATION_SHARING_NOTIFICATION_ID = 123;
	public static final int OFFLINE_LOCATION_SHARING_NOTIFICATION_ID = 321;
	/**
	 * The value equals the simple name of the Activity_selectNearbyPlaces screen class.
	 */
	public static final String Activity_selectNearby = "Activity_selectNearbyPlaces";	
	public static final String PLACES_Name = "PLACES_Name";
	public static final String Parking = "parking";
	public static final String Salon = "beauty_salon";
	public static final String Book_store = "book_store";
	public static final String BANK = "bank";
	public static final String Hindu_temple = "hindu_temple";
	public static final String Gym_value = "gym";
	public static final String University = "university";
	public static final String School = "school";
	public static final String Pharmacy = "pharmacy";
	public static final String Gas_station = "gas_station";
	public static final String Movie_theater = "movie_theater";
	public static final String Park = "park";
	public static final String Mosque = "mosque";
	public static final String Church = "church";
	public static final String Bus_Station = "bus_station";
	public static final String ATM = "atm";
	public static final String Shopping_mall = "shopping_mall";
	public static final String Airport = "airport";
	public static final String Restaurant = "restaurant";
	public static final String Hospital = "hospital";
	public static final String PLACES_RESULT = "places_result";
	public static final String REQUEST_EXACT_LOCATION = "exactlocation";
	public static final String SEND_SMS = "sendSMS";
	public static final String SHARE_WITH_OTHERS = "sharewithothers";
	/**
	 * A readable message rather than a key, like TRACKING.
	 */
	public static final String NO_INTERNET = "No Internet";

	/**
	 * This group and the one after are upper- or camel-case identifiers, compared as exact strings
	 * wherever they are used.
	 */
	public static final String GETPHONE_LOCATION = "GETPHONE_LOCATION";
	public static final String SEARCH_NUMBER = "SEARCH_NUMBER";
	public static final String SETTINGS = "settings";
	public static final String MYLOCATION = "mylocation";
	public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
	public static final String CONTACTS = "contacts";
	public static final String CALL_LOGS = "callLogs";

	public static final String CallBlocker = "CallBlocker";
	public static final String BLOCKSETTINGS = "BLOCKSETTINGS";
	public static final String RECEIVED_BLOCKED_CALLS = "RECEIVED_BLOCKED_CALLS";


}
