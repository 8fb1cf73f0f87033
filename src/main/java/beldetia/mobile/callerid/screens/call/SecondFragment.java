/*
 * Builds one page of the swipe screen with four image buttons, two of which sit behind
 * interstitial ads. A click on lflocation1 or llocation1 stores a pending-target code in fbadd_id
 * or googleadd_id and shows the matching interstitial if one is ready. That ad's dismiss or close
 * listener reads the code, opens the screen the click asked for, and then loads the next ad. If no
 * ad is ready, the target screen opens at once, so the click navigates either way. Both ads get a
 * load request and a listener only when Beldetia_Const.isActive_adMob is set.
 */
package beldetia.mobile.callerid.screens.call;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.ads.Beldetia_Const;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.screens.FriendsTracking;
import beldetia.mobile.callerid.screens.LiveLocationSharing;

public class SecondFragment extends Fragment {
    ImageView lvadd, lflocation1, lvlivetracking, llocation1;

    private InterstitialAd interstitialAd;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private static int AD_CONSTANT;
    /**
     * Pending target for the com.facebook.ads interstitial. Only the lflocation1 click sets it,
     * always to 2. Nothing resets it, so once set, every later dismissal of that ad also opens the
     * live-location screen.
     */
    private int fbadd_id;
    /**
     * Pending target for the Google interstitial. Only the llocation1 click sets it, to 2, and
     * onAdClosed checks it. Like fbadd_id, it is never cleared.
     */
    private int googleadd_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container only supplies layout params here; the fragment manager attaches the
        // returned view itself.
        View v = inflater.inflate(R.layout.view_blue, container, false);
        lvadd = v.findViewById(R.id.lvadd);
        lflocation1 = v.findViewById(R.id.lflocation1);
        lvlivetracking = v.findViewById(R.id.lvlivetracking);
        llocation1 = v.findViewById(R.id.llocation1);
        lvadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ai = new Intent(getActivity(), Animation.class);
                startActivity(ai);
            }
        });
        lflocation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the ad is shown, because onInterstitialDismissed runs later and
                // decides where to go only from this field.
                fbadd_id = 2;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // Navigation is deferred to onInterstitialDismissed, which runs when the user
                    // closes the ad.
                    interstitialAd.show();
                } else {
                    Intent liveLocIntent;
                    // A signed-in user goes to FriendsTracking and anyone else to
                    // LiveLocationSharing. The dismiss listener repeats this choice, so the ad
                    // path and the direct path land on the same screen.
                    if (AppPreferences.isSignedInLive(getActivity())) {
                        liveLocIntent = new Intent(getActivity(), FriendsTracking.class);
                    } else {
                        liveLocIntent = new Intent(getActivity(), LiveLocationSharing.class);
                    }
                    liveLocIntent.putExtra("New", true);
                    startActivity(liveLocIntent);
                }
            }
        });
        lvlivetracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ai = new Intent(getActivity(), LiveLocationSharing.class);
                ai.putExtra("New", true);
                startActivity(ai);
            }
        });
        llocation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded so that onAdClosed knows this click is waiting to open
                // LiveLocationSharing.
                googleadd_id = 2;
                // When the ad shows, onAdClosed opens LiveLocationSharing later; otherwise it
                // opens right here.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent i = new Intent(getActivity(), LiveLocationSharing.class);
                    i.putExtra("New", true);
                    startActivity(i);
                }
            }
        });

        // Created even when ads are off, so the click handler's isAdLoaded check has an object to
        // ask; without a load request it just reports no ad.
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
                        // Opens the target only when the lflocation1 click is pending; any other
                        // dismissal just reloads.
                        if (fbadd_id == 2) {
                            Intent liveLocIntent;
                            if (AppPreferences.isSignedInLive(getActivity())) {
                                liveLocIntent = new Intent(getActivity(), FriendsTracking.class);
                            } else {
                                liveLocIntent = new Intent(getActivity(), LiveLocationSharing.class);
                            }
                            liveLocIntent.putExtra("New", true);
                            startActivity(liveLocIntent);
                        }
                        // Requests the next ad, so a later click can be gated again.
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
        // The ad unit id and listener are set only under this flag, so with ads off this
        // interstitial never loads and every click navigates directly.
        if (Beldetia_Const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Beldetia_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onAdClosed() {
                        // The same target the llocation1 click would open without an ad, with the
                        // same "New" extra.
                        if (googleadd_id == 2) {
                            Intent i = new Intent(getActivity(), LiveLocationSharing.class);
                            i.putExtra("New", true);
                            startActivity(i);
                        }
                        // Requests a fresh ad after each close, so the next llocation1 click can
                        // show one.
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                // First load, made after the listener is attached so the close callback is in
                // place before any ad can show.
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }
        return v;
    }

    /**
     * Builds a request that carries the builder's test-device entry and loads it into
     * mInterstitialAd. It runs for the first load and after every close, and it needs the ad unit
     * id set beforehand.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Factory used by the pager adapter. It stores text under "msg" in the arguments, which
     * nothing in this class reads back.
     */
    public static SecondFragment newInstance(String text) {

        SecondFragment f = new SecondFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
}
