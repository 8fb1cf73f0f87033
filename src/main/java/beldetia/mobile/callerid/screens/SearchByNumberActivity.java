/*
 * Screen where the user types a phone number and is sent to LocationProviderActivity with it, with
 * AdMob and Facebook ads around that flow. A tap on the locate button sets googleadd_id to 0. If
 * an interstitial is already loaded, it is shown and the number check and navigation wait for
 * onAdClosed. Otherwise the check runs at once, and a valid number is passed on through
 * locateNumber and startLocationProviderScreen. Native ads are loaded separately and placed in a
 * horizontal scroll view once they arrive.
 */
package beldetia.mobile.callerid.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.ads.Beldetia_Const;
import beldetia.mobile.callerid.utils.ActivityStackManager;
import beldetia.mobile.callerid.utils.Utils;

public class SearchByNumberActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private String InterstitialTag;
    private String location, name, phone_number, provider;
    private NativeAdsManager manager;
    private NativeAdScrollView hscrollContainer;
    private Context mCurrentActivity;
    private Button mRefresh;
    private ActivityStackManager mStackManager;

    private TextView contactNo;
    private double latitude, longitude;
    private int googleadd_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_number);

        mInterstitialAd = new InterstitialAd(this);
        // Both ad types depend on this same flag. When it is off, the interstitial is created but
        // never loaded, so isLoaded() stays false and clicks go straight to validation.
        if (Beldetia_Const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Beldetia_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onAdClosed() {
                        // After a locate click the ad is only shown first. The check and
                        // navigation deferred by onClick run here once the user closes the ad.
                        if (googleadd_id == 0) {
                            if (!isValidPhoneNumber(contactNo.getText().toString())) {
                                contactNo.setError("Invalid number");
                                contactNo.requestFocus();
                            } else {
                                locateNumber();
                            }
                        } else {
                            requestNewInterstitial();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                // Loads the first interstitial right away so it may be ready before the user's
                // first click.
                requestNewInterstitial();
            } catch (Exception ex) {

            }
        }
        if (Beldetia_Const.isActive_adMob)
            fbNativeScroll();
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        initiUI();
    }

    /**
     * Requests up to 5 native ads and puts them in a scroll view inside the R.id.hscrollContainer
     * layout.
     */
    public void fbNativeScroll() {
        manager = new NativeAdsManager(this, Beldetia_Const.FB_NATIVE_PUB_ID_2, 5);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // onAdsLoaded can fire again. The previous scroll view is removed first so the
                // container holds only one.
                if (hscrollContainer != null) {
                    LinearLayout containerView = findViewById(R.id.hscrollContainer);
                    containerView.removeView(hscrollContainer);
                }
                hscrollContainer = new NativeAdScrollView(SearchByNumberActivity.this, manager, NativeAdView.Type.HEIGHT_400);
                LinearLayout containerView = findViewById(R.id.hscrollContainer);
                containerView.addView(hscrollContainer);
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    private void initiUI() {
        contactNo = findViewById(R.id.contactNo);
        Utils.hideKeyboard(this);
    }

    /**
     * Only the locate button is handled. Any other view id falls through and nothing happens.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LocateNumberBtn:
                googleadd_id = 0;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    if (!isValidPhoneNumber(contactNo.getText().toString())) {
                        contactNo.setError("Invalid number");
                        contactNo.requestFocus();
                    } else {
                        locateNumber();
                    }
                }
                break;
            default:
                break;
        }
    }

    //Validation of phone number
    private boolean isValidPhoneNumber(CharSequence target) {
        // Accepts 8 to 16 characters that also match Patterns.PHONE. For example, "1234567" (7
        // chars) fails on length, while "+12025550123" (12 chars) passes the length test and is
        // then pattern-checked.
        return !TextUtils.isEmpty(target) && target.length() > 7 && target.length() < 17 && android.util.Patterns.PHONE.matcher(target).matches();
    }

    private void handelAfterAd() {
        switch (InterstitialTag) {
            case "Search":
                locateNumber();
                break;
        }
    }

    private void disableClicks() {
        contactNo.setEnabled(false);
        findViewById(R.id.LocateNumberBtn).setEnabled(false);
    }

    private void enableClicks() {
        contactNo.setEnabled(true);
        findViewById(R.id.LocateNumberBtn).setEnabled(true);
    }

    @SuppressLint("WrongConstant")
    private void locateNumber() {
        startLocationProviderScreen(location, provider, latitude, longitude, name, contactNo.getText().toString());
    }

    public void goBack(View view) {
        onBackPressed();
    }


    /**
     * Each argument goes into the intent under its own key. latitude and longitude are stored as
     * doubles and the rest as strings.
     */
    public void startLocationProviderScreen(String location, String provider, double latitude, double longitude, String name, String phone_number) {

        Intent detailsIntent = new Intent(this, LocationProviderActivity.class);
        detailsIntent.putExtra("location", location);
        detailsIntent.putExtra("provider", provider);
        detailsIntent.putExtra("name", name);
        detailsIntent.putExtra("phone_number", phone_number);
        detailsIntent.putExtra("latitude", latitude);
        detailsIntent.putExtra("longitude", longitude);
        startActivity(detailsIntent);
    }
}
