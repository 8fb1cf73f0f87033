/*
 * Drives the app's home activities under Robolectric and checks, click by click, which screen,
 * link or service each control starts. Each test builds an activity, triggers a view, a drawer
 * item or a back press, and then reads the recorded intent through opened(). That call removes one
 * intent per call, so each click is followed by one read to keep later checks aligned. saveFriends
 * stores two friends before a home is built, so the track-friend dialog that pickFriend inspects
 * has two rows. Permissions are granted on the application before the build, because the homes ask
 * for them during setup.
 */
package beldetia.mobile.callerid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beldetia.artfulbits.callblocker.Callblocker_MainActivity;
import beldetia.mobile.callerid.ads.AdActivityFirst;
import beldetia.mobile.callerid.models.FriendDataModel;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.screens.Activity_selectNearbyPlaces;
import beldetia.mobile.callerid.screens.CallHistoryActivity;
import beldetia.mobile.callerid.screens.ContactsReadingActivity;
import beldetia.mobile.callerid.screens.FriendTrackingScreen;
import beldetia.mobile.callerid.screens.FriendsTracking;
import beldetia.mobile.callerid.screens.GetPhoneLocationScreen;
import beldetia.mobile.callerid.screens.LiveLocationSharing;
import beldetia.mobile.callerid.screens.LocationProviderActivity;
import beldetia.mobile.callerid.screens.MainActivity;
import beldetia.mobile.callerid.screens.NearbyPlaces_Activity;
import beldetia.mobile.callerid.screens.OfflinePhoneTrackingMe;
import beldetia.mobile.callerid.screens.SearchByNumberActivity;
import beldetia.mobile.callerid.screens.SettingsActivity;
import beldetia.mobile.callerid.screens.WhereIsMyLocationScreen;
import beldetia.mobile.callerid.screens.call.Animation;
import beldetia.mobile.callerid.screens.call.SwipMain;
import beldetia.mobile.callerid.services.LocationService;
import beldetia.mobile.callerid.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The homes and the screens they open. Ads never load, so every tile takes its "no ad ready" path.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Paired by index with PLACES: the tile at index i must open the nearby search with the
     * category at the same index, so both arrays must keep the same length and order; for example,
     * index 16 is the salon tile and must send beauty_salon.
     */
    private static final int[] PLACE_IDS = {R.id.airport, R.id.atm, R.id.bank, R.id.bookstore, R.id.busStation,
            R.id.church, R.id.gasstation, R.id.gym, R.id.hinduTemple, R.id.hospital, R.id.mosque, R.id.movieTheater,
            R.id.park, R.id.parking, R.id.pharmacy, R.id.restaurant, R.id.salon, R.id.school, R.id.shoppingmall,
            R.id.university};
    /**
     * Category keys expected in the Constants.PLACES_Name extra; several differ from the view ids,
     * for example bookstore becomes book_store and shoppingmall becomes shopping_mall.
     */
    private static final String[] PLACES = {"airport", "atm", "bank", "book_store", "bus_station", "church",
            "gas_station", "gym", "hindu_temple", "hospital", "mosque", "movie_theater", "park", "parking",
            "pharmacy", "restaurant", "beauty_salon", "school", "shopping_mall", "university"};
    /**
     * Prefix of the store listing link; with a package name appended it is the expected data of
     * the rate-us, invite and drawer app links.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * The Robolectric application, used to grant permissions and store friends before any activity
     * is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 1: the launcher's start-up requests, every tile, the locked call dictionary and back. */
    @Test
    public void launcherTilesOpenTheirScreens() {
        // READ_SMS is granted up front so the request checked below shows that start-up asks only
        // for what is still missing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // Two friends, so the dialog that pickFriend checks later lists two rows.
        saveFriends("Ann", "Bob");
        splesh activity = Robolectric.buildActivity(splesh.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // The shadow keeps only the latest permission request, so this checks the combined request
        // made during setup.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertEquals(splesh.PERMISSION_REQUEST_CODE, request.requestCode);
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(asked.contains(Manifest.permission.READ_CONTACTS));
        assertFalse(asked.contains(Manifest.permission.READ_SMS));
        // The permission dialog was started last, over the Do Not Disturb settings.
        assertEquals(splesh.PERMISSION_REQUEST_CODE, shadow.getNextStartedActivityForResult().requestCode);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadow.getNextStartedActivityForResult().intent.getAction());
        // Drops what start-up launched so that the first tile click is the first intent opened()
        // reads.
        shadow.clearNextStartedActivities();

        // Paired by index with screens; lflocation opens LiveLocationSharing here because
        // live-sharing sign-in has not been saved yet.
        int[] tiles = {R.id.trackno, R.id.tcontact, R.id.tincoming, R.id.tnearby, R.id.llocation, R.id.lflocation,
                R.id.locoffline, R.id.locviasms, R.id.blist};
        Class<?>[] screens = {SearchByNumberActivity.class, ContactsReadingActivity.class, CallHistoryActivity.class,
                Activity_selectNearbyPlaces.class, LiveLocationSharing.class, LiveLocationSharing.class,
                OfflinePhoneTrackingMe.class, GetPhoneLocationScreen.class, Callblocker_MainActivity.class};
        // Each click is read back at once, so a tile that started nothing, or started two screens,
        // would shift every later comparison.
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), opened(activity));
        }
        // Once live-sharing sign-in is saved, the same lflocation tile opens FriendsTracking
        // instead of LiveLocationSharing.
        AppPreferences.saveSignedInLive(activity, true);
        activity.findViewById(R.id.lflocation).performClick();
        assertEquals(FriendsTracking.class.getName(), opened(activity));
        // fllocation starts no screen by itself; it shows the track-friend dialog, and pickFriend
        // checks the dialog's rows and the screen a row opens.
        activity.findViewById(R.id.fllocation).performClick();
        pickFriend(activity, 1);

        // With no reward recorded, the call dictionary is locked and the click starts nothing.
        activity.findViewById(R.id.cdictionary).performClick();
        assertNull(opened(activity));
        // Recording one reward unlocks it, so the same click now opens the call blocker.
        GS_Config.setReward(activity, 1);
        activity.findViewById(R.id.cdictionary).performClick();
        assertEquals(Callblocker_MainActivity.class.getName(), opened(activity));

        // Back on the launcher starts the ad activity rather than simply leaving.
        activity.onBackPressed();
        assertEquals(AdActivityFirst.class.getName(), opened(activity));
    }

    /** Job 2: every drawer item of MainActivity opens what it names and counts the click. */
    @Test
    public void drawerItemsOpenTheirScreensAndCountClicks() {
        saveFriends("Ann", "Bob");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Paired by index with opens; the last three entries are links, not screens, so opened()
        // returns their data string for them.
        int[] items = {R.id.TrackPhoneBtn, R.id.search_number, R.id.nav_call_history, R.id.nav_contacts,
                R.id.nav_location, R.id.trackNearby, R.id.setting, R.id.privacyPolicy, R.id.flp, R.id.gpsRouteFinder};
        String[] opens = {OfflinePhoneTrackingMe.class.getName(), SearchByNumberActivity.class.getName(),
                CallHistoryActivity.class.getName(), ContactsReadingActivity.class.getName(),
                WhereIsMyLocationScreen.class.getName(), Activity_selectNearbyPlaces.class.getName(),
                SettingsActivity.class.getName(), "http://app-policy.example/privacy-policy.html",
                STORE + "com.aappstech.flpmaps", STORE + "com.aappstech.gpstracker"};
        for (int i = 0; i < items.length; i++) {
            // Drawer items are passed straight to the listener, which must report each one as
            // handled.
            assertTrue(activity.onNavigationItemSelected(menu.findItem(items[i])));
            assertEquals(opens[i], opened(activity));
            // CLICK_COUNTER in the default preferences starts at 0 and rises by one for each
            // handled item, so after item i it equals i + 1, for example 10 after the tenth item.
            assertEquals(i + 1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("CLICK_COUNTER", 0));
        }
        // TrackFriendsBtn shows the friend dialog instead of starting a screen, so it is checked
        // apart from the counted loop.
        activity.onNavigationItemSelected(menu.findItem(R.id.TrackFriendsBtn));
        pickFriend(activity, 1);
    }

    /** Job 2: MainActivity's tiles, place categories, invite friends and the rate-us banner. */
    @Test
    public void homeTilesOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No live-sharing sign-in has been saved yet, so this tile opens LiveLocationSharing;
        // after the save it opens FriendsTracking.
        activity.findViewById(R.id.TrackLiveFrndsBtn).performClick();
        assertEquals(LiveLocationSharing.class.getName(), opened(activity));
        AppPreferences.saveSignedInLive(activity, true);
        activity.findViewById(R.id.TrackLiveFrndsBtn).performClick();
        assertEquals(FriendsTracking.class.getName(), opened(activity));
        // LiveTrackbtn opens LiveLocationSharing even after sign-in.
        activity.findViewById(R.id.LiveTrackbtn).performClick();
        assertEquals(LiveLocationSharing.class.getName(), opened(activity));
        assertPlaceTilesOpenTheirCategory(activity);

        // The invite button is found by its label rather than by an id, by walking every view of
        // the window; every button with that label is clicked.
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof Button && activity.getString(R.string.add_members).equals(((Button) view).getText().toString())) {
                view.performClick();
            }
        }
        // The invitation goes out as a chooser wrapping an ACTION_SEND intent, whose text must
        // begin with the invitation message and end with this app's store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(activity.getString(R.string.invitation_message)));
        assertTrue(text, text.endsWith(STORE + activity.getPackageName()));

        // The rate-us banner shows at first. Pressing it hides the banner and opens the store
        // page, and a newly built MainActivity keeps it hidden, so the choice outlives the
        // activity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layRateUs).getVisibility());
        activity.findViewById(R.id.rateUsBtn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layRateUs).getVisibility());
        assertEquals(STORE + activity.getPackageName(), opened(activity));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.layRateUs).getVisibility());
    }

    /** Job 3: the swipe home with permissions granted, its four pages, their tiles, and back. */
    @Test
    public void swipePagesOpenTheirScreens() {
        // Every permission the swipe home checks is granted, so setup asks for none and starts the
        // location service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
        saveFriends("Ann", "Bob");
        SwipMain activity = Robolectric.buildActivity(SwipMain.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Setup opens Do Not Disturb access settings, starts LocationService and shows the loading
        // indicator.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());
        assertEquals(LocationService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avloadingIndicatorView).getVisibility());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Four pages; the tiles clicked after the jump to page index 2 live on that page.
        assertEquals(4, pager.getAdapter().getCount());

        // lvadd, like ad_gfsmstraking below, opens Animation.
        activity.findViewById(R.id.lvadd).performClick();
        assertEquals(Animation.class.getName(), opened(activity));
        // Before live-sharing sign-in is saved, all three of these tiles open LiveLocationSharing.
        for (int id : new int[]{R.id.lflocation1, R.id.lvlivetracking, R.id.llocation1}) {
            activity.findViewById(id).performClick();
            assertEquals(LiveLocationSharing.class.getName(), opened(activity));
        }
        AppPreferences.saveSignedInLive(activity, true);
        activity.findViewById(R.id.lflocation1).performClick();
        assertEquals(FriendsTracking.class.getName(), opened(activity));

        // Jumps to page 2 without animation, and idling the main looper runs the work posted for
        // that page, which starts LocationService again, before its tiles are clicked.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.fllocation1).performClick();
        pickFriend(activity, 1);
        activity.findViewById(R.id.locoffline1).performClick();
        assertEquals(OfflinePhoneTrackingMe.class.getName(), opened(activity));
        activity.findViewById(R.id.locviasms1).performClick();
        assertEquals(GetPhoneLocationScreen.class.getName(), opened(activity));
        activity.findViewById(R.id.ad_gfsmstraking).performClick();
        assertEquals(Animation.class.getName(), opened(activity));

        // Back on the swipe home starts the ad activity, as it does on the launcher.
        activity.onBackPressed();
        assertEquals(AdActivityFirst.class.getName(), opened(activity));
    }

    /** The homes and the swipe page ask for what is missing, SMS included, and start the location service only with all of it. */
    @Test
    public void homesStartLocationServiceOnlyWithEveryPermission() {
        // Everything except READ_SMS is granted first; the second pass of the loop below adds
        // READ_SMS.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        // Each home is built twice, first without READ_SMS and then with it.
        for (boolean smsGranted : new boolean[]{false, true}) {
            if (smsGranted) {
                shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
            }
            // The same rule is checked on all three homes; the swipe home is moved to page 2,
            // where its own check runs.
            for (Class<? extends Activity> home : Arrays.asList(splesh.class, MainActivity.class, SwipMain.class)) {
                Activity activity = Robolectric.buildActivity(home).setup().get();
                if (home == SwipMain.class) {
                    ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2, false);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                // A request exists exactly when SMS is missing; the home's class name labels a
                // failure.
                assertEquals(home.getName(), smsGranted, request == null);
                // The check short-circuits when SMS is granted, so request is only read in the
                // pass where it was shown to be non-null.
                assertTrue(smsGranted || Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_SMS));
                // The loading indicator is VISIBLE only when every permission is held and GONE
                // while any is missing.
                assertEquals(smsGranted ? View.VISIBLE : View.GONE,
                        activity.findViewById(R.id.avloadingIndicatorView).getVisibility());
            }
        }
    }

    /** The homes send the user to Do Not Disturb access once: back without it nothing reopens; with it the ringer goes silent. */
    @Test
    public void homesAskForDoNotDisturbAccessOnce() {
        // Both services come from the application, so the access flag and the ringer mode set here
        // are the ones the activities see.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        AudioManager audio = app.getSystemService(AudioManager.class);
        Intent settings = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        // Only the launcher and the swipe home are checked for the settings request.
        for (Class<? extends Activity> home : Arrays.asList(splesh.class, SwipMain.class)) {
            // Access is denied before the build, so setup sends the user to the settings screen.
            shadowOf(notifications).setNotificationPolicyAccessGranted(false);
            Activity activity = Robolectric.buildActivity(home).setup().get();
            // Clears the intents from setup, so the next check sees only what the returned result
            // starts.
            shadowOf(activity).clearNextStartedActivities();
            // Coming back cancelled without access must not reopen the settings screen, so the
            // user is asked once.
            shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(activity).getNextStartedActivity());

            shadowOf(notifications).setNotificationPolicyAccessGranted(true);
            // The ringer is set to normal first, so a silent ringer after the OK result can only
            // come from the activity handling it.
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
            assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        }
    }

    /** Job 4: each of the 20 place tiles opens the nearby search for its own category. */
    @Test
    public void nearbyCategoriesOpenTheirSearch() {
        assertPlaceTilesOpenTheirCategory(Robolectric.buildActivity(Activity_selectNearbyPlaces.class).setup().get());
    }

    /** Job 5: an invalid number is refused in place; a valid one is located. */
    @Test
    public void searchByNumberLocatesOnlyValidNumbers() {
        SearchByNumberActivity activity = Robolectric.buildActivity(SearchByNumberActivity.class).setup().get();
        EditText contactNo = activity.findViewById(R.id.contactNo);
        // Both the empty input and the seven-digit number are refused: the field gets the error
        // text and no screen starts.
        for (String invalid : new String[]{"", "5551234"}) {
            contactNo.setText(invalid);
            // The error is cleared before each click, so the assertion proves that this click set
            // it.
            contactNo.setError(null);
            activity.findViewById(R.id.LocateNumberBtn).performClick();
            assertEquals("Invalid number", String.valueOf(contactNo.getError()));
            assertNull(opened(activity));
        }
        // A ten-digit number is accepted and reaches LocationProviderActivity unchanged in the
        // phone_number extra.
        contactNo.setText("5551234567");
        activity.findViewById(R.id.LocateNumberBtn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationProviderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5551234567", intent.getStringExtra("phone_number"));
    }

    /**
     * Stores one friend per name through AppPreferences, each parsed from a minimal JSON record
     * holding only details.name; after two names the track-friend dialog lists two rows.
     */
    private void saveFriends(String... names) {
        for (String name : names) {
            AppPreferences.setFriendsList(app, new Gson().fromJson(
                    "{\"details\":{\"name\":\"" + name + "\"}}", FriendDataModel.class));
        }
    }

    /** Picks a row of the track-friend dialog that is showing and checks the tracking screen it opens. */
    private static void pickFriend(Activity activity, int position) {
        // Takes the latest dialog Robolectric recorded, so it must be called right after the click
        // that shows the friend dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = null;
        // Walks the dialog's views for its ListView; if there were several, the last one found
        // would be used.
        for (View view : views(dialog.getWindow().getDecorView())) {
            if (view instanceof ListView) {
                list = (ListView) view;
            }
        }
        // Expects the two friends stored by saveFriends.
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter; position doubles as
        // the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendTrackingScreen.class.getName(), intent.getComponent().getClassName());
        // The chosen row index arrives as the position extra, with -1 as the default that would
        // reveal a missing extra, and trackingMode must be friend.
        assertEquals(position, intent.getIntExtra("position", -1));
        assertEquals("friend", intent.getStringExtra("trackingMode"));
    }

    /**
     * Each click is read back before the next one, so PLACE_IDS[i] is matched with PLACES[i] and
     * not with a later intent.
     */
    private static void assertPlaceTilesOpenTheirCategory(Activity activity) {
        for (int i = 0; i < PLACE_IDS.length; i++) {
            activity.findViewById(PLACE_IDS[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(NearbyPlaces_Activity.class.getName(), intent.getComponent().getClassName());
            assertEquals(PLACES[i], intent.getStringExtra(Constants.PLACES_Name));
        }
    }

    /** The screen class, or else the link, of the next activity started; null when none was. */
    private static String opened(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Explicit intents give their class name; implicit ones, such as the store and privacy
        // links, give their data URI.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /**
     * Breadth-first list of the root and all its descendants: the list itself serves as the queue,
     * since children are appended while the index moves forward, and the loop ends once the index
     * reaches the end.
     */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    all.add(group.getChildAt(c));
                }
            }
        }
        return all;
    }
}
