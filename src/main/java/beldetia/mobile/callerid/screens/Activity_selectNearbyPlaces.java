/*
 * Shows the nearby-place categories and, when one is tapped, opens the nearby-places list for that
 * category's tag, sometimes after an interstitial ad. When Beldetia_Const.isActive_adMob is set,
 * onCreate adds two banners and prepares two interstitials, one Facebook and one Google. Ten
 * categories are routed to the Facebook interstitial and the other ten to the Google one. onClick
 * stores the tapped category's index in fbadd_id or googleadd_id before showing an ad, and that
 * ad's close callback reads the index back to pick the tag and then loads the next ad. If no ad is
 * loaded, the tag goes straight to performClickAction.
 */
package beldetia.mobile.callerid.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.ads.Beldetia_Const;
import beldetia.mobile.callerid.utils.ActivityStackManager;

public class Activity_selectNearbyPlaces extends AppCompatActivity implements View.OnClickListener {

    private String InstaTag = "atm";
    /**
     * Facebook interstitial, created in onCreate even when ads are inactive, so it is non-null
     * after onCreate; it is only loaded and given a listener when the ad flag is on.
     */
    private InterstitialAd interstitialAd;
    /**
     * Google interstitial, also created on every onCreate; its ad unit, listener and first load
     * are set only when the ad flag is on.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private static final String LOG_TAG = "logtag";
    /**
     * Index 0-9 of the last category routed to the Facebook ad; onClick sets it before show() and
     * onInterstitialDismissed reads it, so both must keep the same index-to-tag mapping.
     */
    private int fbadd_id;
    /**
     * Index 0-9 of the last category routed to the Google ad; onClick writes it and onAdClosed
     * reads it with the same index-to-tag mapping.
     */
    private int googleadd_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearbyplaces);



        // Adds a Facebook banner, 50 dp tall, into banner_container and starts loading it.
        if (Beldetia_Const.isActive_adMob) {
            AdView adView = new AdView(this, Beldetia_Const.FB_BANNER_PUB_ID, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();
        }
        // Adds a Google smart banner into the adView layout and loads it with a plain AdRequest.
        if (Beldetia_Const.isActive_adMob) {
            // Admob Banner Ads codes start from here
            com.google.android.gms.ads.AdView madView = new com.google.android.gms.ads.AdView(this);
            madView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            madView.setAdUnitId(Beldetia_Const.AD_MOB_BANNER_AD_PUB_ID);
            RelativeLayout layout = findViewById(R.id.adView);
            layout.addView(madView);
            AdRequest adRequest = new AdRequest.Builder().build();

            // Then the AdRequest is loaded to the AdView.
            madView.loadAd(adRequest);
        }


        /*FACEBOOK INTERSTITIAL AD*/
        interstitialAd = new InterstitialAd(this, Beldetia_Const.FB_INTRESTITIAL_AD_PUB_ID_2);
        // Without the flag the Facebook ad is never loaded, so onClick's isAdLoaded() check sends
        // Facebook-routed taps straight to performClickAction.
        if (Beldetia_Const.isActive_adMob) {

            interstitialAd.loadAd();  /// loading interstitialAd
            try {
                // The listener defers navigation until the ad is closed; any exception while
                // attaching it is swallowed and setup continues with the Google ad.
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    // Opens the category that was tapped before the ad appeared, e.g. the gym
                    // button sets fbadd_id to 3, so this chain calls performClickAction("gym"); a
                    // value outside 0-9 navigates nowhere.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        /*START GOING TO NEXT PAGE*/
                        if(fbadd_id == 0){
                            performClickAction("atm");
                        }else if(fbadd_id == 1){
                            performClickAction("book_store");
                        }else if(fbadd_id == 2){
                            performClickAction("church");
                        }else if(fbadd_id == 3){
                            performClickAction("gym");
                        }else if(fbadd_id == 4){
                            performClickAction("hospital");
                        }else if(fbadd_id == 5){
                            performClickAction("movie_theater");
                        }else if(fbadd_id == 6){
                            performClickAction("parking");
                        }else if(fbadd_id == 7){
                            performClickAction("restaurant");
                        }else if(fbadd_id == 8){
                            performClickAction("school");
                        }
                        else if(fbadd_id == 9){
                            performClickAction("university");
                        }


                        // Starts a fresh load so that a later Facebook-routed tap can find a
                        // loaded ad again.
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

        /*GOOGLE INTERSTITIAL AD*/
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // Sets up the Google interstitial only when ads are active; otherwise isLoaded() stays
        // false and Google-routed taps navigate at once.
        if (Beldetia_Const.isActive_adMob) {

            try {
                mInterstitialAd.setAdUnitId(Beldetia_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);
                mInterstitialAd.setAdListener(new AdListener() {
                    // Runs when the user closes the Google ad, e.g. the salon button sets
                    // googleadd_id to 8, so this chain opens "beauty_salon", then a new ad is
                    // requested.
                    @SuppressLint("NewApi")
                    @Override
                    public void onAdClosed() {
                        if(googleadd_id == 0){
                            performClickAction("airport");
                        }else if(googleadd_id == 1){
                            performClickAction("bank");
                        }else if(googleadd_id == 2){
                            performClickAction("bus_station");
                        }else if(googleadd_id == 3){
                            performClickAction("gas_station");
                        }else if(googleadd_id == 4){
                            performClickAction("hindu_temple");
                        }else if(googleadd_id == 5){
                            performClickAction("mosque");
                        }else if(googleadd_id == 6){
                            performClickAction("park");
                        }else if(googleadd_id == 7){
                            performClickAction("pharmacy");
                        }else if(googleadd_id == 8){
                            performClickAction("beauty_salon");
                        }else if(googleadd_id == 9){
                            performClickAction("shopping_mall");
                        }

                        requestNewInterstitial();
                    }


                    @Override
                    public void onAdLoaded() {
                    }

                });
                // First load, issued only after the listener is attached so that the first close
                // already triggers navigation.
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Builds a request with a test-device entry and loads it into mInterstitialAd; it is called
     * once during setup and again after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Each category button follows one pattern: it stores its index for the ad network it is
     * assigned to, and shows that network's interstitial if one is loaded, leaving navigation to
     * the close callback; otherwise it navigates at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.airport:
                googleadd_id = 0;
                // mInterstitialAd needs no null check here because onCreate always assigns it
                // before any click can arrive.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("airport");
                }
                break;

            case R.id.atm:

                // Index 0 must match the "atm" branch in onInterstitialDismissed.
                fbadd_id = 0;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("atm");
                }

                break;

            case R.id.bank:

                // Index 1 must match the "bank" branch in onAdClosed.
                googleadd_id = 1;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("bank");
                }

                break;

            case R.id.bookstore:

                fbadd_id = 1;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("book_store");
                }

                break;

            case R.id.busStation:

                googleadd_id = 2;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("bus_station");
                }

                break;

            case R.id.church:

                fbadd_id = 2;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("church");
                }

                break;

            case R.id.gasstation:

                // Index 3 pairs with "gas_station" in onAdClosed.
                googleadd_id = 3;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("gas_station");
                }

                break;

            case R.id.gym:

                fbadd_id = 3;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("gym");
                }

                break;

            case R.id.hinduTemple:

                googleadd_id = 4;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("hindu_temple");
                }

                break;

            case R.id.hospital:

                fbadd_id = 4;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("hospital");
                }

                break;

            case R.id.mosque:

                googleadd_id = 5;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("mosque");
                }

                break;

            case R.id.movieTheater:

                // Index 5 pairs with "movie_theater" in onInterstitialDismissed.
                fbadd_id = 5;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("movie_theater");
                }

                break;

            case R.id.park:

                googleadd_id = 6;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("park");
                }

                break;

            case R.id.parking:

                fbadd_id = 6;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("parking");
                }

                break;

            case R.id.pharmacy:

                googleadd_id = 7;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("pharmacy");
                }

                break;

            case R.id.restaurant:

                fbadd_id = 7;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("restaurant");
                }

                break;

            case R.id.salon:

                googleadd_id = 8;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("beauty_salon");
                }

                break;

            case R.id.school:

                fbadd_id = 8;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("school");
                }

                break;

            case R.id.shoppingmall:

                // Index 9 is the last Google slot; a new Google-routed category would need a new
                // index here and a matching branch in onAdClosed.
                googleadd_id = 9;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("shopping_mall");
                }

                break;

            case R.id.university:

                // Index 9 is the last Facebook slot, paired with "university" in
                // onInterstitialDismissed.
                fbadd_id = 9;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("university");
                }

                break;
        }

    }


    /**
     * The View parameter matches the signature Android needs for a handler named in a layout's
     * onClick attribute.
     */
    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * The parameter shadows the InstaTag field, so the field keeps "atm"; the tag is passed to
     * ActivityStackManager, which opens the nearby-places list for it.
     */
    private void performClickAction(String InstaTag) {
        ActivityStackManager.gotoNearbyPlacesActivity(Activity_selectNearbyPlaces.this, InstaTag);
    }

}
