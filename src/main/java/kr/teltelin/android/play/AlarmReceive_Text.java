/*
 * Turns a broadcast's title, message and str_pp_link extras into a status-bar notification whose
 * tap opens the link in a viewer. onReceive passes no picture, and the image subclass reuses
 * showNotification with a downloaded bitmap.
 */
package kr.teltelin.android.play;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/**
 * Fires a message that GCMIntentService scheduled: a notification with its title and message
 * that opens its link.
 */
public class AlarmReceive_Text extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context, intent, null);
    }

    /**
     * Posts the notification, with the picture as a big picture when there is one.
     */
    void showNotification(Context context, Intent intent, Bitmap picture) {
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String link = intent.getStringExtra("str_pp_link");
        if (!link.startsWith("http")) {
            link = "http://" + link;
        }
        PendingIntent pender = PendingIntent.getActivity(context, 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)), PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.actionbar_icon)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pender)
                .setAutoCancel(true);
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(picture).setBigContentTitle(title).setSummaryText(message));
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 0, so a new one replaces the one still showing instead of
        // stacking.
        notificationManager.notify(0, builder.build());
    }
}
