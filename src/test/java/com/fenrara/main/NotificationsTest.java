/*
 * Tests the doctor's notification list from the toolbar bell. Opening it must reset both the
 * stored badge count and the drawer's counter, and list the server's notifications with unread
 * ones tinted. Tapping a row opens either a text screen or an exam's files, and marks the row read
 * in the list and later on the server. tinted reads a row's background from the adapter, and
 * serverRead reads a notification's read flag back from the server.
 */
package com.fenrara.main;

import static com.fenrara.ClinicTestSupport.findRow;
import static com.fenrara.ClinicTestSupport.sessionStore;
import static com.fenrara.ClinicTestSupport.shownFragment;
import static com.fenrara.ClinicTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrara.ClinicTestSupport;
import com.fenrara.R;
import com.fenrara.exams.ExamFilesFragment;
import com.fenrara.main.fragments.NotificationFragment;
import com.fenrara.main.fragments.NotificationsFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The doctor's notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Texts of two notifications seeded on the server. Rows are found by these texts, not by
     * position.
     */
    static final String WELCOME = "Bienvenida a la clínica: ya puede solicitar exámenes desde la aplicación.";
    static final String FILES_READY = "Los archivos del examen Radiografía Panorámica de Luis Mora están listos.";

    @Before
    public void logIn() throws Exception {
        ClinicTestSupport.loginDoctor();
    }

    /**
     * Builds a fresh row for the position, passing no convertView, and reads its background
     * colour. Any colour other than transparent counts as tinted. The cast fails if the background
     * is not a ColorDrawable.
     */
    static boolean tinted(ListView list, int position) {
        int colour = ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
        return colour != Color.TRANSPARENT;
    }

    /** an_read of the notification as the server now has it. */
    static int serverRead(int anId) {
        try {
            // Reads user 1's notifications from the server and returns the an_read of the one with
            // the given an_id. It returns -1 if no such notification exists. Any failure becomes
            // an AssertionError, so the method can run inside a waitUntil lambda.
            JSONArray list = ClinicTestSupport.readJsonArray("https://www.clinic-server.example/json/listado/notificaciones/1");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getInt("an_id") == anId) {
                    return list.getJSONObject(i).getInt("an_read");
                }
            }
            return -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // The list from the bell, badge reset, open a message and a files notice, marked read
    @Test
    public void bellListOpensNotificationsMarksReadAndResetsBadge() {
        // The badge count is set before the home opens, so the drawer counter starts at "4".
        sessionStore().setBadgeCount(4);
        MainActivityDoctor a = ClinicTestSupport.openDoctorHome();
        TextView counter = (TextView) ((NavigationView) a.findViewById(R.id.nav_View)).getMenu()
                .findItem(R.id.menu_noti).getActionView();
        assertEquals("4", counter.getText().toString());

        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_noti).getActionView().performClick();
        // Runs the screen change queued by the bell's click before the shown fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationsFragment.class, shownFragment(a).getClass());
        assertEquals(0, sessionStore().getBadgeCount());
        assertEquals("0", counter.getText().toString());

        ListView list = shownFragment(a).getView().findViewById(R.id.list_noti);
        assertTrue(ClinicTestSupport.waitUntil(() -> findRow(list, R.id.item_user_nombre, WELCOME) >= 0
                && findRow(list, R.id.item_user_nombre, FILES_READY) >= 0, 15000));
        // The files notice starts unread and tinted; the welcome message starts read and untinted.
        assertTrue(tinted(list, findRow(list, R.id.item_user_nombre, FILES_READY)));
        assertTrue(!tinted(list, findRow(list, R.id.item_user_nombre, WELCOME)));

        // a text notification shows its text
        tapRow(list, findRow(list, R.id.item_user_nombre, WELCOME));
        assertEquals(NotificationFragment.class, shownFragment(a).getClass());
        assertEquals(WELCOME, ((TextView) shownFragment(a).getView().findViewById(R.id.noti)).getText().toString());

        // back to the list; an unread files notice opens the exam's files and is marked read
        a.onBackPressed();
        ListView again = shownFragment(a).getView().findViewById(R.id.list_noti);
        assertTrue(ClinicTestSupport.waitUntil(() -> findRow(again, R.id.item_user_nombre, FILES_READY) >= 0, 15000));
        int files = findRow(again, R.id.item_user_nombre, FILES_READY);
        tapRow(again, files);
        // The row built again right after the tap is no longer tinted, so the list's data is
        // marked read during the tap itself. The server catches up later, which is why
        // serverRead(2) is polled rather than read once.
        assertTrue(!tinted(again, files));
        assertEquals(ExamFilesFragment.class, shownFragment(a).getClass());
        // The files screen receives exam id "1" as its param1 argument.
        assertEquals("1", shownFragment(a).getArguments().getString("param1"));
        assertTrue(ClinicTestSupport.waitUntil(() -> serverRead(2) == 1, 15000));
        // the files list's reply must not arrive after the test (Robolectric reuses the main looper)
        assertTrue(ClinicTestSupport.waitUntilLoadingDialogsClosed());
    }
}
