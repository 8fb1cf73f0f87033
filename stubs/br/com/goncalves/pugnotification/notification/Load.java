/*
 * Stand-in for the PugNotification library (not served): builds a notification with
 * NotificationCompat and posts it through NotificationManager.
 */
package br.com.goncalves.pugnotification.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class Load {
    private final Context context;
    private final NotificationCompat.Builder builder;
    private int identifier;

    Load(Context context) {
        this.context = context;
        builder = new NotificationCompat.Builder(context);
    }

    public Load identifier(int identifier) {
        this.identifier = identifier;
        return this;
    }

    public Load autoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public Load click(PendingIntent pendingIntent) {
        builder.setContentIntent(pendingIntent);
        return this;
    }

    public Load sound(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    public Load button(int icon, String title, PendingIntent pendingIntent) {
        builder.addAction(icon, title, pendingIntent);
        return this;
    }

    public Load title(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public Load message(String message) {
        builder.setContentText(message);
        return this;
    }

    public Load smallIcon(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public Load largeIcon(int largeIcon) {
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        return this;
    }

    public Load flags(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    public Simple simple() {
        return new Simple(context, builder, identifier);
    }
}
