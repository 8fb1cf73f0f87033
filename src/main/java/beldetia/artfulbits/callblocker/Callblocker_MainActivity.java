/*
 * Sends taps on the call blocker's home layout to ActivityStackManager. onClick picks the action
 * by the tapped view's id. The first button uses a static call that takes this activity, and the
 * other two go through the instance fetched in onCreate.
 */
package beldetia.artfulbits.callblocker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.utils.ActivityStackManager;

/**
 * The call blocker's home: leads to the black list, the blocked calls and their notification setting.
 */
public class Callblocker_MainActivity extends AppCompatActivity {

    private ActivityStackManager mStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callblocker_main);
        // Fetched once and kept for onClick. The blocked-calls and settings cases call through
        // this instance, while the black-list case needs only the static method.
        mStackManager = ActivityStackManager.getInstance(this);
    }

    /**
     * Any view id other than the three listed falls through the switch and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blackListBtn:
                ActivityStackManager.gotoBlackListCallHistoryActivity(this);
                break;
            case R.id.blockedCallsBtn:
                mStackManager.gotoReceievedCallsActivity();
                break;
            case R.id.blockSettingsBtn:
                mStackManager.gotoBlackListSettingsActivity();
                break;
        }
    }
}
