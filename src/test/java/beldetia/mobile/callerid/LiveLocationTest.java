/*
 * Robolectric tests that drive the live-location, add-friend and track-friend screens through
 * their real views. Each test checks the effects in app preferences, the Firebase member nodes,
 * notifications, toasts, dialogs and started intents. Tests that touch a member node first clear
 * it under Members, so data left in the shared database instance by another test cannot change the
 * outcome. Firebase callbacks and dialog work arrive on the main looper, so steps that write or
 * read data are followed by idle() before asserting. The read() and showing() helpers turn
 * listener callbacks and the list of shown dialogs into plain return values.
 */
package beldetia.mobile.callerid;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import beldetia.mobile.callerid.models.FriendDataModel;
import beldetia.mobile.callerid.models.UserDataModel;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.screens.AddFriendScreen;
import beldetia.mobile.callerid.screens.FriendTrackingScreen;
import beldetia.mobile.callerid.screens.FriendsTracking;
import beldetia.mobile.callerid.screens.LiveLocationSharing;
import beldetia.mobile.callerid.screens.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live location sharing (Google sign-in, start/stop, copy/share, delete) and adding and tracking
 * friends, against the in-memory Firebase stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLocationTest {

    /**
     * Application context from Robolectric, used by every test for system services and for the
     * preferences the screens read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Job 1: signed out shows the sign-in layout; the button starts Google sign-in or toasts. */
    @Test
    public void signedOutSignInButtonNeedsAConnection() {
        // setup() runs create, start and resume, so the views are laid out and visible before any
        // assertion.
        LiveLocationSharing activity = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laySignedOut).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.laySignedIn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.track_frnds).getVisibility());

        tapSignIn(activity);
        // The network is left at its default here, so the first tap is expected to start Google's
        // sign-in hub for a result with request code 9001.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                signIn.intent.getComponent().getClassName());
        assertEquals(9001, signIn.requestCode);

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a disconnected Wi-Fi info, so the second tap must show
        // the toast instead of starting sign-in.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        tapSignIn(activity);
        assertEquals("no internet", ShadowToast.getTextOfLatestToast());
        // Null proves that no second sign-in activity was queued after the first one was taken.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Job 2: the sign-in result stores the user, creates the member and shows the tracking id. */
    @Test
    public void signInResultCreatesTheMember() throws Exception {
        // Removes any janedoex node left behind, so the read below sees only what this sign-in
        // writes.
        member("janedoex").setValue(null);
        LiveLocationSharing activity = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        tapSignIn(activity);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result carrying status 12501 is expected only to hide the overlay, without
        // signing in.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertEquals(View.GONE, activity.findViewById(R.id.overlay).getVisibility());

        // Builds an account from its JSON form; the email's local part "jane.doe+x" is expected to
        // become the tracking id "janedoex" in the checks below.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"email\":\"jane.doe+x@mail.com\","
                + "\"displayName\":\"Jane Doe\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"jane\",\"grantedScopes\":[\"email\"]}");
        Intent data = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // The success result is delivered against the same sign-in intent as the cancelled one.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, data);
        // Lets the Firebase write and its callbacks run before preferences and the node are
        // checked.
        idle();

        assertEquals("jane.doe+x@mail.com", AppPreferences.getUser(context).getEmail());
        FriendDataModel stored = read("janedoex");
        assertEquals("Jane Doe", stored.getDetails().getName());
        assertNotNull(stored.getLocation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laySignedIn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.laySignedOut).getVisibility());
        // The signed-in layout shows the tracking id itself, not the name or the email.
        assertEquals("janedoex", ((TextView) activity.findViewById(R.id.usernameTv)).getText().toString());
    }

    /** Job 3: start sharing needs GPS, writes the location, notifies and offers sharing; stop undoes it. */
    @Test
    public void startAndStopSharing() {
        member("sharer").setValue(null);
        signIn("sharer@mail.com");
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on while the activity is set up.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LiveLocationSharing activity = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // GPS is switched off only after setup, so it is the tap that meets the disabled provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.findViewById(R.id.trackingBtn).performClick();
        idle();
        Dialog gps = showing(R.id.alertTitle);
        assertEquals("GPS Required!", ((TextView) gps.findViewById(R.id.alertTitle)).getText().toString());
        // A refused start must leave the flag off and write nothing, which read() reports as null.
        assertFalse(AppPreferences.isLiveTrackMe(context));
        assertNull(read("sharer"));
        gps.dismiss();

        // With GPS back on, the same tap turns sharing on, writes the location and posts
        // notification 123.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.findViewById(R.id.trackingBtn).performClick();
        idle();
        assertTrue(AppPreferences.isLiveTrackMe(context));
        assertNotNull(read("sharer").getLocation());
        assertNotNull(shadowOf(notifications).getNotification(123));
        // The first start shows a dialog holding neverShow; clicking it must close the dialog, and
        // the restart at the end must not show it again.
        showing(R.id.neverShow).findViewById(R.id.neverShow).performClick();
        assertNull(showing(R.id.neverShow));

        // No idle follows this tap, so stopping must take effect synchronously: flag cleared,
        // notification cancelled, toast shown.
        activity.findViewById(R.id.trackingBtn).performClick();
        assertFalse(AppPreferences.isLiveTrackMe(context));
        assertNull(shadowOf(notifications).getNotification(123));
        assertEquals("Location Sharing turned off", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.trackingBtn).performClick();
        idle();
        assertEquals("Location Sharing started", ShadowToast.getTextOfLatestToast());
        assertNull(showing(R.id.neverShow));
        // After start, stop and start, the friends list is expected to hold exactly one entry.
        assertEquals(1, AppPreferences.getFriendsList(context).size());
    }

    /** Job 4: copy and share hand out the tracking id, sharing stays on; delete removes the member after "Yes". */
    @Test
    public void copyShareAndDeleteAccount() {
        UserDataModel user = signIn("del.user@mail.com");
        member("deluser").setValue(null);
        member("deluser").child("details").setValue(user);
        // Sharing is on before the activity starts, and the check after copy and share confirms
        // that neither action turns it off.
        AppPreferences.saveLiveTrackMeEnable(context, true);
        LiveLocationSharing activity = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();

        activity.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the bare tracking id with nothing around it.
        assertEquals("deluser", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.shareBtn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must carry the id on a line of its own.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\ndeluser\n"));
        assertTrue(AppPreferences.isLiveTrackMe(context));

        // Delete first asks for confirmation; BUTTON_POSITIVE is the confirming "Yes" button.
        activity.findViewById(R.id.deleteAccount).performClick();
        AlertDialog alert = (AlertDialog) showing(R.id.alertTitle);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, the node is gone and the screen is back to the signed-out layout.
        assertNull(read("deluser"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laySignedOut).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.laySignedIn).getVisibility());
    }

    /** Job 5: from the friends screen, a member's id (any case, with symbols) adds the friend once; symbol-only or unknown ids are refused. */
    @Test
    public void addFriendByTrackingId() {
        // Both nodes are cleared; nobodyhere stays absent so that it can serve as the unknown id.
        member("janedoe").setValue(null);
        member("nobodyhere").setValue(null);
        UserDataModel jane = new UserDataModel();
        jane.setEmail("jane.doe@mail.com");
        jane.setName("Jane Doe");
        member("janedoe").child("details").setValue(jane);

        FriendsTracking friends = Robolectric.buildActivity(FriendsTracking.class).setup().get();
        friends.findViewById(R.id.addFriendBtn).performClick();
        Intent started = shadowOf(friends).getNextStartedActivity();
        assertEquals(AddFriendScreen.class.getName(), started.getComponent().getClassName());
        // The first add screen is built from the intent FriendsTracking started; the later ones
        // are built without an intent.
        AddFriendScreen symbols = Robolectric.buildActivity(AddFriendScreen.class, started).setup().get();
        EditText id = (EditText) symbols.findViewById(R.id.trackingId);
        id.setText("#@!");
        symbols.findViewById(R.id.addBtn).performClick();
        idle();
        // "#@!" has no letters and must be refused; String.valueOf turns a missing error into
        // "null", so the assertion fails cleanly.
        assertEquals("Invalid Tracking ID", String.valueOf(id.getError()));

        AddFriendScreen unknown = Robolectric.buildActivity(AddFriendScreen.class).setup().get();
        id = (EditText) unknown.findViewById(R.id.trackingId);
        // "Nobody.Here" is expected to reduce to "nobodyhere", a node that does not exist.
        id.setText("Nobody.Here");
        unknown.findViewById(R.id.addBtn).performClick();
        idle();
        assertEquals("Invalid Tracking ID", String.valueOf(id.getError()));
        assertFalse(unknown.isFinishing());
        // A refused id leaves the friends list null, not empty.
        assertNull(AppPreferences.getFriendsList(context));

        AddFriendScreen known = Robolectric.buildActivity(AddFriendScreen.class).setup().get();
        ((EditText) known.findViewById(R.id.trackingId)).setText("Jane.Doe");
        known.findViewById(R.id.addBtn).performClick();
        idle();
        assertTrue(known.isFinishing());
        // Writing the same details again fires the node's listeners a second time; the size check
        // below confirms the friend is still stored only once.
        member("janedoe").child("details").setValue(jane);
        idle();
        ArrayList<FriendDataModel> stored = AppPreferences.getFriendsList(context);
        assertEquals(1, stored.size());
        assertEquals("Jane Doe", stored.get(0).getDetails().getName());
    }

    /** Job 6: the drawer's track-friend dialog lists friends by name and opens the chosen one. */
    @Test
    public void trackFriendDialogOpensTheChosenFriend() {
        Gson gson = new Gson();
        // Gson builds models that hold only a name; each setFriendsList call appends, giving Ann
        // and then Bob.
        AppPreferences.setFriendsList(context, gson.fromJson("{\"details\":{\"name\":\"Ann\"}}", FriendDataModel.class));
        AppPreferences.setFriendsList(context, gson.fromJson("{\"details\":{\"name\":\"Bob\"}}", FriendDataModel.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops launches made during setup, so getNextStartedActivity below sees only the launch
        // that comes from the dialog.
        shadowOf(activity).clearNextStartedActivities();

        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        // Runs the drawer item's action as if it had been tapped.
        drawer.getMenu().performIdentifierAction(R.id.TrackFriendsBtn, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The friends list is the first child of the dialog's custom frame.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann", list.getAdapter().getItem(0));
        assertEquals("Bob", list.getAdapter().getItem(1));

        // Taps row 1, Bob; the launch must carry position 1 and mode "friend", and the dialog must
        // be dismissed.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendTrackingScreen.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
        assertEquals("friend", started.getStringExtra("trackingMode"));
        assertFalse(dialog.isShowing());
    }

    /** Taps the button inside Google's SignInButton, the view its click listener listens to. */
    private static void tapSignIn(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
    }

    /**
     * The last shown dialog still showing the given view; Google Play services may add its own
     * error dialog (the auto-managed client cannot connect) at any idle, so the latest is not enough.
     */
    private static Dialog showing(int viewId) {
        // Keeps overwriting found, so the most recently shown dialog that matches wins; null is
        // returned when none is showing.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /**
     * Signs in without the Google flow by storing a user named "Member" and setting the signed-in
     * flag; it returns the user so a test can also write it as the member's details.
     */
    private UserDataModel signIn(String email) {
        UserDataModel user = new UserDataModel();
        user.setEmail(email);
        user.setName("Member");
        AppPreferences.saveUserData(context, user);
        AppPreferences.saveSignedInLive(context, true);
        return user;
    }

    private static com.google.firebase.database.DatabaseReference member(String id) {
        // Members/<id> is the node the screens write the member's details and location to.
        return FirebaseDatabase.getInstance().getReference().child("Members").child(id);
    }

    /** The member node as a listener hears it now, or null when it does not exist. */
    private static FriendDataModel read(String id) {
        // Single-element arrays let the anonymous listener store results into locals it can
        // capture.
        final FriendDataModel[] heard = new FriendDataModel[1];
        final boolean[] answered = new boolean[1];
        member(id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener stays registered, so the flag keeps only the first snapshot and
                // ignores later writes made in the same test.
                if (!answered[0]) {
                    // getValue yields null for an absent node, which is what read() then returns.
                    heard[0] = dataSnapshot.getValue(FriendDataModel.class);
                    answered[0] = true;
                }
            }

            @Override
            public void onCancelled(DatabaseError dataError) {
            }
        });
        idle();
        // Fails the test if idling delivered no callback, so a missing answer is never mistaken
        // for an absent node.
        assertTrue(answered[0]);
        return heard[0];
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posted Firebase callbacks and
        // dialog work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
