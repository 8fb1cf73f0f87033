/*
 * Exercises SettingsActivity's profile jobs against a local ProfileServer, which serves a
 * one-record JSON user list on the port of the app's base_url. open() builds that list, starts the
 * server and then the activity. The activity talks to the server off the main thread, so tests use
 * await() to idle the main looper until the form, a started screen or a toast shows the reply. The
 * tests read the same users array back after a save or delete to see what the app sent.
 * stopServer() after each test frees the port.
 */
package beldetia.mobile.callerid;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import beldetia.mobile.callerid.models.CountryData;
import beldetia.mobile.callerid.screens.MainActivity;
import beldetia.mobile.callerid.screens.SettingsActivity;
import beldetia.mobile.callerid.screens.SignUpScreen;
import beldetia.mobile.callerid.utils.Utils;
import profileserver.ProfileServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile jobs of SettingsActivity, against the profile server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Null when no server is running; stopServer relies on that.
     */
    private ProfileServer server;
    /**
     * The array handed to the server; the tests inspect it after requests to see the resulting
     * records.
     */
    private JsonArray users;

    private SettingsActivity open(String loginName, String loginNumber, String locInfo) throws Exception {
        // One record matching the login most tests use; locInfo sets its location-sharing flag to
        // on or off.
        users = JsonParser.parseString("[{\"id\":\"7\",\"first_name\":\"Jane\",\"last_name\":\"Doe\","
                + "\"email\":\"jane@example.com\",\"phone\":\"07400123456\",\"country_code\":\"+44\","
                + "\"country_name\":\"United Kingdom\",\"loc_info\":\"" + locInfo + "\"}]").getAsJsonArray();
        // The port is taken from the base_url string, so the app's requests reach this server
        // unchanged.
        server = new ProfileServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort(), users);
        // Started before the activity, so the lookup made during setup can reach it.
        server.start();
        return openWithoutServer(loginName, loginNumber);
    }

    private SettingsActivity openWithoutServer(String loginName, String loginNumber) {
        // The login name, number and signed-in flag are what SettingsActivity looks up during
        // setup; apply() updates the in-memory preferences at once, so the build below sees them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("loginname", loginName).putString("loginnumber", loginNumber)
                .putBoolean("issignedin", true).apply();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // A test that stops the server itself sets the field to null, so it is not stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds, while the server answers on other threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds: each round sleeps so that server
        // threads can answer, then idles so that posted callbacks run; the final assert fails if
        // time ran out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(SettingsActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(SettingsActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Presses a button of the latest dialog and idles, so the work its handler posts runs before
     * the next check.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(SettingsActivity activity) throws InterruptedException {
        // Peeks rather than takes, so the wait does not consume the intent it is waiting for.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 1 and 6: the form fills from the server's record; unchecking sharing asks first. */
    @Test
    public void knownLoginFillsTheFormAndUncheckingAsksFirst() throws Exception {
        final SettingsActivity activity = open("Jane", "07400123456", "on");
        // Once the first name shows, the server reply has been applied, and the other fields are
        // already set.
        await(() -> text(activity, R.id.firstNameEt).equals("Jane"));
        assertEquals("Doe", text(activity, R.id.lastNameEt));
        assertEquals("jane@example.com", text(activity, R.id.emailET));
        assertEquals("+44", text(activity, R.id.countryCodeEt));
        assertEquals("United Kingdom", text(activity, R.id.countryTv));
        CheckBox locinfoCb = activity.findViewById(R.id.locinfoCb);
        assertTrue(locinfoCb.isChecked());

        // Unchecking asks first: the negative button leaves the box checked, and the positive
        // button unchecks it.
        locinfoCb.performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(locinfoCb.isChecked());
        locinfoCb.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(locinfoCb.isChecked());
    }

    /** Job 1: a record whose location sharing is off unchecks the box and shows the turn-off alert. */
    @Test
    public void recordWithSharingOffUnchecksTheBox() throws Exception {
        final SettingsActivity activity = open("Jane", "07400123456", "off");
        await(() -> text(activity, R.id.firstNameEt).equals("Jane"));
        assertFalse(((CheckBox) activity.findViewById(R.id.locinfoCb)).isChecked());
        // The latest dialog is the turn-off alert shown for a record with sharing off.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 2: an unknown login is sent to sign-up; with no server answering, to the home screen. */
    @Test
    public void unknownLoginSignsUpAndNoServerGoesHome() throws Exception {
        // A login with no matching record sends the user to sign-up with a toast.
        SettingsActivity activity = open("Nobody", "0000", "on");
        assertEquals(SignUpScreen.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("Please SignUp", ShadowToast.getTextOfLatestToast());
        // Stopping the server and nulling the field makes the next setup find no server, and
        // stopServer then skips it.
        server.stop();
        server = null;

        activity = openWithoutServer("Jane", "07400123456");
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // With no server answering, the app falls back to MainActivity with a no-internet toast.
        assertEquals("no internet", ShadowToast.getTextOfLatestToast());
    }

    /** Job 3 and 6: invalid input keeps the form; valid input updates the record and the stored login. */
    @Test
    public void saveValidatesThenUpdatesTheServer() throws Exception {
        final SettingsActivity activity = open("Jane", "07400123456", "on");
        await(() -> text(activity, R.id.firstNameEt).equals("Jane"));
        View sendBtn = activity.findViewById(R.id.sendBtn);

        // A blank first name is refused with an error on that field.
        type(activity, R.id.firstNameEt, " ");
        sendBtn.performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.firstNameEt)).getError());
        type(activity, R.id.firstNameEt, "Mary Ann");
        // An address with nothing after the @ is refused.
        type(activity, R.id.emailET, "mary@");
        sendBtn.performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.emailET)).getError());
        type(activity, R.id.emailET, "mary@example.com");
        // With the country code empty, the error is reported on the phone number field.
        type(activity, R.id.countryCodeEt, "");
        sendBtn.performClick();
        assertEquals(activity.getString(R.string.error_phone_number), ((EditText) activity.findViewById(R.id.phoneNumberEt)).getError().toString());
        type(activity, R.id.countryCodeEt, "+44");
        type(activity, R.id.phoneNumberEt, "020 7946 0000");
        sendBtn.performClick();
        assertEquals(activity.getString(R.string.error_phone_number), ((EditText) activity.findViewById(R.id.phoneNumberEt)).getError().toString());
        // None of the refused saves above started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This number is accepted; unchecking sharing and confirming makes the saved record carry
        // loc_info off.
        type(activity, R.id.phoneNumberEt, "07400 654321");
        activity.findViewById(R.id.locinfoCb).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        sendBtn.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        JsonObject record = users.get(0).getAsJsonObject();
        // The typed first name is stored with its space removed, both in the record and in the
        // stored login.
        assertEquals("MaryAnn", record.get("first_name").getAsString());
        assertEquals("mary@example.com", record.get("email").getAsString());
        assertEquals("off", record.get("loc_info").getAsString());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("MaryAnn", preferences.getString("loginname", null));
        // The stored login number is compared with the phone field as it reads after the save.
        assertEquals(text(activity, R.id.phoneNumberEt), preferences.getString("loginnumber", null));
    }

    /** Job 4: after YES the record is deleted, the login blanked and sign-up opens. */
    @Test
    public void deleteRemovesTheRecordAndSignsOut() throws Exception {
        final SettingsActivity activity = open("Jane", "07400123456", "on");
        await(() -> text(activity, R.id.firstNameEt).equals("Jane"));
        // The floating button asks before deleting; the positive button removes the only record,
        // leaving the list empty.
        activity.findViewById(R.id.fab).performClick();
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(SignUpScreen.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(0, users.size());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The login is set to empty strings rather than removed: a removed key would return the
        // null default.
        assertEquals("", preferences.getString("loginname", null));
        assertEquals("", preferences.getString("loginnumber", null));
        assertFalse(preferences.getBoolean("issignedin", true));
    }

    /** Job 5: the picker lists countries under headers; a country fills both fields, a header nothing. */
    @Test
    public void countryPickerFillsCountryAndCode() throws Exception {
        // The picker needs no server, so none is started.
        SettingsActivity activity = openWithoutServer("", "");
        activity.findViewById(R.id.countryTv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = findList(picker.getWindow().getDecorView());
        List<CountryData> countries = Utils.getCountryData();
        // Utils.getCountryData is the list behind the picker: its first entry is a header and its
        // size equals the adapter's row count.
        assertTrue(countries.get(0).isHeader());
        assertEquals(countries.size(), list.getAdapter().getCount());

        // Clicking row 0, a header, leaves the picker open and the country empty.
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isShowing());
        assertEquals("", text(activity, R.id.countryTv));
        int france = 0;
        // Finds France's row by its heading; a country row reads as its name and dialing code, for
        // example France (+33).
        while (!countries.get(france).getHeading().equals("France")) {
            france++;
        }
        assertEquals("France (+33)", list.getAdapter().getItem(france));
        list.performItemClick(null, france, france);
        assertFalse(picker.isShowing());
        assertEquals("France", text(activity, R.id.countryTv));
        assertEquals("+33", text(activity, R.id.countryCodeEt));
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
