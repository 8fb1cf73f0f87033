/*
 * Each check asks ContextCompat about one permission; hasLocationPermissions needs both fine and
 * coarse. getMultiplePermissions narrows PERMISSIONS down to the ones not yet granted and asks for
 * them in one system prompt. The outcome of that prompt reaches the activity's
 * onRequestPermissionsResult under the given request code.
 */
package beldetia.mobile.callerid.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks, and one request for every permission the app still lacks.
 */
public class Permissions {

    /**
     * Missing permissions are requested in this order, and any permission added here is also asked
     * for by getMultiplePermissions.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
    };

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermissions(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasContactsPermissions(Context context) {
        return isGranted(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasReadSMSPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_SMS);
    }

    public static void getMultiplePermissions(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        // When everything is already granted no request is made, so onRequestPermissionsResult is
        // not called and callers must not wait for it.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}
