/*
 * Builds and posts status-bar notifications. Both public show methods end in the private notify.
 * notify wraps the caller's Intent in a PendingIntent and takes the time from the server's
 * timestamp. When the image argument is an http URL, it loads that image synchronously for a
 * big-picture layout. Every post uses one shared id, so the tray shows at most one of these
 * notifications. Static helpers check whether the app is in the foreground and clear the tray;
 * playSound plays the default notification tone.
 */
package com.fenrara.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.fenrara.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Posts the push notifications. The no-argument constructor uses the application context.
 */
public class NotificationHelper {

    // Each new notification replaces the previous one in the tray
    private static final int NOTIFICATION_ID = 100;

    private Context context;

    /**
     * This constructor relies on Studio3D.onCreate having already stored the instance.
     */
    public NotificationHelper() {
        this.context = Studio3D.getInstance();
    }

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * For messages and exams the image argument holds the message id, so it becomes a big
     * picture only when it is an http(s) URL.
     */
    public void showNotification(String title, String message, String image, String timeStamp, Intent intent) {
        notify(title, message, image, timeStamp, intent);
    }

    /**
     * Arguments arrive as in showNotification plus bitmapUrl: the picture is the image URL, or
     * bitmapUrl when image is not a URL.
     */
    public void showNotificationWithImage(String title, String message, String image, String timeStamp, Intent intent, String bitmapUrl) {
        // startsWith("http") covers both http and https. For example, an image of "42" with a
        // bitmapUrl starting with https picks bitmapUrl.
        if (image != null && image.startsWith("http"))
            notify(title, message, image, timeStamp, intent);
        else
            notify(title, message, bitmapUrl, timeStamp, intent);
    }

    private void notify(String title, String message, String imageUrl, String timeStamp, Intent intent) {
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 for an equal
        // intent. The tap then delivers this notification's extras, not an older copy's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (imageUrl != null && imageUrl.startsWith("http")) {
            // Runs on the push service's thread, so the image can be loaded here
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
            // loadImageSync returns null when loading fails, and then the notification stays plain
            // text.
            if (bitmap != null)
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .setBigContentTitle(title)
                        .setSummaryText(message)
                        .bigPicture(bitmap));
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * The server sends "yyyy-MM-dd HH:mm:ss"; any other value gives the current time.
     */
    private static long getTimeMilliSec(String timeStamp) {
        if (timeStamp != null) {
            try {
                // Locale.US keeps the parsing independent of the device language, and the text is
                // read in the device's time zone. A value without its seconds throws
                // ParseException and falls back to the current time.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeStamp).getTime();
            } catch (ParseException e) {
                // not a date: falls through to now
            }
        }
        return System.currentTimeMillis();
    }

    public void playSound() {
        // getRingtone can return null when the default notification sound can't be resolved, hence
        // the check.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null)
            ringtone.play();
    }

    /**
     * True when this app's process is the one in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses returns null when no process is listed, and that case ends as
        // false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();

        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process named exactly like the package counts. A process started under
                // another name, such as package:remote, never matches.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName()))
                    return true;
            }
        }
        return false;
    }

    public static void clearNotifications() {
        // cancelAll removes every notification this app posted, not only NOTIFICATION_ID. It uses
        // the application context from Studio3D, so it needs no caller context.
        NotificationManager manager = (NotificationManager) Studio3D.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
