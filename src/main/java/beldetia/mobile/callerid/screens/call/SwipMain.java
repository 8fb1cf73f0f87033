/*
 * Hosts a four-page ViewPager of feature screens. On creation it silences the ringer, asks for the
 * runtime permissions the pages rely on, and, when ads are enabled, loads a banner and a
 * horizontal strip of native ads. Below API 23 the ringer is set straight through AudioManager.
 * From API 23 on, silencing needs notification-policy access, so the user is sent to that settings
 * screen and onActivityResult tries again once access is granted. When all four permission groups
 * are already held, a loading indicator appears and ActivityStackManager starts the location
 * service. Back press opens AdActivityFirst instead of doing the default back action.
 */
package beldetia.mobile.callerid.screens.call;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.ads.AdActivityFirst;
import beldetia.mobile.callerid.ads.Beldetia_Const;
import beldetia.mobile.callerid.utils.ActivityStackManager;
import beldetia.mobile.callerid.utils.Dialogs;
import beldetia.mobile.callerid.utils.Permissions;

public class SwipMain extends AppCompatActivity {
    /**
     * Current native ad strip; kept so it can be removed before a newer one is added.
     */
    private NativeAdScrollView hscrollContainer;
    private ActivityStackManager mStackManager;
    private AdView adView1;
    private NativeAdsManager manager;
    private AdapterView.OnItemClickListener mItemClickListener = new FriendItemClickListener();
    /**
     * One request code serves both the runtime permission request and the do-not-disturb settings
     * screen. ThirdFragment reuses it too.
     */
    public static final int PERMISSION_REQUEST_CODE = 3000;
    /**
     * Mode string passed with every friend-tracking launch from FriendItemClickListener.
     */
    private String trackingMode = "friend";

    private InterstitialAd interstitialAd;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private ImageView trackno, calldirectiory, tcontact, tnearby, floc, liveloc, offlocation, mylocationoffline, tincoming, locationviasms, blacklist;

    private int fbadd_id;
    private int googleadd_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swip_main);
        // Must be set before checkPermissions, which calls startLocationService on it when all
        // permissions are held.
        mStackManager = ActivityStackManager.getInstance(this);

        // Silencing runs first and may open the settings screen; the permission request below then
        // runs without waiting for it.
        requestMutePhonePermsAndMutePhone();
        checkPermissions();

        if (Beldetia_Const.isActive_adMob) {
            fbNativeScroll();
            // The banner is built in code and added to banner_container10 before loadAd, so it has
            // a parent when content arrives.
            adView1 = new AdView(this, Beldetia_Const.FB_BANNER_PUB_ID, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container10);
            adContainer.addView(adView1);
            adView1.loadAd();
        }

        //4 swipe screens
        ViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }

    @SuppressLint("WrongConstant")
    private void checkPermissions() {
        // If any one of location, contacts, phone state or SMS read is missing, all four are
        // requested together.
        if ((!Permissions.hasLocationPermissions(this) || !Permissions.hasContactsPermissions(this) || !Permissions.hasPhoneStatePermission(this)) || !Permissions.hasReadSMSPermission(this)) {

            Permissions.getMultiplePermissions(this, PERMISSION_REQUEST_CODE);
        } else {
            // The indicator is shown and the location service started only when every permission
            // is already held.
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            mStackManager.startLocationService();
        }
    }

    private void requestMutePhonePermsAndMutePhone() {
        // Api level 23 and up requires explicit allowance of DND mode.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                AudioManager aMgr = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                aMgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestDoNotDisturbPermissionOrSetDoNotDisturbApi23AndUp();
            }
        } catch (SecurityException e) {
        }
    }

    /**
     * Sets silent mode if notification-policy access is granted; otherwise it opens the settings
     * screen for that access and returns the result through onActivityResult.
     */
    private void requestDoNotDisturbPermissionOrSetDoNotDisturbApi23AndUp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // if user granted access else ask for permission
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                // On API 23 and up, changing to silent mode needs this access, which is why the
                // call sits inside the granted branch.
                AudioManager aMgr = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                aMgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                // Uses PERMISSION_REQUEST_CODE, so onActivityResult can tell this return apart
                // from other results.
                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * resultCode is ignored. Access is re-checked on NotificationManager, and on grant the helper
     * is re-entered and now takes the silencing branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only a granted access is acted on; without it the settings screen is not opened again.
        if (requestCode == PERMISSION_REQUEST_CODE && notificationManager.isNotificationPolicyAccessGranted()) {
            requestDoNotDisturbPermissionOrSetDoNotDisturbApi23AndUp();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AdActivityFirst.class);
        startActivity(intent);
    }


    /**
     * Asks for up to 5 native ads with all media cached. Each onAdsLoaded replaces the previous
     * scroll view in hscrollContainer, so repeated loads do not stack strips.
     */
    public void fbNativeScroll() {
        manager = new NativeAdsManager(this, Beldetia_Const.FB_NATIVE_PUB_ID_2, 5);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Removes the old strip first; on the first load the field is null and nothing is
                // removed.
                if (hscrollContainer != null)
                    ((LinearLayout) findViewById(R.id.hscrollContainer)).removeView(hscrollContainer);
                hscrollContainer = new NativeAdScrollView(SwipMain.this, manager, NativeAdView.Type.HEIGHT_120);
                ((LinearLayout) findViewById(R.id.hscrollContainer)).addView(hscrollContainer);
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Closes the open dialog, then starts friend tracking for the clicked list position in
     * trackingMode.
     */
    class FriendItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView,
                                View view,
                                int position,
                                long id) {
            Dialogs.INSTANCE.dismissDialog();
            mStackManager.startFriendTrackingScreen(position, trackingMode);
        }

    }

    /**
     * FragmentPagerAdapter keeps each created fragment, so getItem runs once per position. A page
     * re-created from saved state is restored rather than built again here.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            // Positions 0 to 3 map to the four page classes. getCount returns 4, so the default
            // branch is not reached through the pager.
            switch (pos) {

                case 0:
                    return FirstFragment.newInstance("FirstFragment, Instance 1");
                case 1:
                    return SecondFragment.newInstance("SecondFragment, Instance 1");
                case 2:
                    return ThirdFragment.newInstance("ThirdFragment, Instance 1");
                case 3:
                    return FourFragment.newInstance("ThirdFragment, Instance 2");
                default:
                    return FirstFragment.newInstance("ThirdFragment, Default");
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

}
