/*
 * Hosts the home screen: a toolbar with a navigation drawer, a rate-us banner, tiles for nearby
 * place categories and a box for looking up where a phone number is. onCreate builds the drawer,
 * then initialize sets mCurrentActivity and mStackManager, which every later step uses to open
 * other screens, so it must run before the location service starts or permissions are checked.
 * Drawer picks and tile clicks each raise a click counter in AppPreferences before navigating, and
 * drawer picks also store a key in InterstitialTag, which handelAfterAd maps back to the same
 * destination. locateNumber chains two CustomCallback requests, first for the user's own number
 * and then for the typed one, and the last reply opens the location provider screen.
 */
package beldetia.mobile.callerid.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.interfaces.MyCallback;
import beldetia.mobile.callerid.models.LocationProviderModel;
import beldetia.mobile.callerid.models.PlacesResult;
import beldetia.mobile.callerid.models.UsersData;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.splesh;
import beldetia.mobile.callerid.utils.ActivityStackManager;
import beldetia.mobile.callerid.utils.CustomCallback;
import beldetia.mobile.callerid.utils.Dialogs;
import beldetia.mobile.callerid.utils.Permissions;

import java.io.IOException;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Set to this in initialize and passed as the Context for dialogs, preferences and both
     * CustomCallback instances; null until initialize runs.
     */
    private MainActivity mCurrentActivity;

    /**
     * Navigation helper fetched in initialize; every screen change goes through it, so any call
     * made before initialize would hit a null reference.
     */
    private ActivityStackManager mStackManager;


    /**
     * Holds the number that locateNumber reads as the target of the lookup.
     */
    private EditText contactNo;
    private int InstallAdTag = 1;

    /**
     * Key of the last drawer destination, written in onNavigationItemSelected and read by
     * handelAfterAd. It starts empty, which matches no case there, so handelAfterAd would take its
     * last branch and pass the empty string on as a nearby place type.
     */
    private String InterstitialTag = "";


    /**
     * Handles a pick in the friend tracking dialog: closes the dialog, then forwards the list
     * position with trackingMode, which is read at tap time, not when the listener was built.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            Dialogs.INSTANCE.dismissDialog();
            mStackManager.startFriendTrackingScreen(position, trackingMode);
        }
    };

    /**
     * Mode handed to startFriendTrackingScreen; both places that open the friend dialog set it to
     * "friend" first.
     */
    private String trackingMode = "friend";

    private Handler handler = new Handler();

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        contactNo = findViewById(R.id.contactNo);

        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle draws the drawer icon and listens for drawer slides; syncState aligns the
        // icon with the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // initialize has to run first because it assigns mStackManager, which the next line and
        // checkPermissions dereference.
        initialize();
        mStackManager.startLocationService();
        // When all four permissions are already held, checkPermissions shows the loading indicator
        // and calls startLocationService a second time.
        checkPermissions();

    }


    @SuppressLint("WrongConstant")
    private void checkPermissions() {
        if (!Permissions.hasLocationPermissions(this) || !Permissions.hasContactsPermissions(this)
                || !Permissions.hasPhoneStatePermission(this) || !Permissions.hasReadSMSPermission
                (this)) {
            Permissions.getMultiplePermissions(this, splesh.PERMISSION_REQUEST_CODE);
        } else {
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            mStackManager.startLocationService();
        }
    }





    /**
     * Reopens the destination recorded in InterstitialTag. The string is first turned into a
     * number, then a chain of equals checks picks the screen; for example "settings" gives 8,
     * which opens settings when signed in and sign-up otherwise, while an unknown tag keeps -1 and
     * is sent on as a nearby place type.
     */
    private void handelAfterAd() {
        // null selects the friend tracking dialog, -1 falls through to nearby places
        Integer number = -1;
        switch (InterstitialTag) {
            case "FRIENDS_TRACKING":
                number = null;
                break;
            case "PHONE_TRACKIN":
                number = 1;
                break;
            case "PRIVACY_POLICY":
                number = 2;
                break;
            case "callLogs":
                number = 3;
                break;
            case "SEARCH_NUMBER":
                number = 4;
                break;
            case "Activity_selectNearbyPlaces":
                number = 5;
                break;
            case "contacts":
                number = 6;
                break;
            case "mylocation":
                number = 7;
                break;
            case "settings":
                number = 8;
                break;
            case "Search":
                number = 9;
                break;
            case "GETPHONE_LOCATION":
                number = 10;
                break;
            case "CallBlocker":
                number = 11;
                break;
            case "BLOCKSETTINGS":
                number = 12;
                break;
            case "RECEIVED_BLOCKED_CALLS":
                number = 13;
                break;
            case "LIVE_LOCATION":
                number = 14;
                break;
            case "LIVE_FRIEND_LOCATION":
                number = 15;
                break;

        }
        // The null test must stay first, since calling number.equals on the null set for
        // "FRIENDS_TRACKING" would throw a NullPointerException.
        if (number == null) {
            // Reset before showing the dialog because mItemClickListener reads trackingMode when
            // an item is tapped.
            trackingMode = "friend";
            Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
        } else if (number.equals(1)) {
            mStackManager.startPhoneTrackingScreen();

        } else if (number.equals(2)) {
            ActivityStackManager.gotoPrivacyPolicy(this);
        } else if (number.equals(3)) {
            mStackManager.callHistoryScreen();

        } else if (number.equals(4)) {
            mStackManager.searchNumberScreen();

        } else if (number.equals(5)) {
            mStackManager.startActivity_selectNearby();

        } else if (number.equals(6)) {
            mStackManager.contactsScreen();

        } else if (number.equals(7)) {
            // usingMyLocation is true until onActivityResult receives request 201 with RESULT_OK,
            // whereas the drawer's own location entry always passes false.
            mStackManager.startMainTrackingScreen(usingMyLocation);

        } else if (number.equals(8)) {


            // Unlike the drawer's settings entry, which opens settings directly, this path sends
            // users who are not signed in to sign-up.
            if (AppPreferences.isSignedIn(this))
                mStackManager.settingsActivity();
            else
                mStackManager.startMainSignUpScreen();


        } else if (number.equals(9)) {
            locateNumber();
        } else if (number.equals(10)) {
            mStackManager.startGetPhoneLocationScreen();
        } else if (number.equals(11)) {
            mStackManager.gotoCallBlockerHomeScreen();
        } else if (number.equals(12)) {
            mStackManager.gotoBlackListSettingsActivity();
        } else if (number.equals(13)) {
            mStackManager.gotoReceievedCallsActivity();
        } else if (number.equals(14)) {
            mStackManager.startLiveLocationScreen();
        } else if (number.equals(15)) {
            mStackManager.startFriendsTrackingScreen();
        } else {
            // Any tag with no case, including the initial empty string, is used as the place type
            // itself.
            ActivityStackManager.gotoNearbyPlacesActivity(this, InterstitialTag);
        }


    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        // Counted for every drawer tap before the switch, so ids with no case still raise the
        // count.
        AppPreferences.IncrementClick(this);


        switch (id) {
            case R.id.TrackFriendsBtn: {

                trackingMode = "friend";
                Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);

                InterstitialTag = "FRIENDS_TRACKING";

                break;
            }
            case R.id.TrackPhoneBtn: {
                mStackManager.startPhoneTrackingScreen();
                InterstitialTag = "PHONE_TRACKIN";

                break;
            }
            case R.id.privacyPolicy: {
                ActivityStackManager.gotoPrivacyPolicy(this);
                InterstitialTag = "PRIVACY_POLICY";

                break;
            }
            case R.id.setting: {
                InterstitialTag = "settings";

                mStackManager.settingsActivity();

                break;
            }
            case R.id.nav_call_history: {
                mStackManager.callHistoryScreen();
                InterstitialTag = "callLogs";

                break;
            }
            case R.id.search_number: {
                mStackManager.searchNumberScreen();
                InterstitialTag = "SEARCH_NUMBER";
                break;
            }
            case R.id.trackNearby: {
                InterstitialTag = "Activity_selectNearbyPlaces";
                mStackManager.startActivity_selectNearby();
                break;
            }

            case R.id.nav_contacts: {
             InterstitialTag = "contacts";
                mStackManager.contactsScreen();

                break;
            }

            case R.id.nav_location: {
                mStackManager.startMainTrackingScreen(false);
                InterstitialTag = "mylocation";

                break;
            }

            // These two entries leave InterstitialTag as it was, so handelAfterAd would still
            // reopen the previously recorded destination.
            case R.id.flp: {
                mStackManager.gotoFLP(this);

                break;
            }  case R.id.gpsRouteFinder: {
                mStackManager.gotoGPSrouteFinder(this);

                break;
            }
        }
        return true;
    }




    @SuppressLint("WrongConstant")
    private void initialize() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);

        if (AppPreferences.isShowRateUsLayout(mCurrentActivity)) {
            findViewById(R.id.layRateUs).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layRateUs).setVisibility(View.GONE);
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        AppPreferences.IncrementClick(this);


        switch (v.getId()) {


            case R.id.TrackLiveFrndsBtn: {
                mStackManager.startFriendsTrackingScreen();

            }
            break;

            case R.id.LiveTrackbtn: {
                mStackManager.startLiveLocationScreen();

            }
            break;


            case R.id.rateUsBtn: {
                // Both preference flags are saved before navigating, and the banner is hidden here
                // because initialize only checks its preference when the activity is created.
                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                findViewById(R.id.layRateUs).setVisibility(View.GONE);
                ActivityStackManager.rateUs(mCurrentActivity);
            }
            break;




            case R.id.airport: {
                performClickAction("airport");
            }
            break;


            case R.id.bookstore: {
                performClickAction("book_store");
            }
            break;

            case R.id.atm: {
                performClickAction("atm");
            }
            break;

            case R.id.bank: {
                performClickAction("bank");
            }
            break;

            case R.id.busStation: {
                performClickAction("bus_station");
            }
            break;

            case R.id.church: {
                performClickAction("church");
            }
            break;

            case R.id.gasstation: {
                performClickAction("gas_station");
            }
            break;

            case R.id.gym: {
                performClickAction("gym");
            }
            break;

            case R.id.hinduTemple: {
                performClickAction("hindu_temple");
            }
            break;


            case R.id.hospital: {
                performClickAction("hospital");
            }
            break;


            case R.id.mosque: {
                performClickAction("mosque");
            }
            break;

            case R.id.movieTheater: {
                performClickAction("movie_theater");
            }
            break;

            case R.id.park: {
                performClickAction("park");
            }
            break;

            case R.id.parking: {
                performClickAction("parking");
            }
            break;


            case R.id.pharmacy: {
                performClickAction("pharmacy");
            }
            break;

            case R.id.restaurant: {

                performClickAction("restaurant");
            }
            break;


            case R.id.salon: {
                performClickAction("beauty_salon");

            }
            break;

            case R.id.school: {
                performClickAction("school");
            }
            break;

            case R.id.shoppingmall: {
                performClickAction("shopping_mall");

            }
            break;

            case R.id.university: {
                performClickAction("university");
            }
            break;

        }
    }

    /**
     * Opens the nearby places screen for the given category.
     */
    private void performClickAction(String type) {





        // The type string is passed straight through, the same way handelAfterAd passes an
        // unmatched tag.
        ActivityStackManager.gotoNearbyPlacesActivity(this, type);
    }


    /**
     * Builds a cancelable dialog titled with packageName and showing name; one listener serves all
     * three buttons, so it has to branch on the which argument (BUTTON_POSITIVE, BUTTON_NEGATIVE
     * or BUTTON_NEUTRAL).
     */
    private void showAppInstallPopup(String packageName, String name, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(packageName)
                .setCancelable(true)
                .setMessage(name)
                .setPositiveButton("INSTALL", listener)
                .setNegativeButton("Cancel", listener)
                .setNeutralButton("Rate Us", listener)
                .create()
                .show();
    }







    @SuppressLint("NewApi")
    private boolean isValidPhoneNumber(CharSequence target) {
        if (TextUtils.isEmpty(target) || target.length() <= 7 || target.length() > 16) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    @SuppressLint("WrongConstant")
    private void locateNumber() {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
        final String myNumber = SP.getString("loginnumber", "");
        final String phoneNumber = contactNo.getText().toString();
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        findViewById(R.id.LocateNumberBtn).setEnabled(false);
        // Declared final because the userCallback handler below captures it to make the second
        // request.
        final CustomCallback customCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean type, String message) {

            }

            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
            }

            @SuppressLint("WrongConstant")
            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
                // A name of "Unknown" and a failed reply both send an empty name, and only a known
                // name is passed on; for example a successful reply named "Unknown" opens the
                // screen with name "" and the typed number.
                if (type) {
                    if (locationProviderModel.getName().equals("Unknown")) {
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        findViewById(R.id.LocateNumberBtn).setEnabled(true);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                        mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), "", phoneNumber);
                    } else {
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        findViewById(R.id.LocateNumberBtn).setEnabled(true);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                        mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), locationProviderModel.getName(), phoneNumber);
                    }

                } else {
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.LocateNumberBtn).setEnabled(true);
                    Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                    mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), "", phoneNumber);
                }

            }
        }, mCurrentActivity);

        CustomCallback userCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean type, String message) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
            }

            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);

                if (type) {
                    // Either value of loc_info leads to the same request, with loc_info forwarded
                    // as received.
                    if (usersDatas.getLoc_info().equalsIgnoreCase("on")) {
                        customCallback.calltogetlocation(phoneNumber, usersDatas.getLoc_info());
                    } else {
                        customCallback.calltogetlocation(phoneNumber, usersDatas.getLoc_info());

                    }
                } else {
                    // A failed users-data reply ends the chain here; no second request is made.
                    Toast.makeText(mCurrentActivity, "No Internet", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
            }

        }, mCurrentActivity);


        // The only request sent directly; everything after it runs from the callback handlers
        // above.
        userCallback.matchinguser(myNumber);


    }


    /**
     * Starts true, is set false only in onActivityResult, and is read when handelAfterAd opens the
     * main tracking screen.
     */
    private boolean usingMyLocation = true;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201 && resultCode == Activity
                .RESULT_OK) {
            PlacesResult placesResult = data.getParcelableExtra("places_result");
            usingMyLocation = false;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * Reverse-geocodes the coordinates, asking for at most one address, and returns
     * "locality,country" from it. An empty result list gives "Unknown", and an IOException is
     * printed and yields an empty string because nothing was appended to the builder.
     */
    public String getLocation(double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        Geocoder geocoder = new Geocoder(this);
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude,
                    longitude, 1);
            if (addresses.size() == 0) {
                result.append("Unknown");
            } else {
                Address address = addresses.get(0);

                String country = address.getCountryName();
                result.append(address.getLocality());
                result.append(",");
                result.append(country);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * Public with a single View argument, the form android:onClick handlers need; the view itself
     * is ignored.
     */
    public void inviteFriends(View view) {
        mStackManager.shareApp();
    }

    public void trackNearbyPlaces(View view) {

        mStackManager.startActivity_selectNearby();
    }
}
