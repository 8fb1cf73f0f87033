/*
 * Stand-in for the PugNotification library (not served): builds a notification with
 * NotificationCompat and posts it through NotificationManager.
 */
package br.com.goncalves.pugnotification.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class Simple {
    private final Context context;
    private final NotificationCompat.Builder builder;
    private final int identifier;

    Simple(Context context, NotificationCompat.Builder builder, int identifier) {
        this.context = context;
        this.builder = builder;
        this.identifier = identifier;
    }

    public void build() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(identifier, builder.build());
    }
}
