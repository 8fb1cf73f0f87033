/*
 * Shows a menu of image buttons, each of which first tries to show a full-screen ad and opens its
 * target screen either right away, when no ad is loaded, or when the ad is closed. Each button
 * writes its slot number into fbadd_id or googleadd_id before showing an ad, and the matching ad
 * listener reads that number on close to pick the screen. A rewarded video sets a stored reward
 * flag through GS_Config, which changes the call-dictionary button from "watch video" to "open
 * call blocker". On creation the activity also tries to silence the ringer and, once all four
 * permission groups are held, starts the location service through ActivityStackManager.
 */
package beldetia.mobile.callerid;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import beldetia.artfulbits.callblocker.Callblocker_MainActivity;
import beldetia.mobile.callerid.ads.AdActivityFirst;
import beldetia.mobile.callerid.ads.Beldetia_Const;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.screens.Activity_selectNearbyPlaces;
import beldetia.mobile.callerid.screens.CallHistoryActivity;
import beldetia.mobile.callerid.screens.ContactsReadingActivity;
import beldetia.mobile.callerid.screens.FriendsTracking;
import beldetia.mobile.callerid.screens.GetPhoneLocationScreen;
import beldetia.mobile.callerid.screens.LiveLocationSharing;
import beldetia.mobile.callerid.screens.OfflinePhoneTrackingMe;
import beldetia.mobile.callerid.screens.SearchByNumberActivity;
import beldetia.mobile.callerid.utils.ActivityStackManager;
import beldetia.mobile.callerid.utils.Dialogs;
import beldetia.mobile.callerid.utils.Permissions;

/**
 * Ad objects and routing numbers live in fields because the button listeners and the ad callbacks
 * are separate inner classes that must agree on which button was pressed last.
 */
public class splesh extends AppCompatActivity {
    /**
     * Serves both as the runtime-permission request code and as the request code for the
     * notification-policy settings screen, whose result onActivityResult checks against it.
     */
    public static final int PERMISSION_REQUEST_CODE = 3000;
    private ImageView trackno;
    private ImageView tcontact, calldirectiory;
    private ImageView tincoming;
    private ImageView tnearby;
    private ImageView liveloc;
    private ImageView floc;
    private ImageView offlocation;
    private ImageView mylocationoffline;
    private ImageView blacklist;
    private ImageView locationviasms;
    private InterstitialAd interstitialAd;
    /**
     * Slot of the last button routed through the Facebook interstitial: 0 contacts, 1 nearby
     * places, 2 friends tracking, 3 offline tracking, 4 call blocker. Starts at 0, so a dismissal
     * before any tap opens contacts.
     */
    private int fbadd_id;
    /**
     * Slot of the last button routed through the Google interstitial: 0 search by number, 1 call
     * history, 2 live location, 3 track-friend dialog, 4 location via SMS, 5 call blocker.
     */
    private int googleadd_id;
    /**
     * Passed with the list position to startFriendTrackingScreen; this class never reassigns it.
     */
    private String trackingMode = "friend";
    /**
     * Written with its full package name because the imported InterstitialAd name already refers
     * to the Facebook class.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Only created when isActive_adMob is true and stays null otherwise, which is why
     * CallDictionaryClickListener checks it for null before use.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private ActivityStackManager mStackManager;

    /**
     * Loads a new rewarded video ad.
     */
    private void loadRewardedVideoAd() {
       // Needs mRewardedVideoAd to be non-null, so it is called only inside the isActive_adMob
       // block and from that ad's own close callback.
       mRewardedVideoAd.loadAd(Beldetia_Const.REWARD_VIDEO, new AdRequest.Builder().build());
    }

    /**
     * Built during field initialisation, before onCreate, so it is ready whenever the track-friend
     * dialog is shown from either the button or the Google ad callback.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new FriendTrackingItemClickListener();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainscreen2);
        // Obtained before checkPermissions runs at the end of onCreate, which needs it to start
        // the location service.
        mStackManager = ActivityStackManager.getInstance(this);
        /**********************GMS Ad
         *******************************/
        if (Beldetia_Const.isActive_adMob) {
            // The banner is created in code and added to the RelativeLayout with id adView, which
            // must exist in mainscreen2.
            AdView madView = new AdView(this);
            madView.setAdSize(AdSize.SMART_BANNER);
            madView.setAdUnitId(Beldetia_Const.AD_MOB_BANNER_AD_PUB_ID);
            RelativeLayout layout = findViewById(R.id.adView);
            layout.addView(madView);
            AdRequest adRequest = new AdRequest.Builder().build();
            madView.loadAd(adRequest);
        }

        /************************FB Ad****************************************/
        if (Beldetia_Const.isActive_adMob) {
            // Shown under the same isActive_adMob flag as the Google banner, so both banners
            // appear or neither does.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, Beldetia_Const.FB_BANNER_PUB_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();
        }


        // Constructed even when ads are off; it is then never loaded, so isAdLoaded stays false
        // and each Facebook-slot button opens its screen directly.
        interstitialAd = new InterstitialAd(this, Beldetia_Const.FB_INTRESTITIAL_AD_PUB_ID_1);
        if (Beldetia_Const.isActive_adMob) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Routing on dismissal, for example: tapping the nearby-places button sets
                        // fbadd_id to 1 and shows the ad; closing it lands here and opens
                        // Activity_selectNearbyPlaces.
                        if (fbadd_id == 0) {
                            startActivity(new Intent(splesh.this, ContactsReadingActivity.class));
                        } else if (fbadd_id == 1) {
                            startActivity(new Intent(splesh.this, Activity_selectNearbyPlaces.class));
                        } else if (fbadd_id == 2) {
                            Intent intent;
                            // Same choice as FriendsTrackingClickListener makes without an ad: a
                            // live sign-in leads to FriendsTracking, otherwise to
                            // LiveLocationSharing.
                            if (AppPreferences.isSignedInLive(splesh.this)) {
                                intent = new Intent(splesh.this, FriendsTracking.class);
                            } else {
                                intent = new Intent(splesh.this, LiveLocationSharing.class);
                            }
                            intent.putExtra("New", true);
                            startActivity(intent);
                        } else if (fbadd_id == 3) {

                            Intent intent = new Intent(splesh.this, OfflinePhoneTrackingMe.class);
                            intent.putExtra("New", true);
                            startActivity(intent);
                        } else if (fbadd_id == 4) {

                            Intent intent = new Intent(splesh.this, Callblocker_MainActivity.class);
                            startActivity(intent);
                        }
                        // Loads the next ad so a later tap can show one again; without this, every
                        // tap after the first would go straight to the screen.
                        interstitialAd.loadAd();
                    }
                });
            } catch (Exception e) {
            }
        }
        /********************************************gms int ad*******************************************/
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (Beldetia_Const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Beldetia_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onAdClosed() {
                        // Same slot routing as the click listeners, except slot 3 opens the
                        // track-friend dialog rather than starting an activity.
                        if (googleadd_id == 0) {
                            Intent intent = new Intent(splesh.this, SearchByNumberActivity.class);
                            intent.putExtra("New", true);
                            startActivity(intent);
                        } else if (googleadd_id == 1) {
                            Intent intent = new Intent(splesh.this, CallHistoryActivity.class);
                            intent.putExtra("New", true);
                            startActivity(intent);
                        } else if (googleadd_id == 2) {
                            Intent intent = new Intent(splesh.this, LiveLocationSharing.class);
                            intent.putExtra("New", true);
                            startActivity(intent);
                        } else if (googleadd_id == 3) {
                            Dialogs.INSTANCE.showTrackFriendDialogDialog(splesh.this, mItemClickListener);
                        } else if (googleadd_id == 4) {
                            startActivity(new Intent(splesh.this, GetPhoneLocationScreen.class));
                        } else if (googleadd_id == 5) {
                            startActivity(new Intent(splesh.this, Callblocker_MainActivity.class));
                        }
                        // Loads a fresh ad after each close, because a shown interstitial cannot
                        // be shown again.
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                // First load; until it finishes, isLoaded is false and buttons open their screens
                // directly.
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }
        // Looked up before the rewarded-video listener is attached, because onRewarded changes
        // this view's image.
        calldirectiory = findViewById(R.id.cdictionary);
        if (Beldetia_Const.isActive_adMob) {
            // Use an activity context to get the rewarded video instance.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            // Load the reward video ad.
            loadRewardedVideoAd();
            // Attached after loading starts; the listener also handles later reloads made from
            // onRewardedVideoAdClosed.
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoAdLoaded() {
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Runs on every close of the rewarded video, then starts loading the next one
                    // so the button can offer it again.
                    Toast.makeText(getBaseContext(), "Watch full video to set unlock this function", Toast.LENGTH_SHORT).show();
                    loadRewardedVideoAd();
                }

                @Override
                @SuppressLint("ApplySharedPref")
                public void onRewarded(RewardItem rewardItem) {
                    // Stores reward value 1, which flips CallDictionaryClickListener into its
                    // unlocked branch and keeps the unlocked icon on later launches through the
                    // check in onCreate.
                    GS_Config.setReward(splesh.this, 1);
                    calldirectiory.setImageResource(R.drawable.calldictionary);
                    startActivity(new Intent(splesh.this, Callblocker_MainActivity.class));
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                }
            });
        }
        trackno = findViewById(R.id.trackno);
        tcontact = findViewById(R.id.tcontact);
        tincoming = findViewById(R.id.tincoming);
        tnearby = findViewById(R.id.tnearby);
        liveloc = findViewById(R.id.llocation);
        floc = findViewById(R.id.lflocation);
        offlocation = findViewById(R.id.fllocation);
        mylocationoffline = findViewById(R.id.locoffline);
        locationviasms = findViewById(R.id.locviasms);
        blacklist = findViewById(R.id.blist);
        // Reward 0 shows the ad icon, meaning the button will play a rewarded video; any other
        // value shows the call-dictionary icon.
        if (GS_Config.getReward(splesh.this) == 0) {
            calldirectiory.setImageResource(R.drawable.ad);
        } else {
            calldirectiory.setImageResource(R.drawable.calldictionary);
        }
        // Each listener first sets its ad slot and then either shows an ad or opens its screen;
        // the slot must be written before show so the close callback reads the right value.
        trackno.setOnClickListener(new SearchByNumberClickListener());
        tcontact.setOnClickListener(new ContactsClickListener());
        tincoming.setOnClickListener(new CallHistoryClickListener());
        tnearby.setOnClickListener(new NearbyPlacesClickListener());
        liveloc.setOnClickListener(new LiveLocationClickListener());
        floc.setOnClickListener(new FriendsTrackingClickListener());
        offlocation.setOnClickListener(new TrackFriendClickListener());
        mylocationoffline.setOnClickListener(new OfflineTrackingClickListener());
        locationviasms.setOnClickListener(new LocationViaSmsClickListener());
        blacklist.setOnClickListener(new CallBlockerClickListener());
        calldirectiory.setOnClickListener(new CallDictionaryClickListener());
        // The ringer is silenced, or notification-policy access is requested, before the runtime
        // permission check.
        requestMutePhonePermsAndMutePhone();
        checkPermissions();

        // Both interstitials are created and set up a second time
        interstitialAd = new InterstitialAd(this, Beldetia_Const.FB_INTRESTITIAL_AD_PUB_ID_1);
        // From here the fields point to these newly made ad objects; the click listeners and
        // requestNewInterstitial use whichever objects the fields hold when they run.
        if (Beldetia_Const.isActive_adMob) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Same routing as the listener set up earlier, now attached to the object
                        // the buttons actually show.
                        if (fbadd_id == 0) {
                            startActivity(new Intent(splesh.this, ContactsReadingActivity.class));
                        } else if (fbadd_id == 1) {
                            startActivity(new Intent(splesh.this, Activity_selectNearbyPlaces.class));
                        } else if (fbadd_id == 2) {
                            Intent intent;
                            if (AppPreferences.isSignedInLive(splesh.this)) {
                                intent = new Intent(splesh.this, FriendsTracking.class);
                            } else {
                                intent = new Intent(splesh.this, LiveLocationSharing.class);
                            }
                            intent.putExtra("New", true);
                            startActivity(intent);
                        } else if (fbadd_id == 3) {

                            Intent intent = new Intent(splesh.this, OfflinePhoneTrackingMe.class);
                            intent.putExtra("New", true);
                            startActivity(intent);
                        } else if (fbadd_id == 4) {

                            Intent intent = new Intent(splesh.this, Callblocker_MainActivity.class);
                            startActivity(intent);
                        }
                        interstitialAd.loadAd();
                    }
                });
            } catch (Exception e) {
            }
        }
        // Replaces the field again, so the requestNewInterstitial calls below and in onAdClosed
        // load this instance.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (Beldetia_Const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Beldetia_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onAdClosed() {
                        // Same Google slot routing as the earlier listener; slot 5 opens the call
                        // blocker after an unlocked call-dictionary tap.
                        if (googleadd_id == 0) {
                            Intent intent = new Intent(splesh.this, SearchByNumberActivity.class);
                            intent.putExtra("New", true);
                            startActivity(intent);
                        } else if (googleadd_id == 1) {
                            Intent intent = new Intent(splesh.this, CallHistoryActivity.class);
                            intent.putExtra("New", true);
                            startActivity(intent);
                        } else if (googleadd_id == 2) {
                            Intent intent = new Intent(splesh.this, LiveLocationSharing.class);
                            intent.putExtra("New", true);
                            startActivity(intent);
                        } else if (googleadd_id == 3) {
                            Dialogs.INSTANCE.showTrackFriendDialogDialog(splesh.this, mItemClickListener);
                        } else if (googleadd_id == 4) {
                            startActivity(new Intent(splesh.this, GetPhoneLocationScreen.class));
                        } else if (googleadd_id == 5) {
                            startActivity(new Intent(splesh.this, Callblocker_MainActivity.class));
                        }
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }
    }

    private void requestNewInterstitial() {
        // Builds a new request each time and loads it into the current mInterstitialAd; it needs
        // setAdUnitId to have run first.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @SuppressLint("WrongConstant")
    private void checkPermissions() {
        // Needs all four groups (location, contacts, phone state, read SMS). For example, with SMS
        // denied, the indicator stays hidden and all permissions are requested again with
        // PERMISSION_REQUEST_CODE.
        if (Permissions.hasLocationPermissions(this)
                && Permissions.hasContactsPermissions(this)
                && Permissions.hasPhoneStatePermission(this)
                && Permissions.hasReadSMSPermission(this)) {
            // The loading indicator is made visible just before the location service is started.
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            mStackManager.startLocationService();
        } else {
            Permissions.getMultiplePermissions(this, PERMISSION_REQUEST_CODE);
        }
    }

    private void requestMutePhonePermsAndMutePhone() {
        try {
            // Below API 23 the ringer can be set directly. From API 23 on, switching to silent
            // needs notification-policy access, so that step is handed to the helper method. A
            // SecurityException from either path is caught and ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                AudioManager m = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                m.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestDoNotDisturbPermissionOrSetDoNotDisturbApi23AndUp();
            }
        } catch (SecurityException e) {
        }
    }

    private void requestDoNotDisturbPermissionOrSetDoNotDisturbApi23AndUp() {
        // Repeats the version check because isNotificationPolicyAccessGranted exists only from API
        // 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // With access granted, the ringer is set to silent the same way as the pre-API 23
            // branch.
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                AudioManager m = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                m.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                // Open Settings screen to ask for permission
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                // On return, onActivityResult runs this method again only if access was granted,
                // so the phone is silenced. If it is still missing, the screen is not opened again.
                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Decides by querying the current access state rather than by resultCode, so the phone is
        // silenced only once access has really been granted.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (requestCode == PERMISSION_REQUEST_CODE && notificationManager.isNotificationPolicyAccessGranted()) {
            requestDoNotDisturbPermissionOrSetDoNotDisturbApi23AndUp();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens AdActivityFirst without calling finish, so this menu stays on the back stack below
        // it.
        Intent intent = new Intent(this, AdActivityFirst.class);
        startActivity(intent);
    }

    /**
     * Item handler for the track-friend dialog: it closes the dialog, then passes the tapped row
     * position and trackingMode on to the stack manager.
     */
    class FriendTrackingItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Dialogs.INSTANCE.dismissDialog();
            mStackManager.startFriendTrackingScreen(position, trackingMode);
        }
    }

    /**
     * Reward 0: plays the rewarded video only if it is non-null and loaded, otherwise the tap does
     * nothing. Reward 1: uses Google slot 5, showing the interstitial or opening the call blocker.
     * Any other stored value does nothing.
     */
    private class CallDictionaryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int value = GS_Config.getReward(splesh.this);
            if (value == 0) {
                if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            } else if (GS_Config.getReward(splesh.this) == 1) {
                googleadd_id = 5;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(splesh.this, Callblocker_MainActivity.class));
                }
            }
        }
    }

    /**
     * Facebook slot 4: the call blocker opens after the ad is dismissed, or immediately when no ad
     * is loaded.
     */
    private class CallBlockerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            fbadd_id = 4;
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                Intent intent = new Intent(splesh.this, Callblocker_MainActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Google slot 4: GetPhoneLocationScreen opens after the ad closes, or at once when none is
     * loaded.
     */
    private class LocationViaSmsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            googleadd_id = 4;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                startActivity(new Intent(splesh.this, GetPhoneLocationScreen.class));
            }
        }
    }

    /**
     * Facebook slot 3: opens OfflinePhoneTrackingMe with the "New" extra, the same extra as the
     * dismissal path.
     */
    private class OfflineTrackingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            fbadd_id = 3;
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                Intent intent = new Intent(splesh.this, OfflinePhoneTrackingMe.class);
                intent.putExtra("New", true);
                startActivity(intent);
            }

        }
    }

    /**
     * Google slot 3: shows the track-friend dialog, whose row taps go to
     * FriendTrackingItemClickListener.
     */
    private class TrackFriendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            googleadd_id = 3;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Dialogs.INSTANCE.showTrackFriendDialogDialog(splesh.this, mItemClickListener);
            }
        }
    }

    /**
     * Facebook slot 2: the target screen depends on the live sign-in state, checked when the
     * screen is opened, not when the button is tapped.
     */
    private class FriendsTrackingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            fbadd_id = 2;
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                Intent intent;
                if (AppPreferences.isSignedInLive(splesh.this)) {
                    intent = new Intent(splesh.this, FriendsTracking.class);
                } else {
                    intent = new Intent(splesh.this, LiveLocationSharing.class);
                }
                intent.putExtra("New", true);
                startActivity(intent);
            }

        }
    }

    /**
     * Google slot 2: always opens LiveLocationSharing, without the sign-in check used by slot 2 of
     * the Facebook ad.
     */
    private class LiveLocationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            googleadd_id = 2;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent intent = new Intent(splesh.this, LiveLocationSharing.class);
                intent.putExtra("New", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Facebook slot 1: opens the nearby-places screen with no extras.
     */
    private class NearbyPlacesClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            fbadd_id = 1;

            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                startActivity(new Intent(splesh.this, Activity_selectNearbyPlaces.class));
            }
        }
    }

    /**
     * Google slot 1: opens CallHistoryActivity with the "New" extra set to true.
     */
    private class CallHistoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            googleadd_id = 1;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent intent = new Intent(splesh.this, CallHistoryActivity.class);
                intent.putExtra("New", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Facebook slot 0: opens ContactsReadingActivity with no extras.
     */
    private class ContactsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            fbadd_id = 0;

            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                startActivity(new Intent(splesh.this, ContactsReadingActivity.class));
            }
        }
    }

    /**
     * Google slot 0: opens SearchByNumberActivity with the "New" extra, by the same route as the
     * onAdClosed branch for slot 0.
     */
    private class SearchByNumberClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            googleadd_id = 0;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent intent = new Intent(splesh.this, SearchByNumberActivity.class);
                intent.putExtra("New", true);
                startActivity(intent);
            }
        }
    }
}
