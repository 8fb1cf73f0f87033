/*
 * Robolectric tests for the phone locator. LocationService receives fixes and writes them to
 * preferences and, while tracking is on, to the member's location node. SMS broadcasts are
 * answered when they match the command set on GetPhoneLocationScreen, location replies are stored
 * in the locations table, and a failed delivery is reported. Incoming texts are delivered as
 * hand-built PDUs in an SMS_RECEIVED broadcast, and outgoing texts are read back from the shadow
 * SmsManager. Commands are set through GetPhoneLocationScreen's own views, so the tests also
 * depend on that screen's save rules.
 */
package beldetia.mobile.callerid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import beldetia.mobile.callerid.databases.DatabaseHandler;
import beldetia.mobile.callerid.models.UserDataModel;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.screens.GetPhoneLocationScreen;
import beldetia.mobile.callerid.screens.MainActivity;
import beldetia.mobile.callerid.services.LocationService;
import beldetia.mobile.callerid.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone locator: LocationService keeping and sharing fixes, and the SMS receivers that answer
 * a location request, store a received location and report a failed delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSmsTest {

    /**
     * The number that sends requests.
     */
    private static final String REQUESTER = "+15551234567";
    /**
     * The number that answers with its location.
     */
    private static final String LOCATED = "+15557654321";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location permissions are granted before any service or screen asks for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Clears the recorded texts so that lastSent() starts as null in each test.
        ShadowSmsManager.reset();
    }

    /** Job 1: the service MainActivity starts stores each fix and, while live tracking is on, shares it. */
    @Test
    public void locationServiceStoresAndSharesFixes() {
        FirebaseDatabase.getInstance().getReference().child("Members").child("johndoe").setValue(null);
        UserDataModel user = new UserDataModel();
        user.setEmail("john.doe@x.com");
        AppPreferences.saveUserData(app, user);
        // Tracking starts off, so the first fix is expected to be stored but not shared.
        AppPreferences.saveLiveTrackMeEnable(app, false);

        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts the service; the test builds it from that same intent and runs
        // onCreate and onStartCommand with flags 0 and startId 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        ServiceController<LocationService> service =
                Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        final DataSnapshot[] shared = new DataSnapshot[1];
        // The listener keeps the latest snapshot; it first fires with the cleared node, which is
        // why the first check finds nothing.
        FirebaseDatabase.getInstance().getReference().child("Members").child("johndoe").child("location")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        shared[0] = snapshot;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });

        // The fix reaches the listener the service registered with the location manager.
        shadowOf(locationManager).simulateLocation(fix(10.5, 20.25, 1000));
        idle();
        assertEquals(10.5, AppPreferences.getLatitude(app), 0);
        assertEquals(20.25, AppPreferences.getLongitude(app), 0);
        assertFalse(shared[0].exists());

        AppPreferences.saveLiveTrackMeEnable(app, true);
        // Once tracking is on, this static call shares the fix already kept.
        LocationService.startSendingSMS();
        idle();
        assertShared(shared[0], 10.5, 20.25);

        // A later fix taken while tracking is on is both stored and shared without a further call.
        shadowOf(locationManager).simulateLocation(fix(-33.5, 151.25, 60000));
        idle();
        assertEquals(-33.5, AppPreferences.getLatitude(app), 0);
        assertEquals(151.25, AppPreferences.getLongitude(app), 0);
        assertShared(shared[0], -33.5, 151.25);
        // Destroying the service ends its lifecycle at the end of the test.
        service.destroy();
    }

    /** Job 2: only the command enabled on GetPhoneLocationScreen (case ignored) is answered with the stored fix; an empty one is not saved. */
    @Test
    public void locationRequestIsAnsweredOnlyWhenEnabledAndMatching() throws Exception {
        // A fix is stored but no command has been saved yet, so the first request gets no reply.
        AppPreferences.saveLocation(app, 48.85, 2.35);
        receive(REQUESTER, "where");
        assertNull(lastSent());

        // A blank command is refused, so the screen stays open and still nothing is answered.
        assertFalse(setCommand(true, " ").isFinishing());
        receive(REQUESTER, "where");
        assertNull(lastSent());

        // A disabled command saves and closes the screen, but requests still go unanswered.
        assertTrue(setCommand(false, "where").isFinishing());
        receive(REQUESTER, "where");
        assertNull(lastSent());

        // Null keeps the "where" saved above and only enables it; "where are you" fails because
        // the whole text must match.
        setCommand(true, null);
        receive(REQUESTER, "where are you");
        assertNull(lastSent());

        // Matching ignores case, and the reply goes to the sender with a maps link built from the
        // stored latitude and longitude.
        receive(REQUESTER, "WHERE");
        ShadowSmsManager.TextSmsParams reply = lastSent();
        assertEquals(REQUESTER, reply.getDestinationAddress());
        assertEquals("Mobile location:\n https://maps.google.com/maps?daddr=48.85,2.35", reply.getText());
        assertEquals(Utils.getLocationSMSDetails(app), reply.getText());
    }

    /** Job 3: a location reply received by SMS is stored with its sender; other SMS are not. */
    @Test
    public void receivedLocationReplyIsStored() throws Exception {
        AppPreferences.saveLocation(app, -12.5, 130.75);
        setCommand(true, "where");
        receive(REQUESTER, "Where");
        // The request text itself is not stored as a location.
        assertEquals(0, storedLocations().size());

        // The reply sent above is fed back as if it came from LOCATED, so the receiver must
        // recognise it and store it with that sender.
        String reply = lastSent().getText();
        receive(LOCATED, reply);
        List<String> rows = storedLocations();
        assertEquals(1, rows.size());
        // getString renders the stored numbers as "-12.5" and "130.75".
        assertEquals(LOCATED + " -12.5 130.75", rows.get(0));
    }

    /** Job 4: a failed location SMS delivery posts a notification that opens MainActivity. */
    @Test
    public void failedDeliveryPostsNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An ordered broadcast lets the receiver's getResultCode see the initial code given here;
        // RESULT_OK must not notify.
        app.sendOrderedBroadcast(new Intent("SMS_DELIVERED"), null, null, null, Activity.RESULT_OK, null, null);
        idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // RESULT_CANCELED stands for a failed send and must post exactly one notification.
        app.sendOrderedBroadcast(new Intent("SMS_DELIVERED"), null, null, null, Activity.RESULT_CANCELED, null, null);
        idle();
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Location sending failed",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * The time is in milliseconds, and the elapsed time is set to the same moment in nanoseconds:
     * 1000 ms becomes 1,000,000,000 ns.
     */
    private static Location fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1000000L);
        return location;
    }

    private static void assertShared(DataSnapshot snapshot, double latitude, double longitude) {
        // Firebase returns whole numbers as Long and others as Double, so both are read through
        // Number; a delta of 0 demands exact values.
        Map<?, ?> location = snapshot.getValue(Map.class);
        assertEquals(latitude, ((Number) location.get("lat")).doubleValue(), 0);
        assertEquals(longitude, ((Number) location.get("lng")).doubleValue(), 0);
    }

    /** Sets the box on GetPhoneLocationScreen, types the command unless null (keeping the stored one) and saves. */
    private static GetPhoneLocationScreen setCommand(boolean enabled, String command) {
        // Each call builds a fresh screen, which starts from the values saved before.
        GetPhoneLocationScreen screen = Robolectric.buildActivity(GetPhoneLocationScreen.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.enabledCb)).setChecked(enabled);
        if (command != null) {
            ((EditText) screen.findViewById(R.id.commandEt)).setText(command);
        }
        // The screen is returned so that callers can check whether the save closed it.
        screen.findViewById(R.id.saveBtn).performClick();
        return screen;
    }

    private static ShadowSmsManager.TextSmsParams lastSent() {
        // Returns null when nothing has been sent since the reset.
        return shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private List<String> storedLocations() {
        List<String> rows = new ArrayList<>();
        // Reads the app's own locations table and joins the three columns with spaces.
        Cursor cursor = new DatabaseHandler(app).getReadableDatabase()
                .rawQuery("select number, latitude, longitude from locations", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
        }
        cursor.close();
        return rows;
    }

    /** Delivers an incoming SMS as the system does, with a UCS-2 SMS-DELIVER PDU. */
    private void receive(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Drops the leading '+'.
        String digits = from.substring(1);
        // The third byte is the digit count, which is 11 for REQUESTER.
        pdu.write(new byte[]{0, 4, (byte) digits.length(), (byte) 0x91});
        // An odd digit count is padded with F to fill the last byte.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Each digit pair is written swapped: "15" becomes 0x51 and a final "7F" becomes 0xF7.
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        // UTF-16BE uses two bytes per character, so "where" gives 10 bytes.
        byte[] body = text.getBytes("UTF-16BE");
        // The last byte of this block is the body length in bytes.
        pdu.write(new byte[]{0, 8, 0x42, 0x10, 0x10, 0, 0, 0, 0, (byte) body.length});
        pdu.write(body);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The platform's SMS_RECEIVED intent carries the PDUs as an Object[] of byte arrays, with
        // "3gpp" as the format.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        // Lets the receiver finish its work before the caller asserts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
