/*
 * Shows the friends layout and passes taps on addFriendBtn to ActivityStackManager's
 * startaddFriendsScreen. Taps on any other view id are ignored.
 */
package beldetia.mobile.callerid.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.utils.ActivityStackManager;

/**
 * The signed-in user's friends screen; here it only leads to adding a friend.
 */
public class FriendsTracking extends AppCompatActivity {

    private ActivityStackManager mStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_tracking);
        // Fetched once here so that onClick can reuse it.
        mStackManager = ActivityStackManager.getInstance(this);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.addFriendBtn) {
            mStackManager.startaddFriendsScreen();
        }
    }
}
