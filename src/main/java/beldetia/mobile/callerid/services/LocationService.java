/*
 * Both the GPS and network providers feed updates to this one listener from onCreate until
 * onDestroy, and each update passes through onLocationChanged. The static sRunning reference is
 * set in onCreate and cleared in onDestroy. Through it, startSendingSMS can replay mLastLocation
 * into onLocationChanged without a handle to the service. That replay repeats the same preference
 * save and, with live tracking on, the same database write.
 */
package beldetia.mobile.callerid.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.database.FirebaseDatabase;

import beldetia.mobile.callerid.models.LiveLocationData;
import beldetia.mobile.callerid.models.UserDataModel;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.utils.Utils;

/**
 * Keeps the phone's last fix in AppPreferences and, while live tracking is on, writes each fix to
 * Members/<tracking id>/location for the user's friends.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Minimum time between updates, in milliseconds: 10 * 1000 = 10 s. It is given to both
     * providers with a minimum distance of 0, so the phone's movement never holds an update back.
     */
    private static final long UPDATE_INTERVAL = 10 * 1000;

    /**
     * Null whenever no instance sits between onCreate and onDestroy; startSendingSMS checks it
     * before every use.
     */
    private static LocationService sRunning;

    private Location mLastLocation;

    /**
     * Makes a running service send its last fix at once, rather than at the next one.
     */
    public static void startSendingSMS() {
        if (sRunning != null && sRunning.mLastLocation != null) {
            sRunning.onLocationChanged(sRunning.mLastLocation);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = this;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Both providers share this listener, so several updates can arrive per interval, and
            // the later one overwrites mLastLocation and the saved coordinates. Without permission
            // the first request throws, so the network request is skipped too, and the service
            // stays alive with no updates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL, 0, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL, 0, this);
        } catch (SecurityException e) {
            Utils.infoLog("LocationService", "no location permission");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and requests updates again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        // Cleared after updates are removed, so a later startSendingSMS call cannot replay into a
        // stopped service.
        sRunning = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        AppPreferences.saveLocation(this, location.getLatitude(), location.getLongitude());
        UserDataModel user = AppPreferences.getUser(this);
        if (AppPreferences.isLiveTrackMe(this) && user != null && user.getEmail() != null) {
            String email = user.getEmail();
            // Tracking id is the part before '@', lower-cased, with every character outside a-z,
            // A-Z and 0-9 removed; for example, a local part of Jo.Doe_2 becomes jodoe2.
            String trackingId = email.substring(0, email.indexOf('@')).toLowerCase().replaceAll("[^a-zA-Z0-9]", "");
            LiveLocationData data = new LiveLocationData();
            data.setLat(location.getLatitude());
            data.setLng(location.getLongitude());
            // setValue replaces the whole location node, so only the newest point is stored there.
            FirebaseDatabase.getInstance().getReference().child("Members").child(trackingId).child("location").setValue(data);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
