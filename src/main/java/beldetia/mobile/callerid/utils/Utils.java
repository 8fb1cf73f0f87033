/*
 * Static helpers shared by the screens. They include input checks that set an error on an
 * EditText, a network check, SMS sending, and a location reply built from the coordinates
 * LocationService saves. A lazily built, cached country list with alphabet heading rows backs the
 * country picker.
 */
package beldetia.mobile.callerid.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.util.Log;
import android.util.Patterns;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import beldetia.mobile.callerid.models.CountryData;
import beldetia.mobile.callerid.prefrences.AppPreferences;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Built on the first getCountryData call and kept for the life of the process; the positions
     * Dialogs hands to its listener index this list.
     */
    private static List<CountryData> countryData;

    public static void hideKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which counts as not connected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void sendSMS(String phoneNumber, String message) {
        // No sent or delivery intents are passed, so success or failure is never reported back.
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, null, null);
    }

    /**
     * The location reply, in the form SmsListener reads back on the other phone.
     */
    public static String getLocationSMSDetails(Context context) {
        // Coordinates come from AppPreferences, that is, the last point LocationService saved, not
        // a new reading.
        return "Mobile location:\n https://maps.google.com/maps?daddr="
                + AppPreferences.getLatitude(context) + "," + AppPreferences.getLongitude(context);
    }

    /**
     * Flags an empty field with an error.
     */
    public static boolean hasText(EditText editText) {
        // The text is trimmed first, so a field holding only spaces also fails.
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError("Required");
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(EditText editText) {
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
            editText.setError("Invalid e-mail");
            return false;
        }
        return true;
    }

    /**
     * Every region libphonenumber knows, by English name with its calling code, under a heading row
     * for each first letter. Built once, so positions stay the same for the life of the process.
     */
    public static synchronized List<CountryData> getCountryData() {
        // synchronized together with this null check means concurrent first calls build the list
        // only once.
        if (countryData == null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            List<CountryData> countries = new ArrayList<>();
            // One entry per supported region, named in English through a Locale that has no
            // language, with + before its calling code. Heading rows are added only after sorting.
            for (String region : phoneUtil.getSupportedRegions()) {
                countries.add(new CountryData(new Locale("", region).getDisplayCountry(Locale.ENGLISH),
                        "+" + phoneUtil.getCountryCodeForRegion(region), false));
            }
            // An English Collator orders accented names by their base letters, so Åland Islands
            // sorts among the A names instead of after Z.
            final Collator collator = Collator.getInstance(Locale.ENGLISH);
            Collections.sort(countries, new Comparator<CountryData>() {
                @Override
                public int compare(CountryData first, CountryData second) {
                    return collator.compare(first.getHeading(), second.getHeading());
                }
            });
            countryData = new ArrayList<>();
            String letter = "";
            for (CountryData country : countries) {
                // NFD splits an accented first letter into base letter plus mark, so substring(0,
                // 1) keeps only the base letter. A heading row with an empty code is added
                // whenever that letter changes. The sort keeps names with the same first letter
                // together, so Afghanistan, Åland Islands and Albania get a single A heading.
                String first = Normalizer.normalize(country.getHeading(), Normalizer.Form.NFD).substring(0, 1);
                if (!first.equals(letter)) {
                    letter = first;
                    countryData.add(new CountryData(letter, "", true));
                }
                countryData.add(country);
            }
        }
        return countryData;
    }

    public static void infoLog(String tag, String message) {
        // String.valueOf turns a null message into the text null.
        Log.i(tag, String.valueOf(message));
    }
}
