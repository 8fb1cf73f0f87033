/*
 * Stand-in for the PugNotification library (not served): builds a notification with
 * NotificationCompat and posts it through NotificationManager.
 */
package br.com.goncalves.pugnotification.notification;

import android.content.Context;

public class PugNotification {
    private final Context context;

    private PugNotification(Context context) {
        this.context = context;
    }

    public static PugNotification with(Context context) {
        return new PugNotification(context);
    }

    public Load load() {
        return new Load(context);
    }
}
