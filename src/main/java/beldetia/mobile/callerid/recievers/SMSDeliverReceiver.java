package beldetia.mobile.callerid.recievers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.screens.MainActivity;

public class SMSDeliverReceiver extends BroadcastReceiver {

    Context mContect;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContect = context;

        switch (getResultCode()) {

            case Activity.RESULT_OK:
                break;
            case Activity.RESULT_CANCELED:

                sendNotification();
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private void sendNotification() {
        int notificationId = 0;
        String title = "Location sending failed";
        String message = "Please check your GPS signal strength and credit";
        Intent intent = new Intent(mContect, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(mContect, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(mContect)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) mContect.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, builder.build());
    }
}
