/*
 * Launches the app's screens, its location service and outside view or share actions from one
 * shared instance. getInstance stores the passed Context in a static field and returns the single
 * instance. Every instance method then builds its Intent against that stored Context, so
 * getInstance must be called first, and the most recent caller's Context is the one used. The
 * static helpers take their own Context and leave the stored one alone. Most screen intents carry
 * a boolean "New" extra set to true, and the web and store intents swallow
 * ActivityNotFoundException, so a missing handler makes them do nothing.
 */
package beldetia.mobile.callerid.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.screens.Activity_selectNearbyPlaces;
import beldetia.mobile.callerid.screens.AddFriendScreen;
import beldetia.mobile.callerid.screens.BlackListCallHistoryScreen;
import beldetia.mobile.callerid.screens.BlackListSettingsScreen;
import beldetia.mobile.callerid.screens.BlacklistContactsReadingScreen;
import beldetia.mobile.callerid.screens.CallBlockerHomeScreen;
import beldetia.mobile.callerid.screens.CallHistoryActivity;
import beldetia.mobile.callerid.screens.ContactsReadingActivity;
import beldetia.mobile.callerid.screens.FriendTrackingScreen;
import beldetia.mobile.callerid.screens.FriendsTracking;
import beldetia.mobile.callerid.screens.GetPhoneLocationScreen;
import beldetia.mobile.callerid.screens.LiveFriendTracking;
import beldetia.mobile.callerid.screens.LiveLocationSharing;
import beldetia.mobile.callerid.screens.LocationProviderActivity;
import beldetia.mobile.callerid.screens.MainActivity;
import beldetia.mobile.callerid.screens.NearbyPlaces_Activity;
import beldetia.mobile.callerid.screens.OfflinePhoneTrackingMe;
import beldetia.mobile.callerid.screens.ReceievedCallsActivity;
import beldetia.mobile.callerid.screens.SearchByNumberActivity;
import beldetia.mobile.callerid.screens.SettingsActivity;
import beldetia.mobile.callerid.screens.SignUpScreen;
import beldetia.mobile.callerid.screens.TrackingScreenNearby;
import beldetia.mobile.callerid.screens.WhereIsMyLocationScreen;
import beldetia.mobile.callerid.services.LocationService;

public class ActivityStackManager {
	/**
	 * Shared by all instance methods and replaced on every getInstance call; it is null until the
	 * first call.
	 */
	private static Context mContext;
	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object.
	 */
	private final static ActivityStackManager mActivityStack = new ActivityStackManager();
	
	/**
	 * Private, so mActivityStack is the only instance.
	 */
	private ActivityStackManager() {}	

	/**
	 * @return the singleton instance.
	 */
	public static ActivityStackManager getInstance(Context ctx) {
		// Overwrites the shared Context even for callers still holding an earlier reference, so a
		// later getInstance changes which Context their next call uses.
		mContext= ctx;
		return mActivityStack;
	}
	
	
	public void startMainHomeScreen() {
		Intent home = new Intent(mContext, MainActivity.class);		
		home.putExtra("New", true);
		// NEW_TASK together with CLEAR_TASK clears the existing task and makes MainActivity its
		// root, so Back from home does not return to earlier screens.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivity(home);
	}


	/**
	 * Latitude and longitude go in as double extras, so the receiving screen must read them with
	 * double getters; the phone number is stored under "phone_number", not "phone".
	 */
	public void startLocationProviderScreen(String location, String provider, double latitude, double longitude, String name, String phone) {
		Intent activity = new Intent(mContext, LocationProviderActivity.class);
		activity.putExtra("location", location);
		activity.putExtra("provider", provider);
		activity.putExtra("name", name);
		activity.putExtra("phone_number", phone);
		activity.putExtra("latitude", latitude);
		activity.putExtra("longitude", longitude);
		mContext.startActivity(activity);
	}

	/**
	 * This one-argument overload opens WhereIsMyLocationScreen, while the two-argument overload
	 * below opens a different screen, TrackingScreenNearby.
	 */
	public void startMainTrackingScreen(boolean isDestination) {
		Intent activity = new Intent(mContext, WhereIsMyLocationScreen.class);	
		activity.putExtra("New", true);
		activity.putExtra("isDestination", isDestination);
		mContext.startActivity(activity);
	}
	
	public void startMainTrackingScreen(boolean isDestination, String placeName) {
		Intent activity = new Intent(mContext, TrackingScreenNearby.class);
		activity.putExtra("New", true);
		activity.putExtra("isDestination", isDestination);
		activity.putExtra("placeName", placeName);
		mContext.startActivity(activity);
	}
	
	public void startFriendsTrackingScreen() {
		Intent activity = null;
		// Signed in live opens FriendsTracking; otherwise it opens LiveLocationSharing, the same
		// screen as startLiveLocationScreen. Both branches assign activity, so it is never null
		// below.
		if (AppPreferences.isSignedInLive(mContext))
			activity = new Intent(mContext, FriendsTracking.class);
		else
			activity = new Intent(mContext, LiveLocationSharing.class);
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}



	/**
	 * Static and uses the Context passed in; the receiving screen must read the place name under
	 * Constants.PLACES_Name.
	 */
	public static void gotoNearbyPlacesActivity(Context mContext,String placename){
		Intent activity = new Intent(mContext, NearbyPlaces_Activity.class);
		activity.putExtra(Constants.PLACES_Name, placename);
		mContext.startActivity(activity);
	}

	public static void gotoBlackListCallHistoryActivity(Context mContext){
		Intent activity = new Intent(mContext, BlackListCallHistoryScreen.class);
		mContext.startActivity(activity);
	}

	public static void gotoBlacklistContactsReadingActivity(Context mContext){
		Intent activity = new Intent(mContext, BlacklistContactsReadingScreen.class);
		mContext.startActivity(activity);
	}


	/**
	 * The list position goes in as an int extra and the mode string under "trackingMode".
	 */
	public void startFriendTrackingScreen(int position, String track_mode) {
		Intent activity = new Intent(mContext, FriendTrackingScreen.class);	
		activity.putExtra("New", true);
		activity.putExtra("position", position);
		activity.putExtra("trackingMode", track_mode);
		mContext.startActivity(activity);
	}

	public void startMainSignUpScreen() {
		Intent activity = new Intent(mContext, SignUpScreen.class);	
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}
	
	public void startGetPhoneLocationScreen() {
		Intent activity = new Intent(mContext, GetPhoneLocationScreen.class);	
		mContext.startActivity(activity);
	}
	
	public void callHistoryScreen() {
		Intent activity = new Intent(mContext, CallHistoryActivity.class);	
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}

	public void gotoCallBlockerHomeScreen() {
		Intent activity = new Intent(mContext, CallBlockerHomeScreen.class);
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}

	public void gotoBlackListSettingsActivity() {
		Intent activity = new Intent(mContext, BlackListSettingsScreen.class);
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}

	public void gotoReceievedCallsActivity() {
		Intent activity = new Intent(mContext, ReceievedCallsActivity.class);
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}
	
	public void contactsScreen() {
		Intent activity = new Intent(mContext, ContactsReadingActivity.class);	
		mContext.startActivity(activity);
	}
	
	
	public void startLocationService() {
		Intent intent = new Intent(mContext, LocationService.class);
		// Starts a service rather than a screen, so calling this again while the service runs
		// delivers a further start request to it.
		mContext.startService(intent);
	}
	
	
	
	public void settingsActivity() {
		Intent activity = new Intent(mContext, SettingsActivity.class);	
		mContext.startActivity(activity);
	}

	public static void gotoPrivacyPolicy (Context mContext){
		try {
			// A device with no browser raises ActivityNotFoundException, which is swallowed, so
			// the tap silently does nothing.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://app-policy.example/privacy-policy.html")));
		} catch (ActivityNotFoundException ignored) {

		}
	}


	public static void rateUs (Context mContext){
		final String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
		try {
			// The store details address is built by appending this app's own package name after
			// "id=", so the link always points to whichever package is running.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		} catch (ActivityNotFoundException ignored) {

		}
	}

	public void gotoFLP(Context mContext){
		// This method and the three after it share one pattern: a fixed package name is appended
		// to the store details address and opened with ACTION_VIEW.
		final String appPackageName = "com.aappstech.flpmaps";
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		} catch (ActivityNotFoundException ignored) {
		}
	}

	public void gotoCallBlocker(Context mContext){
		final String appPackageName = "com.aappstech.imbusy";
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		} catch (ActivityNotFoundException ignored) {
		}
	}
	public void gotoGPSrouteFinder(Context mContext){
		final String appPackageName = "com.aappstech.gpstracker";
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		} catch (ActivityNotFoundException ignored) {
		}
	}

	public void gotoFidgetSpinner(Context mContext){
		final String appPackageName = "com.aappstech.fidgetspinner";
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		} catch (ActivityNotFoundException ignored) {
		}
	}

	/**
	 * The caller's package string is appended without escaping; a null adpackage becomes the text
	 * "null" through string concatenation.
	 */
	public void gotoMyAd(Context mContext,String adpackage){
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + adpackage)));
		} catch (ActivityNotFoundException ignored) {
		}
	}

	public void startPhoneTrackingScreen() {
		Intent activity = new Intent(mContext, OfflinePhoneTrackingMe.class);	
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}
	
	public void startLiveLocationScreen() {
		Intent activity = new Intent(mContext, LiveLocationSharing.class);	
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}
	
	public void startLiveFriendsTrackingScreen() {
		Intent activity = new Intent(mContext, LiveFriendTracking.class);	
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}
	
	public void startaddFriendsScreen() {
		Intent activity = new Intent(mContext, AddFriendScreen.class);	
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}
	
	public void searchNumberScreen() {
		Intent activity = new Intent(mContext, SearchByNumberActivity.class);	
		activity.putExtra("New", true);
		mContext.startActivity(activity);
	}
	
	public void startActivity_selectNearby(){
		Intent intent = new Intent(mContext, Activity_selectNearbyPlaces.class);
		mContext.startActivity(intent);
	}
	
	public void shareApp(){
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+mContext.getPackageName());
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The invitation text, a blank line, then the store link to this app.
			intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message)+" \n \n"+uri.toString());
			// Wrapped in a chooser titled with the add_members string, so the user picks the
			// target app each time.
			mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.add_members)));
		} catch (android.content.ActivityNotFoundException ex) {
			Intent msg = new Intent(Intent.ACTION_SEND);
			msg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			msg.setAction(Intent.ACTION_SEND);
			// The fallback sends the invitation deep link string in place of the store link, with
			// a single line break.
			msg.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message)+"\n"+mContext.getString(R.string.invitation_deep_link));
			msg.setType("text/plain");
			// Unlike the first attempt this call is not guarded, so a second
			// ActivityNotFoundException reaches the caller.
			mContext.startActivity(msg);
		}
	}
	
	/**
	 * No catch here, so if no app accepts a text/plain send, ActivityNotFoundException propagates
	 * to the caller.
	 */
	public void shareLocation(String message){
		Intent msg = new Intent(Intent.ACTION_SEND);
		// NEW_TASK lets the send start from a stored Context that is not an Activity.
		msg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		msg.setAction(Intent.ACTION_SEND);
		msg.putExtra(Intent.EXTRA_TEXT, message);
		msg.setType("text/plain");
		mContext.startActivity(msg);
	}
}
