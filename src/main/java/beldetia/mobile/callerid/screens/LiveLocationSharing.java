/*
 * Lets a user sign in with Google, stores their profile in Firebase under "Members" keyed by a
 * cleaned email prefix, and turns live location sharing on or off. Sign-in runs from onClick
 * through signIn, onActivityResult and handleSignInResult to createUser, whose success callback
 * marks the user signed in and redraws the screen through updateUI. Starting sharing runs through
 * startStopLocationSharing to saveData, which pushes the stored coordinates via updateLocation,
 * starts LocationService sending, posts an ongoing notification and offers to share the tracking
 * ID. The enable field mirrors the live-tracking flag in AppPreferences, and each change of
 * sharing writes both. On creation it can also load native and banner ads, and asks the system to
 * switch GPS on when the device has it but it is off.
 */
package beldetia.mobile.callerid.screens;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.ads.Beldetia_Const;
import beldetia.mobile.callerid.models.FriendDataModel;
import beldetia.mobile.callerid.models.LiveLocationData;
import beldetia.mobile.callerid.models.UserDataModel;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.services.LocationService;
import beldetia.mobile.callerid.utils.ActivityStackManager;
import beldetia.mobile.callerid.utils.Constants;
import beldetia.mobile.callerid.utils.Dialogs;
import beldetia.mobile.callerid.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own connection-failure listener for the auto-managed sign-in client and as the
 * click handler that onClick dispatches by view id.
 */
public class LiveLocationSharing extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    private FirebaseDatabase database;
    private ActivityStackManager mStackManager;
    LiveLocationSharing mCurrentActivity;
    /**
     * Client used only for the location-settings check in enableLoc; it is connected by hand,
     * unlike the sign-in client, so onDestroy disconnects it.
     */
    private GoogleApiClient googleApiClient;
    TextView usernameTv, helTv;
    ImageView dpIV;
    private android.app.Dialog mDialog;

    /**
     * Tracking ID shown to the user, set in updateUI from the stored email; onClick and the share
     * dialogs copy or send this value, so it is only meaningful after a signed-in updateUI.
     */
    String email;
    private Button trackingBtn;
    /**
     * In-memory copy of the live-tracking flag; it decides the button colour and text and whether
     * the tracking button starts or stops sharing.
     */
    private boolean enable = false;
    /**
     * Sign-in client, auto-managed by the activity through enableAutoManage, so it needs no manual
     * connect or disconnect here.
     */
    private GoogleApiClient mGoogleApiClient;
    private DatabaseReference mDatabaseRef;
    /**
     * Request code for the sign-in result; it must differ from REQUEST_LOCATION so
     * onActivityResult can route each result.
     */
    private static final int RC_SIGN_IN = 9001;
    private NativeAd nativeAd;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;

    /**
     * Requests a Facebook native ad and, once it loads, inflates ad_unit into native_ad_container
     * and fills it from the ad metadata; nothing happens on error.
     */
    private void showFBNativeAd() {

        nativeAd = new NativeAd(this, Beldetia_Const.FB_NATIVE_PUB_ID_1);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflate Native Ad into Container
                if (nativeAd.isAdLoaded()) {
                    // Unregisters any earlier view binding so the ad can be registered again on
                    // the new views at the end of this callback.
                    nativeAd.unregisterView();
                }
                nativeAdContainer = findViewById(R.id.native_ad_container);

                LayoutInflater inflater = LayoutInflater.from(LiveLocationSharing.this);
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                // The inflated unit is added to the container by hand, since inflate was told not
                // to attach it.
                nativeAdContainer.addView(adView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(LiveLocationSharing.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button react to clicks; the other views in
                // the container stay passive.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_location_sharing);
        // Both the native ad and the banner depend on the same isActive_adMob flag, so they are
        // either both requested or both skipped.
        if (Beldetia_Const.isActive_adMob) {
            showFBNativeAd();
        }
        if (Beldetia_Const.isActive_adMob) {
            AdView madView = new AdView(this);
            madView.setAdSize(AdSize.SMART_BANNER);
            madView.setAdUnitId(Beldetia_Const.AD_MOB_BANNER_AD_PUB_ID);
            RelativeLayout layout = findViewById(R.id.adView);
            layout.addView(madView);

            AdRequest adRequest = new AdRequest.Builder().build();
            madView.loadAd(adRequest);
        }

        // initViews runs before checkGPS because checkGPS and enableLoc use mCurrentActivity,
        // which initViews sets.
        initViews();
        checkGPS();
    }

    /**
     * Binds the views, reads the saved tracking state, draws the signed-in or signed-out layout
     * and builds the Google sign-in client that signIn needs.
     */
    private void initViews() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        usernameTv = findViewById(R.id.usernameTv);
        helTv = findViewById(R.id.helpTv);
        dpIV = findViewById(R.id.dpIV);
        trackingBtn = findViewById(R.id.trackingBtn);

        // Read before updateUI, which picks the tracking button's colour and text from this flag.
        enable = AppPreferences.isLiveTrackMe(this);
        updateUI();

        // Configure the getString below to get ID token, and
        // Request email,
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        SignInButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // enableAutoManage ties the client to this activity's lifecycle and reports failures to
        // onConnectionFailed below.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        findViewById(R.id.sign_in_button).setOnClickListener(this);
    }

    @SuppressLint("WrongConstant")
    private void updateUI() {
        if (AppPreferences.isSignedInLive(mCurrentActivity) && AppPreferences.getUser(mCurrentActivity) != null) {
            // signed in
            findViewById(R.id.laySignedIn).setVisibility(View.VISIBLE);
            findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
            findViewById(R.id.laySignedOut).setVisibility(View.GONE);
            email = AppPreferences.getUser(mCurrentActivity).getEmail();
            email = email.substring(0, email.indexOf('@'));
            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
            Matcher match = pt.matcher(email);
            while (match.find()) {
                String s = match.group();
                // Each match is one non-alphanumeric character, so prefixing a backslash makes
                // replaceAll treat it as a literal; every copy is removed at once, and later
                // matches of the same character change nothing.
                email = email.replaceAll("\\" + s, "");
            }
            usernameTv.setText(email);
            helTv.setText(email + " " + getString(R.string.tracking_help));
            if (enable) {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
            } else {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.green_btn));
                trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
            }
            // The profile photo URL is loaded with the default user drawable shown until it
            // arrives.
            Picasso.with(mCurrentActivity).load(AppPreferences.getUser(mCurrentActivity).getThumbnail()).placeholder(R.drawable.user).into(dpIV);
        } else {// not signed in
            findViewById(R.id.laySignedIn).setVisibility(View.GONE);
            findViewById(R.id.track_frnds).setVisibility(View.GONE);
            findViewById(R.id.laySignedOut).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts sharing: sets the tracking flag, uploads the last coordinates held in preferences,
     * starts the service's sending, posts the ongoing notification, then either offers the share
     * sheet or only shows a toast.
     */
    private void saveData() {
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);
        LiveLocationData location = new LiveLocationData();
        location.setLng(AppPreferences.getLongitude(mCurrentActivity));
        location.setLat(AppPreferences.getLatitude(mCurrentActivity));
        // Sends the stored latitude and longitude rather than a fresh fix, so the first upload is
        // whatever was last saved in preferences.
        updateLocation(location);

        LocationService.startSendingSMS();
        sendNotificationLocationSharing();

        // The share popup appears only until the user picks "never show" in it, which clears this
        // preference.
        if (AppPreferences.isShowShareApp(mCurrentActivity)) {
            shareTrackingID(mCurrentActivity);
        } else {
            Dialogs.INSTANCE.showToast(mCurrentActivity, "Location Sharing started");
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RC_SIGN_IN and REQUEST_LOCATION must stay different so the two results can be told
        // apart. The loading overlay shown here is hidden again in the success callback in
        // createUser, or at once when the sign-in did not succeed.
        if (requestCode == RC_SIGN_IN) {
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == LiveLocationSharing.REQUEST_LOCATION) {
            // Starts the location service whatever the result code is, so the service starts even
            // if the user declined the settings change.
            mStackManager.startLocationService();
        }
    }

    /**
     * The result comes back to onActivityResult with RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * On success, copies email, display name and photo URL into a UserDataModel, saves it locally
     * and then writes it to Firebase through createUser; a null or failed result only hides the
     * loading overlay.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        try {
            if (result != null && result.isSuccess()) {
                // Signed in successfully, show authenticated UI.
                GoogleSignInAccount acct = result.getSignInAccount();
                UserDataModel user = new UserDataModel();
                assert acct != null;
                user.setEmail(acct.getEmail());
                user.setName(acct.getDisplayName());
                // String.valueOf turns a missing photo URL into the text "null" rather than a null
                // field.
                user.setThumbnail(String.valueOf(acct.getPhotoUrl()));
                AppPreferences.saveUserData(mCurrentActivity, user);
                createUser(user);
            } else {
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.overlay).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the user under Members/<key>/details, where the key is the lowercased email prefix
     * with non-alphanumerics removed. Only on a successful write is the signed-in flag set, so the
     * screen stays signed-out if the write does not succeed.
     */
    private void createUser(UserDataModel user) {
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String email = user.getEmail();
        //new user
        if (email != null) {
            email = email.substring(0, email.indexOf('@')).toLowerCase();
            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
            Matcher match = pt.matcher(email);
            while (match.find()) {
                String s = match.group();
                email = email.replaceAll("\\" + s, "");
            }
            mDatabaseRef.child("Members").child(email).child("details").setValue(user).addOnSuccessListener(new OnSuccessListener<Void>() {
                @SuppressLint("WrongConstant")
                @Override
                public void onSuccess(Void aVoid) {
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    // The flag must be saved before updateUI, which reads it to decide which
                    // layout to show.
                    AppPreferences.saveSignedInLive(mCurrentActivity, true);
                    updateUI();
                    LiveLocationData location = new LiveLocationData();
                    location.setLng(AppPreferences.getLongitude(mCurrentActivity));
                    location.setLat(AppPreferences.getLatitude(mCurrentActivity));
                    // Uploads the stored coordinates right after sign-in, which also leads to
                    // addFrnd when no friends list is cached yet.
                    if (location != null)
                        updateLocation(location);
                }
            });
        }
    }

    @SuppressLint("WrongConstant")
    private void addFrnd() {
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String username = AppPreferences.getUser(this).getEmail();
        if (username != null) {
            // Builds the same key as createUser, stripping first and lowercasing in the query
            // below, which gives the same result.
            username = username.substring(0, username.indexOf('@'));
            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
            Matcher match = pt.matcher(username);
            while (match.find()) {
                String s = match.group();
                username = username.replaceAll("\\" + s, "");
            }
        }


        mDatabaseRef.child("Members").child(username.toLowerCase()).addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    // getValue maps the node's children onto FriendDataModel fields; a null result
                    // leaves the cache and the button unchanged.
                    FriendDataModel post = dataSnapshot.getValue(FriendDataModel.class);
                    if (post != null) {
                        AppPreferences.setFriendsList(mCurrentActivity, post);
                        findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                }

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onCancelled(DatabaseError databaseError) {
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.overlay).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Registered through enableAutoManage for the sign-in client; connection failures are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Dispatches by view id; each case is a separate action on the screen.
        switch (v.getId()) {
            case R.id.copyBtn:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the tracking ID built in updateUI, not the database key, so its letter
                // case follows the account email.
                ClipData clip = ClipData.newPlainText("Tracking ID", email);
                clipboard.setPrimaryClip(clip);
                Dialogs.INSTANCE.showToast(mCurrentActivity, "Copied");
                break;
            case R.id.deleteAccount:
                showWarning("Alert");
                break;
            case R.id.shareBtn:
                // The live-tracking flag keeps the state the sharing button shows.
                AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, enable);
                // The share text contains the tracking ID, an app name and a store link built from
                // this package name.
                mStackManager.shareLocation("My Tracking ID is:\n" + email + "\n\nTrack my location with this id in GPS Phone Tracker App\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case R.id.sign_in_button:
                // Sign-in is started only when Utils.isConnected reports a connection; otherwise a
                // toast is shown and nothing else happens.
                if (Utils.isConnected(mCurrentActivity)) {
                    signIn();
                } else {
                    Dialogs.INSTANCE.showToast(mCurrentActivity, "no internet");
                }
                break;
            case R.id.track_frnds:
                mStackManager.startFriendsTrackingScreen();
                break;
            case R.id.trackingBtn:
                startStopLocationSharing();
                break;
        }
    }

    /**
     * Asks for confirmation before deleting: "Yes" dismisses the dialog and calls deleteAccount,
     * "Cancel" only dismisses.
     */
    private void showWarning(String title) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        deleteAccount();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        showPopup(title, getString(R.string.delete_account), dialogClickListener);
    }


    /**
     * Both buttons share one listener that tells them apart by the which argument. The dialog is
     * not shown once the activity is finishing, so no dialog is attached to a closing window.
     */
    private void showPopup(String title, String message, DialogInterface.OnClickListener okListener) {
        if (!isFinishing()) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton("Yes", okListener)
                    .setNegativeButton("Cancel", okListener)
                    .create()
                    .show();
        }

    }

    @SuppressLint("WrongConstant")
    private void deleteAccount() {
        if (AppPreferences.isSignedInLive(mCurrentActivity) && AppPreferences.getUser(mCurrentActivity) != null) {
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            database = FirebaseDatabase.getInstance();
            UserDataModel user = AppPreferences.getUser(mCurrentActivity);
            mDatabaseRef = database.getReference();
            String email = user.getEmail();

            if (email != null) {
                email = email.substring(0, email.indexOf('@')).toLowerCase();
                Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                Matcher match = pt.matcher(email);
                while (match.find()) {
                    String s = match.group();
                    email = email.replaceAll("\\" + s, "");
                }
                mDatabaseRef.child("Members").child(email).setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onSuccess(Void aVoid) {
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        // The stored user is left in preferences; clearing the flag alone is
                        // enough for updateUI to show the signed-out layout.
                        AppPreferences.saveSignedInLive(mCurrentActivity, false);
                        updateUI();
                    }
                });
            }
        }
    }

    /**
     * With GPS off, starting is refused and the GPS dialog shown instead, but stopping is still
     * allowed. Otherwise it toggles: stop turns the button green, clears the flag and removes the
     * notification; start turns it red, sets the flag and runs saveData.
     */
    private void startStopLocationSharing() {
        if (!gpsState() && !enable) {
            showGPSDialog();
        } else {
            if (enable) {
                enable = false;
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.green_btn));
                trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
                AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
                cancelNotification();
                areYouSatisfied();
            } else {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                enable = true;
                trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
                AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);

                saveData();
            }
        }
    }

    @SuppressLint("WrongConstant")
    public boolean gpsState() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void openGPSSetting() {
        // Opens the system location settings; the user must come back by hand, and nothing here
        // rechecks GPS on return.
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }

    /**
     * Non-cancelable dialog with three buttons: "Settings" opens location settings, "Rate us" goes
     * to ActivityStackManager.rateUs, and Cancel dismisses.
     */
    public void showGPSDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        ActivityStackManager.rateUs(mCurrentActivity);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        openGPSSetting();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        showDialogOK("Please turn on your GPS to get the most accurate location", dialogClickListener);
    }

    /**
     * The title is fixed to the GPS warning, so this builder only fits GPS prompts; one listener
     * serves all three buttons.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("GPS Required!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Settings", okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton("Rate us", okListener)
                .create()
                .show();
    }

    /**
     * Shows help_layout in a plain dialog with no buttons wired here.
     */
    private void showPopUP() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.help_layout);
        dialog.show();

    }

    /**
     * Generic three-button, non-cancelable dialog; the caller's listener tells the positive,
     * negative and neutral buttons apart.
     */
    private void showDialogRateUs(String message, String title, String positiveBtn, String negativeBtn, String neverShowBtn, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveBtn, okListener)
                .setNegativeButton(negativeBtn, okListener)
                .setNeutralButton(neverShowBtn, okListener)
                .create()
                .show();
    }

    @SuppressLint("WrongConstant")
    public void areYouSatisfied() {
        Toast.makeText(mCurrentActivity, "Location Sharing turned off", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing once the user has chosen never to see the share prompt. "Share" saves the
     * current flag and sends the tracking ID, "Never Show this" clears the preference so neither
     * share popup appears again.
     */
    public void shareTrackingID() {
        if (AppPreferences.isShowShareApp(mCurrentActivity)) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, enable);
                            mStackManager.shareLocation("My Tracking ID is:\n" + email + "\n\nTrack my location with this id in Phone Number Locator\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEUTRAL:
                            dialog.dismiss();
                            AppPreferences.saveNeverShowShareApp(mCurrentActivity);
                            break;
                    }
                }
            };
            showDialogRateUs(getString(R.string.ShareDescription), getString(R.string.share_app),
                    "Share", getString(R.string.cancel), "Never Show this", dialogClickListener);
        }
    }

    /**
     * Shows the action-sheet popup used by saveData. The dialog is kept in mDialog so each
     * button's listener can dismiss it; "never show" also clears the preference that saveData
     * checks.
     */
    public void shareTrackingID(Context context) {
        mDialog = new Dialog(context, R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.location_sharing_started_popup);

        try {
            // getWindow can return null, so setting the animation is wrapped in a try and a
            // failure only loses the animation.
            mDialog.getWindow().getAttributes().windowAnimations = R.style.animationdialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button cancelBtn = mDialog.findViewById(R.id.cancel_action);
        Button shareBtn = mDialog.findViewById(R.id.shareBtn);
        Button neverShow = mDialog.findViewById(R.id.neverShow);
        neverShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                AppPreferences.saveNeverShowShareApp(mCurrentActivity);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Unlike the other share texts, the app name here comes from string resources.
                mStackManager.shareLocation("My Tracking ID is:\n" + email + "\n\nTrack my location with this id in " + getResources().getString(R.string.app_name) + " \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });
        mDialog.show();

    }

    private void showPrivacyPolicyAgreement(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("Disclosure!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("I Agree", okListener)
                .setNegativeButton("Disagree", okListener)
                .setNeutralButton("Privacy Policy", okListener)
                .create()
                .show();
    }


    @SuppressLint("WrongConstant")
    public void sendNotificationLocationSharing() {
        Intent intent = new Intent(mCurrentActivity, LiveLocationSharing.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mCurrentActivity)
                .setSmallIcon(R.drawable.ic_location_sharing_started)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon))
                .setAutoCancel(true)
                .setContentTitle("Live Location Sharing on")
                .setOngoing(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(mCurrentActivity, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        // The id must match the one in cancelNotification, or stopping would leave the ongoing
        // notification in place.
        notificationManager.notify(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID, notificationBuilder.build());

    }

    /**
     * Clears the tracking flag as well as removing the notification, so every caller that stops
     * sharing also resets the saved state.
     */
    public void cancelNotification() {
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.cancel(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID);
    }

    /**
     * Writes the coordinates under Members/<key>/location, keyed like createUser. It dereferences
     * the stored user directly, so it expects a signed-in user. After a successful write it loads
     * the friends cache through addFrnd when none is stored yet.
     */
    public void updateLocation(LiveLocationData data) {
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String email = AppPreferences.getUser(mCurrentActivity).getEmail();
        if (email != null) {
            email = email.substring(0, email.indexOf('@')).toLowerCase();
            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
            Matcher match = pt.matcher(email);
            while (match.find()) {
                String s = match.group();
                email = email.replaceAll("\\" + s, "");
            }
            mDatabaseRef.child("Members").child(email).child("location").setValue(data).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (AppPreferences.getFriendsList(mCurrentActivity) == null) {
                        addFrnd();
                    }
                }
            });
        }
    }

    /**
     * Request code for the location-settings resolution dialog; onActivityResult starts the
     * location service when it sees this code.
     */
    static final int REQUEST_LOCATION = 199;

    @Override
    protected void onDestroy() {
        // The settings check's client is connected by hand, so it is disconnected here.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Calls enableLoc only when the device has a GPS provider and that provider is switched off;
     * in every other case it only logs.
     */
    private void checkGPS() {
        //Check if GPS is turned ON or OFF

        mCurrentActivity.setFinishOnTouchOutside(true);
        LocationManager locationManager = (LocationManager) mCurrentActivity.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(mCurrentActivity)) {
        }

        if (hasGPSDevice(mCurrentActivity)) {
        }

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice
                (mCurrentActivity)) {
            Log.e("gpsCheck", "Gps already enabled");
            enableLoc();
        } else {
            Log.e("gpsCheck", "Gps already enabled");
        }

    }

    /**
     * True only if a LocationManager exists and lists the GPS provider among all providers,
     * enabled or not; a null manager or provider list counts as no GPS.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Builds and connects the settings client once; later calls do nothing while the client
     * exists. It asks whether current settings allow high-accuracy updates every 30 000 ms, at
     * fastest every 5 000 ms, and with setAlwaysShow the system dialog is offered.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // A suspended connection is reconnected at once.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // always show the enable-location dialog
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();

                    // Only RESOLUTION_REQUIRED does anything: it shows the system dialog, whose
                    // answer returns to onActivityResult as REQUEST_LOCATION. SUCCESS and
                    // SETTINGS_CHANGE_UNAVAILABLE are left alone, and a failed resolution start is
                    // ignored.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result
                                // in onActivityResult().
                                status.startResolutionForResult(mCurrentActivity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {

                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            });
        }
    }
}
