/*
 * Builds the third swipe page with four image buttons, three of them gated behind interstitial
 * ads. A gated click stores a target code (fbadd_id 3, or googleadd_id 3 or 4) and shows a ready
 * interstitial; the ad's dismiss or close listener then opens the target and loads another ad.
 * With no ad ready, the target opens directly. Each time the view is created, the page also runs
 * the same four-group permission check as SwipMain, showing its loading indicator and starting the
 * location service when everything is granted. Choosing an entry in the track-friend dialog
 * dismisses it and opens friend tracking for that position.
 */
package beldetia.mobile.callerid.screens.call;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.ads.Beldetia_Const;
import beldetia.mobile.callerid.screens.GetPhoneLocationScreen;
import beldetia.mobile.callerid.screens.OfflinePhoneTrackingMe;
import beldetia.mobile.callerid.utils.ActivityStackManager;
import beldetia.mobile.callerid.utils.Dialogs;
import beldetia.mobile.callerid.utils.Permissions;

public class ThirdFragment extends Fragment {
    private ActivityStackManager mStackManager;

    ImageView fllocation1, locoffline1, locviasms1, ad_gfsmstraking;
    /**
     * Passed to the track-friend dialog, so a selection in that dialog comes back to this
     * fragment.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new FriendItemClickListener();
    private String trackingMode = "friend";
    private InterstitialAd interstitialAd;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Only ever set to 3, by locoffline1; onInterstitialDismissed opens OfflinePhoneTrackingMe
     * when it holds 3.
     */
    private int fbadd_id;
    /**
     * One Google interstitial serves two buttons, so this code chooses the target after close. For
     * example, a locviasms1 click stores 4, the ad shows, and onAdClosed sees 4 and opens
     * GetPhoneLocationScreen. A fllocation1 click stores 3 and reopens the friend dialog.
     */
    private int googleadd_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_green, container, false);
        mStackManager = ActivityStackManager.getInstance(getActivity());

        // Gets the inflated view as a parameter because getView() is not available until
        // onCreateView returns, and the indicator lives in this layout.
        checkPermissions(v);
        fllocation1 = v.findViewById(R.id.fllocation1);
        locoffline1 = v.findViewById(R.id.locoffline1);
        locviasms1 = v.findViewById(R.id.locviasms1);
        ad_gfsmstraking = v.findViewById(R.id.ad_gfsmstraking);
        ad_gfsmstraking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ai = new Intent(getActivity(), Animation.class);
                startActivity(ai);
            }
        });
        locviasms1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks GetPhoneLocationScreen as the pending target before any ad shows.
                googleadd_id = 4;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent i = new Intent(getActivity(), GetPhoneLocationScreen.class);
                    startActivity(i);
                }
            }
        });
        locoffline1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks OfflinePhoneTrackingMe as the pending target for the dismiss listener.
                fbadd_id = 3;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getActivity(), OfflinePhoneTrackingMe.class);
                    intent.putExtra("New", true);
                    startActivity(intent);
                }
            }
        });
        fllocation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the track-friend dialog as the pending target for onAdClosed.
                googleadd_id = 3;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // Without an ad, the dialog opens at once, and its selections go to
                    // mItemClickListener.
                    Dialogs.INSTANCE.showTrackFriendDialogDialog(getActivity(), mItemClickListener);
                }
            }
        });

        // Created even with ads off, so the null-and-loaded check in the locoffline1 click has an
        // object to ask.
        interstitialAd = new InterstitialAd(getActivity(), Beldetia_Const.FB_INTRESTITIAL_AD_PUB_ID_1);

        //Load FB Interestitial
        if (Beldetia_Const.isActive_adMob) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Only the locoffline1 target is opened here; other dismissals just
                        // reload.
                        if (fbadd_id == 3) {
                            Intent intent = new Intent(getActivity(), OfflinePhoneTrackingMe.class);
                            intent.putExtra("New", true);
                            startActivity(intent);
                        }
                        // Reloads so the next locoffline1 click can show an ad again.
                        interstitialAd.loadAd();
                    }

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
                });
            } catch (Exception e) {
            }
        }

        // Google InterstitialAd
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        // With ads off, no ad unit id or listener is set, so isLoaded stays false and both
        // Google-gated buttons navigate directly.
        if (Beldetia_Const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Beldetia_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onAdClosed() {
                        // Code 3 reopens the friend dialog and 4 opens GetPhoneLocationScreen. Any
                        // other value, such as the initial 0, only triggers the reload below.
                        if (googleadd_id == 3) {
                            Dialogs.INSTANCE.showTrackFriendDialogDialog(getActivity(), mItemClickListener);
                        } else if (googleadd_id == 4) {
                            Intent i = new Intent(getActivity(), GetPhoneLocationScreen.class);
                            startActivity(i);
                        }
                        // Requests a fresh ad after every close, whichever target was opened.
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                // First load, made after the listener is attached.
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }
        return v;
    }

    /**
     * Builds a request with the builder's test-device entry and loads it into mInterstitialAd. It
     * needs the ad unit id set first.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);

    }

    @SuppressLint("WrongConstant")
    private void checkPermissions(View view) {
        // Uses SwipMain's request code, so both places ask for the same four groups under one
        // code.
        if ((!Permissions.hasLocationPermissions(getActivity()) || !Permissions.hasContactsPermissions(getActivity()) || !Permissions.hasPhoneStatePermission(getActivity())) || !Permissions.hasReadSMSPermission(getActivity())) {
            Permissions.getMultiplePermissions(getActivity(), SwipMain.PERMISSION_REQUEST_CODE);
        } else {
            view.findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            // Starts the location service only when all four permission groups are granted;
            // otherwise only the request above is made.
            mStackManager.startLocationService();
        }
    }

    /**
     * Factory used by the pager adapter. It stores text under "msg", which nothing in this class
     * reads back.
     */
    public static ThirdFragment newInstance(String text) {

        ThirdFragment f = new ThirdFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    class FriendItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView,
                                View view,
                                int position,
                                long id) {
            // Closes the track-friend dialog before starting the tracking screen for the chosen
            // position in trackingMode.
            Dialogs.INSTANCE.dismissDialog();
            mStackManager.startFriendTrackingScreen(position, trackingMode);
        }
    }
}
