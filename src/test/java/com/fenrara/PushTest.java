/*
 * Robolectric tests of push notifications. foreground() sets the process importance that the
 * receiver reads. push() starts MyGcmPushReceiver as a service with a downstream message's extras
 * and returns the notification posted under id 100, if any. The tests cover registration through
 * GcmIntentService and local broadcasts, the notification text, badge and tap intent for each
 * flag, and how the tap steers the doctor or patient home. The badge lives in the shared
 * SessionStore, so within a test each expected count builds on the previous pushes.
 */
package com.fenrara;

import static com.fenrara.ClinicTestSupport.logInAs;
import static com.fenrara.ClinicTestSupport.sessionStore;
import static com.fenrara.ClinicTestSupport.shownFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.fenrara.gcm.GcmIntentService;
import com.fenrara.gcm.MyGcmPushReceiver;
import com.fenrara.main.MainActivityDoctor;
import com.fenrara.main.MainActivityPaciente;
import com.fenrara.main.fragments.NotificationsFragment;
import com.fenrara.main.fragments.PromoFragment;
import com.fenrara.soap.ExamWebService;
import com.google.android.gms.iid.InstanceID;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push registration and reception, and the push receiver's branches. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The image URL carried by promo pushes; the big-picture assertion depends on it being loaded.
     */
    private static final String PROMO_IMAGE = "http://www.clinicserver.example/uploads/img_promo/promo-panoramica.png";

    @BeforeClass
    public static void server() throws Exception {
        // Registration and user lookups reach the server, so it is started before any test.
        ClinicTestSupport.startServer();
    }

    /** The app's process as the push receiver sees it: in the foreground or not. */
    private static void foreground(boolean inFront) {
        // Replaces the shadow's process list with a single entry for this package and pid. The
        // receiver's check therefore sees only IMPORTANCE_FOREGROUND or IMPORTANCE_CACHED.
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[] {app.getPackageName()});
        p.importance = inFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** Delivers a downstream message to the push receiver; returns the notification posted, or null. */
    private static Notification push(String flag, String title, String message, String messageId, String image) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes a null return mean that this push posted nothing.
        nm.cancelAll();
        // The created_at timestamp is fixed. message_id is either empty or a number, depending on
        // the case.
        Intent gcm = new Intent(app, MyGcmPushReceiver.class).putExtra("from", "1234567890")
                .putExtra("flag", flag).putExtra("title", title).putExtra("message", message)
                .putExtra("message_id", messageId).putExtra("created_at", "2024-06-01 09:30:00");
        // When image is null the extra is omitted entirely rather than sent empty.
        if (image != null) gcm.putExtra("image", image);
        // create() and startCommand(0, 1) run the receiver's start on the test thread before
        // returning.
        Robolectric.buildService(MyGcmPushReceiver.class, gcm).create().startCommand(0, 1);
        // Only id 100 is read, so a notification posted under another id would look like none.
        return shadowOf(nm).getNotification(100);
    }

    private static Intent tap(Notification n) {
        // The saved intent inside the PendingIntent is the one a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String text(Notification n, String key) {
        // Throws NullPointerException when the key is missing from the extras.
        return n.extras.getCharSequence(key).toString();
    }

    // The doctor/patient home starts GcmIntentService ("register"), which posts this
    // install's token to json/user/{id}. The stand-in has no route that reads the token back; its
    // reply {"error": false} (a token is stored for that user) is what raises "sentTokenToServer".
    // A fresh user has no token before, so that broadcast shows the server stored this upload.
    @Test
    public void pushTokenPostedForLoggedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        String ci = ClinicTestSupport.freshCedula();
        // A freshly registered user has no stored token before this test, which the check below
        // relies on.
        new ExamWebService().registerUser("Eva", "Ríos", "eva" + ci + "@example.com", ci, "0990000001", "Clave123!");
        logInAs(ci);
        Map<String, Intent> heard = new HashMap<>();
        // Keeps the last intent for each action. Local broadcasts are delivered on the main
        // looper, which waitUntil idles.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.put(intent.getAction(), intent);
            }
        };
        // Registered before the home is built, so neither broadcast can be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("sentTokenToServer"));

        // Building the home only queues the service start on the shadow. The test then runs
        // GcmIntentService itself with that intent.
        Robolectric.buildActivity(MainActivityPaciente.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), start.getComponent().getClassName());
        assertEquals("register", start.getStringExtra("key"));
        Robolectric.buildIntentService(GcmIntentService.class, start).create().handleIntent();

        assertTrue("server accepted the token", ClinicTestSupport.waitUntil(() -> heard.containsKey("sentTokenToServer"), 15000));
        // Asks for the token again with the same sender id and scope and expects the value that
        // the service broadcast.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
        assertEquals(token, heard.get("registrationComplete").getStringExtra("token"));
        // The sent flag must also be persisted in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
    }

    // Message, promo and exam pushes (doctor, app in the background) each show a
    // notification, raise the badge, and the tap opens the doctor screen on the right fragment.
    @Test
    public void pushShowsNotificationRaisesBadgeAndTapOpensScreen() {
        logInAs("1700000001");
        ClinicTestSupport.signPackage();
        // Background, so every flag below should post a notification and raise the badge.
        foreground(false);
        // Each row holds the flag sent, the expected tap action and the expected fragment class.
        Object[][] cases = {
            {"1", "notification", NotificationsFragment.class},
            {"2", "PROMO", PromoFragment.class},
            {"3", "examen", NotificationsFragment.class},
        };
        ActivityController<MainActivityDoctor> doctor = null;
        for (Object[] c : cases) {
            // Reading the badge before each push makes each case check an increase of exactly one,
            // whatever count it starts from.
            int badge = sessionStore().getBadgeCount();
            Notification n = push((String) c[0], "Aviso " + c[0], "Texto del aviso " + c[0], "", PROMO_IMAGE);
            assertNotNull("notification for flag " + c[0], n);
            assertEquals("Aviso " + c[0], text(n, Notification.EXTRA_TITLE));
            assertEquals("Texto del aviso " + c[0], text(n, Notification.EXTRA_TEXT));
            assertEquals(badge + 1, sessionStore().getBadgeCount());

            Intent tap = tap(n);
            assertEquals(MainActivityDoctor.class.getName(), tap.getComponent().getClassName());
            assertEquals(c[1], tap.getAction());
            if (doctor == null) { // the first tap starts the screen, the next ones reach it running
                doctor = Robolectric.buildActivity(MainActivityDoctor.class, tap).setup();
            } else {
                // Pause, newIntent and resume follow the order Android uses to hand a new intent
                // to a running activity.
                doctor.pause().newIntent(tap).resume();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Compared by exact class, so a subclass would fail.
            assertEquals(c[2], shownFragment(doctor.get()).getClass());
        }
    }

    // The push receiver's branches by flag, foreground/background and user type.
    @Test
    public void pushReceiverBranchesByFlagForegroundAndUserType() {
        logInAs("1700000002"); // patient (type 3): messages and promos open the patient screen
        // Kept running so that a later promo tap can be delivered to it as a new intent.
        ActivityController<MainActivityPaciente> patient = Robolectric.buildActivity(MainActivityPaciente.class).setup();

        // message, background: badged, tap → patient screen, action "notification" → the message shown
        foreground(false);
        Notification n = push("1", "Resultados", "Sus resultados están listos", "7", null);
        // This 1 and the 2, 3 and 4 below accumulate within this test.
        assertEquals(1, sessionStore().getBadgeCount());
        Intent tap = tap(n);
        assertEquals(MainActivityPaciente.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification", tap.getAction());
        // A message tap carries type 1; the background promo below carries 2.
        assertEquals(1, tap.getIntExtra("type", -1));
        // A separate patient activity, started from the tap intent, alongside the one built above.
        MainActivityPaciente opened = Robolectric.buildActivity(MainActivityPaciente.class, tap).setup().get(); // started by the tap
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = shownFragment(opened);
        assertEquals(com.fenrara.main.fragments2.NotificationFragment.class, shown.getClass());
        assertEquals("Sus resultados están listos", ((TextView) shown.getView().findViewById(R.id.noti)).getText().toString());

        // message, foreground: also badged, same target
        foreground(true);
        // Foreground messages are badged too, taking the count from 1 to 2.
        tap = tap(push("1", "Recordatorio", "Cita mañana", "8", null));
        assertEquals(2, sessionStore().getBadgeCount());
        assertEquals("notification", tap.getAction());
        assertEquals(MainActivityPaciente.class.getName(), tap.getComponent().getClassName());

        // promo, foreground, message_id given: picture notification, badge not raised; tap → promotions
        n = push("2", "Promoción", "20% de descuento", "9", PROMO_IMAGE);
        // A foreground promo with a message_id leaves the count at 2 but must carry a big picture.
        assertEquals(2, sessionStore().getBadgeCount());
        assertNotNull("big picture of the promotion", n.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("PROMO", tap(n).getAction());
        // Delivered to the running patient home, which must switch to the patient PromoFragment.
        patient.newIntent(tap(n));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.fenrara.main.fragments2.PromoFragment.class, shownFragment(patient.get()).getClass());

        // promo, foreground, no message_id: badged; promo, background: badged
        push("2", "Promoción", "2x1", "", PROMO_IMAGE);
        // The same promo without a message_id is badged (3), and the background case raises the
        // count again (4).
        assertEquals(3, sessionStore().getBadgeCount());
        foreground(false);
        tap = tap(push("2", "Promoción", "2x1", "", PROMO_IMAGE));
        assertEquals(4, sessionStore().getBadgeCount());
        assertEquals(2, tap.getIntExtra("type", -1));

        // doctor user: message → doctor screen
        sessionStore().clearSession();
        logInAs("1700000001");
        tap = tap(push("1", "Aviso", "Texto", "10", null));
        assertEquals(MainActivityDoctor.class.getName(), tap.getComponent().getClassName());

        // unknown flag: nothing; logged out: dropped
        int badge = sessionStore().getBadgeCount();
        // Flag 4 posts nothing and leaves the badge unchanged. After clearSession the push is
        // dropped and the badge reads 0.
        assertNull(push("4", "Aviso", "Texto", "11", null));
        assertEquals(badge, sessionStore().getBadgeCount());
        sessionStore().clearSession();
        assertNull(push("1", "Aviso", "Texto", "12", null));
        assertEquals(0, sessionStore().getBadgeCount());
    }
}
