/*
 * Adds a friend from a typed tracking ID: the ID is looked up under Members in the Firebase
 * Realtime Database, and a record that is found is saved to the friends list in AppPreferences.
 * onClick rejects input that has no letters or digits, and addFrnd strips symbols, lowercases the
 * ID, shows a loader and starts a one-shot read. FriendValueListener handles the result and
 * dismisses the loader on every path, whether the key is found, missing or the read is cancelled.
 */
package beldetia.mobile.callerid.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.models.FriendDataModel;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.utils.ActivityStackManager;
import beldetia.mobile.callerid.utils.Dialogs;
import beldetia.mobile.callerid.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddFriendScreen extends AppCompatActivity {

    private EditText trackingIDEt;
    private String InterstitialTag;
    private ActivityStackManager mStackManager;
    private Context mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_screen);
        // The activity itself serves as the Context for ActivityStackManager, Dialogs and
        // AppPreferences.
        mCurrentActivity=this;
        mStackManager=ActivityStackManager.getInstance(mCurrentActivity);
        trackingIDEt = findViewById(R.id.trackingId);
        Utils.hideKeyboard(this);
    }

    private void handelAfterAd() {
        switch (InterstitialTag) {
            case "Tracking":

                break;
        }
    }

    /**
     * The loader is shown before the asynchronous read and stays up until FriendValueListener
     * dismisses it.
     */
    private void addFrnd() {
        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        DatabaseReference mDatabaseRef=FirebaseDatabase.getInstance().getReference();
        String memberId = trackingIDEt.getText().toString();
        Pattern regex = Pattern.compile("[^a-zA-Z0-9]");
        Matcher match = regex.matcher(memberId);
        // strip every non-alphanumeric character from the id
        while(match.find())
        {
            // String.replace drops every occurrence of the matched character at once, while the
            // matcher keeps scanning the original string.
            memberId=memberId.replace(match.group(),"");
        }
        // The cleaned ID is lowercased to form the key, e.g. "Ab-12 3" becomes "Ab123" and is read
        // from Members/ab123.
        mDatabaseRef.child("Members").child(memberId.toLowerCase()).addListenerForSingleValueEvent(new FriendValueListener());
    }

    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.addBtn:{
                // Input that is empty once its symbols are stripped is rejected here.
                if (trackingIDEt.getText().toString().replaceAll("[^a-zA-Z0-9]", "").length()==0){
                    trackingIDEt.setError("Invalid Tracking ID");
                    trackingIDEt.requestFocus();
                    return;
                }
                addFrnd();
            }break;
            // The share action needs no break because it is the last case.
            case R.id.shareBtn:{
                mStackManager.shareApp();
            }
        }
    }

    /**
     * Handles the one-shot read started in addFrnd and runs once per Add tap.
     */
    class FriendValueListener implements ValueEventListener{

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists())
            {
                Dialogs.INSTANCE.dismissDialog();
                // The record is saved to the friends list and the screen closes whether or not it
                // has a location.
                FriendDataModel post = dataSnapshot.getValue(FriendDataModel.class);
                if (post.getLocation()==null){
                    AppPreferences.setFriendsList(mCurrentActivity,post);
                    finish();
                }
                else {
                    AppPreferences.setFriendsList(mCurrentActivity, post);
                    finish();
                }
            }
            else
            {
                // A missing key gets the same inline error as empty input, and the user stays on
                // the screen to retry.
                Dialogs.INSTANCE.dismissDialog();
                trackingIDEt.setError("Invalid Tracking ID");
                trackingIDEt.requestFocus();
            }
        }

        /**
         * The loader is closed and the user is told that the friend was not added.
         */
        @Override
        public void onCancelled(DatabaseError databaseError) {
            Dialogs.INSTANCE.dismissDialog();
            Dialogs.INSTANCE.showToast(mCurrentActivity, "Friend not added, try again");

        }
    }
}
