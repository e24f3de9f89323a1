/*
 * Turns incoming GCM messages into in-process broadcasts and system notifications.
 * onMessageReceived drops any message without a "flag", or any that arrives while no user is
 * logged in, and dispatches flags 1, 2 and 3 to notifyMessage, notifyPromo and notifyExam. Each of
 * these builds an intent for a main screen, broadcasts it through LocalBroadcastManager and passes
 * it to NotificationHelper. Most paths go through showBadgedNotification, which also increments
 * the badge count kept in the session store and shows it on the launcher icon. Background intents
 * carry a numeric "type" extra, while foreground message and exam intents save the title in the
 * session store instead.
 */
package com.fenrara.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenrara.main.MainActivityDoctor;
import com.fenrara.main.MainActivityPaciente;
import com.fenrara.util.NotificationHelper;
import com.fenrara.util.Studio3D;
import com.google.android.gms.gcm.GcmListenerService;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyGcmPushReceiver extends GcmListenerService {

    private static final String TAG = MyGcmPushReceiver.class.getSimpleName();
    /**
     * Reassigned on every show call, so only the most recent helper is kept here.
     */
    private NotificationHelper notificationBuilder;

    private void showBadgedNotification(Context context, String title, String message, String image, String created, Intent intent) {
        notificationBuilder = new NotificationHelper(context);
        // NEW_TASK lets the intent be started from a non-activity context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance of the target activity instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int badge = Studio3D.getInstance().getSessionStore().getBadgeCount();
        Log.i("badge", String.valueOf(badge));

        // Both branches raise the stored count by one (0 becomes 1, 4 becomes 5). The value is
        // saved before ShortcutBadger shows it, so the next message continues from the new count.
        if(badge == 0) {
            badge = 1;
            Studio3D.getInstance().getSessionStore().setBadgeCount(badge);
        }
        else {
            badge ++;
            Studio3D.getInstance().getSessionStore().setBadgeCount(badge);
        }

        ShortcutBadger.applyCount(context, badge);
        notificationBuilder.showNotification(title, message, image, created, intent);
    }

    private void showNotificationWithImage(Context context, String title, String message, String created, String image, Intent intent, String bitmap) {
        notificationBuilder = new NotificationHelper(context);
        // Unlike the badged path, this sets no NEW_TASK flag and leaves the badge count unchanged.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        notificationBuilder.showNotificationWithImage(title, message, created, image, intent, bitmap);
    }

    /**
     * onMessageReceived passes the payload's message as title and its title as message, and this
     * method swaps them again when calling showBadgedNotification. NotificationHelper therefore
     * receives the payload title and message in their own order, with message_id as image and
     * created_at as created; the "title" extra holds the payload's message text.
     */
    private void notifyMessage(String title, String message, String image, String created) {
        Intent resultIntent;

        // User type 3 opens the patient screen; any other type, including 0 when none is stored,
        // opens the doctor screen.
        if(Studio3D.getInstance().getSessionStore().getUserType() == 3)
            resultIntent = new Intent(getApplicationContext(), MainActivityPaciente.class);
        else
            resultIntent = new Intent(getApplicationContext(), MainActivityDoctor.class);

        if (!NotificationHelper.isAppInForeground(getApplicationContext())) {// app is in background, show notification
            resultIntent.setAction("notification");
            resultIntent.putExtra("type", 1);
            resultIntent.putExtra("title", title);
            // Delivered only to receivers in this process that registered through
            // LocalBroadcastManager for the "notification" action.
            LocalBroadcastManager.getInstance(MyGcmPushReceiver.this).sendBroadcast(resultIntent);
            showBadgedNotification(getApplicationContext(), message, title, image, created, resultIntent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            Studio3D.getInstance().getSessionStore().saveNotiMessage(title);
            resultIntent.setAction("notification");
            resultIntent.putExtra("title", title);
            LocalBroadcastManager.getInstance(MyGcmPushReceiver.this).sendBroadcast(resultIntent);
            showBadgedNotification(getApplicationContext(), message, title, image, created, resultIntent);
        }
    }

    /**
     * Called as notifyPromo(message, title, image, message_id, created_at), so title holds the
     * payload message, flag the payload title, message the image, created the message_id and image
     * the created_at.
     */
    private void notifyPromo(String title, String flag, String message, String created, String image) {
        Intent resultIntent;

        if(Studio3D.getInstance().getSessionStore().getUserType() == 3)
            resultIntent = new Intent(getApplicationContext(), MainActivityPaciente.class);
        else
            resultIntent = new Intent(getApplicationContext(), MainActivityDoctor.class);

        if (!NotificationHelper.isAppInForeground(getApplicationContext())) {// app is in background, show notification
            resultIntent.setAction("PROMO");
            resultIntent.putExtra("type", 2);
            resultIntent.putExtra("title", flag);
            LocalBroadcastManager.getInstance(MyGcmPushReceiver.this).sendBroadcast(resultIntent);

            // A sound plays only in the background branch, before the notification is shown.
            NotificationHelper playSound = new NotificationHelper();
            playSound.playSound();
            // Because of the argument order, the helper receives the payload title, message, image
            // and created_at as title, message, image and created.
            showBadgedNotification(getApplicationContext(), flag, title, message, image, resultIntent);
        } else {
            resultIntent.setAction("PROMO");
            LocalBroadcastManager.getInstance(MyGcmPushReceiver.this).sendBroadcast(resultIntent);

            // In the foreground a non-empty payload message_id, held in created, selects the image
            // notification and is passed as its last argument; an empty or missing one falls back
            // to the badged notification. Only the badged path changes the badge count.
            if(TextUtils.isEmpty(created))
                showBadgedNotification(getApplicationContext(), flag, title, message, image, resultIntent);
            else
                showNotificationWithImage(getApplicationContext(), flag, title, message, image, resultIntent, created);
        }
    }

    /**
     * Exam notices always open the doctor screen, whatever the user type. The arguments arrive as
     * payload message, title, message_id and created_at, so the "idExam" extra carries the
     * message_id and the helper gets title and message in payload order.
     */
    private void notifyExam(String title, String message, String image, String idExam) {
        Intent resultIntent = new Intent(getApplicationContext(), MainActivityDoctor.class);

        if (!NotificationHelper.isAppInForeground(getApplicationContext())) {// app is in background, show notification
            resultIntent.setAction("examen");
            resultIntent.putExtra("type", 3);
            resultIntent.putExtra("title", title);
            resultIntent.putExtra("idExam", image);
            LocalBroadcastManager.getInstance(MyGcmPushReceiver.this).sendBroadcast(resultIntent);
            showBadgedNotification(getApplicationContext(), message, title, image, idExam, resultIntent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            Studio3D.getInstance().getSessionStore().saveNotiMessage(title);
            resultIntent.setAction("examen");
            resultIntent.putExtra("title", title);
            resultIntent.putExtra("idExam", image);
            LocalBroadcastManager.getInstance(MyGcmPushReceiver.this).sendBroadcast(resultIntent);
            showBadgedNotification(getApplicationContext(), message, title, image, idExam, resultIntent);
        }
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String title = data.getString("title");
        String flag = data.getString("flag");
        String message = data.getString("message");
        String id = data.getString("message_id");
        String image = data.getString("image");
        String date = data.getString("created_at");

        Log.d("title", String.valueOf(title));
        Log.d("flag", String.valueOf(flag));
        Log.d("message", String.valueOf(message));
        Log.d("message_id", String.valueOf(id));
        Log.d("created_at", String.valueOf(date));

        // Checked first, so a message without a flag never reaches parseInt.
        if (flag == null)
            return;

        if (Studio3D.getInstance().getSessionStore().getUser() == null) {
            // user is not logged in, skipping push notification
            Log.e(TAG, "user is not logged in, skipping push notification");
            return;
        }

        // A non-numeric flag makes parseInt throw NumberFormatException, which is not caught here;
        // numbers other than 1 to 3 are ignored.
        switch (Integer.parseInt(flag)) {
            case 1:
                notifyMessage(message, title, id, date);
                break;
            case 2:
                notifyPromo(message, title, image, id, date);
                break;
            case 3:
                notifyExam(message, title, id, date);
                break;
            default:
                break;
        }
    }
}
