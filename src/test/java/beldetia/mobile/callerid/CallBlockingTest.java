/*
 * Runs the call blocker under Robolectric. The phone-state path is driven by changing the shadow
 * TelephonyManager's call state and sending the state-change broadcast. Screens are opened by
 * tapping a button on the call blocker's home and starting the intent it fires. Shared state
 * survives between tests, so each test resets what it uses: the receiver's static listener and
 * DBHelper's instance through reflection, and the received-calls store by clearing it.
 * RowsProvider supplies contacts and call-log rows, HiddenTelephony records whether a call was
 * ended, and MockWebServer captures the service's HTTP request.
 */
package beldetia.mobile.callerid;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

import beldetia.artfulbits.callblocker.Callblocker_MainActivity;
import beldetia.artfulbits.callblocker.api.BlockCallService;
import beldetia.artfulbits.callblocker.database.DBHelper;
import beldetia.artfulbits.callblocker.object.Blocked;
import beldetia.artfulbits.callblocker.object.Contact;
import beldetia.mobile.callerid.models.BlackList;
import beldetia.mobile.callerid.models.BlackListArray;
import beldetia.mobile.callerid.models.RecevedCallsModel;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.recievers.PhoneCallReceiver;
import beldetia.mobile.callerid.screens.BlackListCallHistoryScreen;
import beldetia.mobile.callerid.screens.BlackListSettingsScreen;
import beldetia.mobile.callerid.screens.ReceievedCallsActivity;

import com.android.internal.telephony.ITelephony;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call blocking: the phone-state receiver, its screens (reached from the call blocker's home), the call blocker's store and service. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockingTest {

    /** Job 1: a ringing black-listed caller is ended, recorded once a call, and notified while push is on. */
    @Test
    @Config(shadows = ShadowHiddenTelephony.class)
    public void ringingBlackListedCallIsRecordedAndNotified() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reflection reaches the private field; passing null as the target works because the field
        // is static.
        Field listener = PhoneCallReceiver.class.getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(null, null); // the receiver's listener outlives the test that registered it
        // A new HiddenTelephony per test, so ended starts out false.
        ShadowHiddenTelephony.service = new HiddenTelephony();
        calls().clear();
        // Every contacts query answers with this one value, which the getCallerName assertion
        // below expects.
        provider("com.android.contacts", "Alice");
        NotificationManager notifications = context.getSystemService(NotificationManager.class);

        // The ringing number 5551234 is not on this list, so the call must be neither ended nor
        // recorded.
        AppPreferences.setBlackList(context, blackList("5559999"));
        ring();
        assertTrue(calls().isEmpty());
        assertFalse(ShadowHiddenTelephony.service.ended);

        // Now the number is listed and push is off: the call is ended and recorded, but no
        // notification is posted.
        AppPreferences.setBlackList(context, blackList("5559999", "5551234"));
        AppPreferences.enablePushNotification(context, false);
        ring();
        assertTrue(ShadowHiddenTelephony.service.ended);
        assertEquals(1, calls().size());
        assertEquals(0, shadowOf(notifications).size());

        calls().clear();
        // The same call with push on adds exactly one notification beside the recorded call.
        AppPreferences.enablePushNotification(context, true);
        ring();
        assertEquals(1, calls().size());
        RecevedCallsModel call = calls().get(0);
        assertEquals("Alice", call.getCallerName());
        assertEquals("5551234", call.getCallerPhoneNumber());
        // endsWith checks only the trailing part, which must be today's date in the device's date
        // format.
        assertTrue(call.getDateAndTime().endsWith(DateFormat.getDateFormat(context).format(new Date())));
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .contains("Blacklist call rejected"));
        // Tapping the notification must open the received-calls screen.
        assertEquals(ReceievedCallsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Job 2: recorded calls are listed last first, and cleared only after OK. */
    @Test
    public void receivedCallsAreListedAndClearedAfterOk() {
        calls().clear();
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().build());
        // Stored in the order 111 then 222; the screen must show 222 at position 0.
        realm.copyToRealmOrUpdate(call("111"));
        realm.copyToRealmOrUpdate(call("222"));
        ReceievedCallsActivity activity = reach(ReceievedCallsActivity.class, R.id.blockedCallsBtn);
        ListView list = activity.findViewById(R.id.receieved_calls_Lv);
        View clearLog = activity.findViewById(R.id.clearLog);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("222", ((RecevedCallsModel) list.getAdapter().getItem(0)).getCallerPhoneNumber());
        assertEquals(View.GONE, activity.findViewById(R.id.callLogsTv).getVisibility());

        clearLog.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs whatever the dialog button posted to the main looper before the store is checked;
        // after the negative button both calls remain.
        idle();
        assertEquals(2, calls().size());

        clearLog.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button the store is empty, and the screen empties its list, shows the
        // empty-state text and hides the clear button.
        idle();
        assertTrue(calls().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.callLogsTv).getVisibility());
        assertEquals(View.GONE, clearLog.getVisibility());
    }

    /** Job 3: ticked call-log numbers are appended to the black list; nothing ticked only toasts. */
    @Test
    public void tickedCallLogNumbersAreAddedToBlackList() {
        Context context = RuntimeEnvironment.getApplication();
        // Runs AsyncTask background work inline on the calling thread; the result step still goes
        // through the main looper, which is why idle follows the screen's creation.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        AppPreferences.setBlackList(context, blackList("999"));
        // Three call-log rows, in this order, answer whatever query the screen makes.
        provider("call_log", "111", "222", "333");
        BlackListCallHistoryScreen activity = reach(BlackListCallHistoryScreen.class, R.id.blackListBtn);
        idle();
        ListView list = activity.findViewById(R.id.callhistory_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());

        // With nothing ticked, add only shows the toast and leaves the screen open.
        activity.findViewById(R.id.add).performClick();
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Ticks the first and third rows; add then appends 111 and 333 after the existing 999, in
        // list order, and finishes the screen.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        activity.findViewById(R.id.add).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("999 111 333", numbers(AppPreferences.getBlackList(context).getBlackLists()));

        // The same authority is registered again with no rows, so a new screen must show noRecord.
        provider("call_log");
        activity = Robolectric.buildActivity(BlackListCallHistoryScreen.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRecord).getVisibility());
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Job 4: the push switch shows the stored choice (on by default) and saves each toggle. */
    @Test
    public void pushSwitchShowsAndSavesTheChoice() {
        Context context = RuntimeEnvironment.getApplication();
        SwitchCompat push = reach(BlackListSettingsScreen.class, R.id.blockSettingsBtn).findViewById(R.id.enablePushSW);
        // No choice has been stored yet, so the switch shows its default, on.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(AppPreferences.isPushNotification(context));

        // A new screen instance reads back the saved false, so the choice outlives the activity.
        push = Robolectric.buildActivity(BlackListSettingsScreen.class).setup().get().findViewById(R.id.enablePushSW);
        assertFalse(push.isChecked());
        push.performClick();
        assertTrue(AppPreferences.isPushNotification(context));
    }

    /** Job 5: the store lists rows newest first, deletes them, matches numbers and prunes old calls. */
    @Test
    public void storeListsDeletesMatchesAndPrunes() throws Exception {
        DBHelper db = freshStore(); // a new database: each table's ids count from 1
        // Ids follow insertion order: 111 is 1, 333 is 2 and 222 is 3. Listing by unix_time,
        // newest first, gives 333 222 111.
        db.saveBlackList(contact("111", 100));
        db.saveBlackList(contact("333", 300));
        db.saveBlackList(contact("222", 200));
        assertEquals("333 222 111", numbers(db.getBlackList().blockingSingle()));
        // Id 3 is 222, leaving 333 and 111.
        db.delBlackListId(3);
        assertEquals("333 111", numbers(db.getBlackList().blockingSingle()));

        db.saveCleanList(contact("444", 100));
        db.saveCleanList(contact("555", 200));
        assertEquals("555 444", numbers(db.getCleanList().blockingSingle()));
        // Clean-list ids count separately, so 444 is 1 and 555 is 2; deleting 2 leaves 444.
        db.delCleanListId(2);
        assertEquals("444", numbers(db.getCleanList().blockingSingle()));

        // The store keeps times in seconds, so milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // 666, 777 and 888 get ids 1, 2 and 3. Newest first (now-10, now-20, now-30) gives 777 666
        // 888, and each row keeps its own isBlocked flag.
        db.saveBlocked(blocked("666", now - 20, false));
        db.saveBlocked(blocked("777", now - 10, true));
        db.saveBlocked(blocked("888", now - 30, true));
        List<Blocked> calls = db.getAllBlocked().blockingSingle();
        assertEquals("777 666 888", numbers(calls));
        assertTrue(calls.get(0).isBlocked());
        assertFalse(calls.get(1).isBlocked());
        // Id 1 is 666.
        db.delBlockedId(1);
        assertEquals("777 888", numbers(db.getAllBlocked().blockingSingle()));
        db.delBlockedList();
        assertTrue(db.getAllBlocked().blockingSingle().isEmpty());

        // Both directions count as a match: +1333 ends with the stored 333, and the stored 111
        // ends with 11. 222 was deleted above, so it no longer matches.
        assertTrue(db.isBlackList("+1333"));
        assertTrue(db.isBlackList("11"));
        assertFalse(db.isBlackList("222"));
        // The clean list follows the same rules: +49444 ends with 444, and 444 ends with 44.
        assertTrue(db.isCleanList("+49444"));
        assertTrue(db.isCleanList("44"));
        assertFalse(db.isCleanList("111"));

        // delBlockedList emptied the store, so these three rows are all it holds. Row 100 is 600 s
        // older than now - 2629743 and row 200 is 600 s newer. Reading back 300 200 shows the
        // older row dropped, with the rest still newest first.
        db.saveBlocked(blocked("100", now - 2629743 - 600, true));
        db.saveBlocked(blocked("200", now - 2629743 + 600, true));
        db.saveBlocked(blocked("300", now, true));
        assertEquals("300 200", numbers(db.getAllBlocked().blockingSingle()));
    }

    /** Job 7: BlockCallService posts the phone and token as a form to sms/send. */
    @Test
    public void blockCallServicePostsPhoneAndTokenForm() throws Exception {
        MockWebServer server = new MockWebServer();
        // One queued reply of {} lets the converter produce a result, so blockingFirst returns.
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        try {
            new Retrofit.Builder().baseUrl(server.url("/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(BlockCallService.class)
                    .send("+15551234", "abc").blockingFirst();
            // blockingFirst waited for the reply, so the recorded request is already there to
            // take.
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("/sms/send", request.getPath());
            // Form encoding escapes the phone's + as %2B and joins the fields with &.
            assertEquals("phone=%2B15551234&token=abc", request.getBody().readUtf8());
        } finally {
            server.shutdown();
        }
    }

    /** Answers every query with the given rows in its one asked-for column. */
    public static class RowsProvider extends ContentProvider {
        /**
         * Must be set before the first query; provider sets it right after creation.
         */
        String[] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Column names come from the caller's projection, but each row supplies one value, so
            // a query asking for more than one column makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String row : rows) {
                cursor.addRow(new Object[]{row});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's hidden telephony service, which ends the ringing call. */
    public static class HiddenTelephony extends ITelephony.Default {
        /**
         * Set only by endCall; starts false for each new instance.
         */
        boolean ended;

        public void endCall() {
            ended = true;
        }
    }

    @Implements(TelephonyManager.class)
    public static class ShadowHiddenTelephony extends ShadowTelephonyManager {
        /**
         * Static so the static getITelephony can return it; each test that uses it assigns a new
         * one.
         */
        static HiddenTelephony service;

        @Implementation
        protected static ITelephony getITelephony() {
            // In effect only for tests that name this shadow in @Config.
            return service;
        }
    }

    /** Opens the call blocker's home, taps the button and starts the screen it asked for. */
    private static <T extends Activity> T reach(Class<T> screen, int button) {
        // setup fully starts the home screen, so its buttons have their click listeners.
        Callblocker_MainActivity home = Robolectric.buildActivity(Callblocker_MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        // The tap only records the intent; the target is then built from that intent, so its
        // extras reach the screen.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void provider(String authority, String... rows) {
        // The call-log test calls this twice for the same authority and expects the second set of
        // rows to be the one answered.
        Robolectric.buildContentProvider(RowsProvider.class).create(authority).get().rows = rows;
    }

    /** A call from 5551234 rings after the last one ended: the state changes, then its broadcast comes. */
    private static void ring() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        // Going to IDLE first makes RINGING a new state change, even when the previous ring left
        // the state at RINGING.
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // The broadcast is delivered through the main looper, so idle lets the receiver run before
        // the assertions.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper, including broadcasts and
        // posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Realm stand-in's store outlives a test. */
    private static RealmResults<RecevedCallsModel> calls() {
        // findAll on the default configuration returns every received call in the store.
        return Realm.getInstance(new RealmConfiguration.Builder().build()).where(RecevedCallsModel.class).findAll();
    }

    private static RecevedCallsModel call(String number) {
        RecevedCallsModel call = new RecevedCallsModel();
        call.setCallerPhoneNumber(number);
        return call;
    }

    private static BlackListArray blackList(String... numbers) {
        BlackListArray blackListArray = new BlackListArray();
        for (String number : numbers) {
            BlackList blackList = new BlackList();
            blackList.contactNo = number;
            blackListArray.blackLists.add(blackList);
        }
        return blackListArray;
    }

    /** DBHelper outlives the test whose database it opened: let this test's application set it up. */
    private static DBHelper freshStore() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Running the application's onCreate again sets up DBHelper anew, so getInstance returns a
        // store on a new database.
        RuntimeEnvironment.getApplication().onCreate();
        return DBHelper.getInstance();
    }

    private static Contact contact(String number, long unixTime) {
        Contact contact = new Contact();
        contact.setNumber(number);
        contact.setUnix_time(unixTime);
        return contact;
    }

    private static Blocked blocked(String number, long unixTime, boolean isBlocked) {
        Blocked blocked = new Blocked();
        blocked.setNumber(number);
        blocked.setUnix_time(unixTime);
        blocked.setBlocked(isBlocked);
        return blocked;
    }

    private static String numbers(List<?> rows) {
        StringBuilder numbers = new StringBuilder();
        for (Object row : rows) {
            // A row that is neither BlackList nor Contact is cast to Blocked, so any other type
            // throws ClassCastException.
            numbers.append(row instanceof BlackList ? ((BlackList) row).contactNo
                    : row instanceof Contact ? ((Contact) row).getNumber() : ((Blocked) row).getNumber()).append(' ');
        }
        // trim removes the space left after the last number.
        return numbers.toString().trim();
    }
}
