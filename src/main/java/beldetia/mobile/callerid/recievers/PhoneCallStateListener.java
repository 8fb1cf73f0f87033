package beldetia.mobile.callerid.recievers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.widget.Toast;

import br.com.goncalves.pugnotification.notification.PugNotification;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.models.BlackListArray;
import beldetia.mobile.callerid.models.RecevedCallsModel;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.screens.ReceievedCallsActivity;
import beldetia.mobile.callerid.screens.SettingsActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Method;
import java.util.Calendar;

public class PhoneCallStateListener extends PhoneStateListener{

    private Context context;

    PhoneCallStateListener(Context context) {
        this.context = context;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCallStateChanged(int state, String incomingNumber) {

        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Device call state: Off-hook. At least one call exists that is dialing, active, or on hold, and no calls are ringing or waiting.
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                //Device call state: No activity.
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                try
                {
                    audio.setStreamMute(AudioManager.STREAM_RING, true);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                checkForCallBlock(context, incomingNumber,(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                try
                {
                    audio.setStreamMute(AudioManager.STREAM_RING,false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        super.onCallStateChanged(state, incomingNumber);

    }
    @SuppressLint("WrongConstant")
    private void checkForCallBlock(Context context, String incomingNumber, TelephonyManager telephonyManager) {

        BlackListArray blackListArray = AppPreferences.getBlackList(context);
        for (int i = 0; i < blackListArray.getBlackLists().size(); i++) {

            if (PhoneNumberUtils.compare(context, incomingNumber,
                    blackListArray.getBlackLists().get(i).contactNo)) {

                try {

                    Class clazz = Class.forName(telephonyManager.getClass().getName());
                    Method method = clazz.getDeclaredMethod("getITelephony");
                    method.setAccessible(true);
                    Object telephonyService = method.invoke(telephonyManager);
                    telephonyService.getClass().getMethod("endCall").invoke(telephonyService);


                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();


                }

                saveToRealm(context, incomingNumber);
                if (AppPreferences.isPushNotification(context)) {
                    pushNotification(context, incomingNumber);
                }
                break;

            }

        }

    }

    public static String getContactName(Context context, String phoneNumber) {

        String contactName = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumber)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null);


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (contactName == null || contactName.isEmpty()) {
                contactName = "Unknown";
            }
        }

        return contactName;

    }

    @SuppressLint("NewApi")
    private String setDateAndTime(Context context, long timeInMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        return DateFormat.getTimeFormat(context).format(calendar.getTime())+" "+dateFormat.format(calendar.getTime());

    }

    public void pushNotification(Context context, String phoneNo) {
        PendingIntent notificIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, ReceievedCallsActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent settingsIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, SettingsActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            PugNotification.with(context)
                    .load()
                    .identifier(Integer.parseInt(phoneNo))
                    .autoCancel(true)
                    .click(notificIntent)
                    .sound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "silence"))
                    .button(R.drawable.ic_settings_push, "Disable Notification", settingsIntent)
                    .title(context.getString(R.string.app_name))
                    .message("Blacklist call rejected \n" + phoneNo)
                    .smallIcon(R.drawable.ic_calllogs)
                    .largeIcon(R.mipmap.app_icon)
                    .flags(Notification.DEFAULT_ALL)
                    .simple()
                    .build();
        } catch (Exception e) {


            PugNotification.with(context)
                    .load()
                    .autoCancel(true)
                    .click(notificIntent)
                    .button(R.drawable.ic_settings_push, "Disable Notification", settingsIntent)
                    .title(context.getString(R.string.app_name))
                    .sound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "silence"))
                    .message("Blacklist call rejected \n" + phoneNo)
                    .smallIcon(R.drawable.ic_calllogs)
                    .largeIcon(R.mipmap.app_icon)
                    .flags(Notification.DEFAULT_ALL)
                    .simple()
                    .build();
        }
    }

    public void saveToRealm(Context context, String phoneNo) {
        RecevedCallsModel recevedCallsModel = new RecevedCallsModel();
        recevedCallsModel.setCallerName(getContactName(context, phoneNo));
        recevedCallsModel.setCallerPhoneNumber(phoneNo);
        recevedCallsModel.setTimeInMills("" + System.currentTimeMillis());
        recevedCallsModel.setDateAndTime(setDateAndTime(context, System.currentTimeMillis()));

        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .build();


        Realm.setDefaultConfiguration(realmConfiguration);
        Realm realm = Realm.getInstance(realmConfiguration);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(recevedCallsModel);
        realm.commitTransaction();
        realm.close();
    }

}
