package com.fenrara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrara.ClinicTestSupport;
import com.fenrara.R;
import com.fenrara.exams.ExamFilesFragment;
import com.fenrara.main.fragments.NotificationFragment;
import com.fenrara.main.fragments.NotificationsFragment;
import com.fenrara.soap.ExamWebService;
import com.fenrara.util.Studio3D;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The doctor's notifications (NOTES job 13). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    static final String WELCOME = "Bienvenida a la clínica: ya puede solicitar exámenes desde la aplicación.";
    static final String FILES_READY = "Los archivos del examen Radiografía Panorámica de Luis Mora están listos.";

    @Before
    public void logIn() throws Exception {
        ClinicTestSupport.startServer();
        ClinicTestSupport.signPackage();
        Studio3D.getInstance().getSearchHistory().saveUser(new ExamWebService().validateUser("1700000001", "Clave123!"));
        // with several missing the home closes at once (see DoctorHomeTest.grantAll)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static Fragment current(MainActivityDoctor a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /** Position of the row showing the text, -1 if none. */
    static int find(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.item_user_nombre)).getText().toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    static boolean tinted(ListView list, int position) {
        int colour = ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
        return colour != Color.TRANSPARENT;
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** an_read of the notification as the server now has it. */
    static int serverRead(int anId) {
        try (InputStream in = new URL("https://www.clinic-server.example/json/listado/notificaciones/1").openStream()) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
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

    // Job 13: the list from the bell, badge reset, open a message and a files notice, marked read
    @Test
    public void bellListOpensNotificationsMarksReadAndResetsBadge() {
        Studio3D.getInstance().getSearchHistory().setBadgeCount(4);
        MainActivityDoctor a = Robolectric.buildActivity(MainActivityDoctor.class).setup().get();
        // Robolectric's activity reports no focused view; on a device (target SDK 23) the window has one
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView());
        TextView counter = (TextView) ((NavigationView) a.findViewById(R.id.nav_View)).getMenu()
                .findItem(R.id.menu_noti).getActionView();
        assertEquals("4", counter.getText().toString());

        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_noti).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationsFragment.class, current(a).getClass());
        assertEquals(0, Studio3D.getInstance().getSearchHistory().getBadgeCount());
        assertEquals("0", counter.getText().toString());

        ListView list = current(a).getView().findViewById(R.id.list_noti);
        assertTrue(ClinicTestSupport.waitUntil(() -> find(list, WELCOME) >= 0 && find(list, FILES_READY) >= 0, 15000));
        assertTrue(tinted(list, find(list, FILES_READY)));
        assertTrue(!tinted(list, find(list, WELCOME)));

        // a text notification shows its text
        tapRow(list, find(list, WELCOME));
        assertEquals(NotificationFragment.class, current(a).getClass());
        assertEquals(WELCOME, ((TextView) current(a).getView().findViewById(R.id.noti)).getText().toString());

        // back to the list; an unread files notice opens the exam's files and is marked read
        a.onBackPressed();
        ListView again = current(a).getView().findViewById(R.id.list_noti);
        assertTrue(ClinicTestSupport.waitUntil(() -> find(again, FILES_READY) >= 0, 15000));
        int files = find(again, FILES_READY);
        tapRow(again, files);
        assertTrue(!tinted(again, files));
        assertEquals(ExamFilesFragment.class, current(a).getClass());
        assertEquals("1", current(a).getArguments().getString("param1"));
        assertTrue(ClinicTestSupport.waitUntil(() -> serverRead(2) == 1, 15000));
        // the files list's reply must not arrive after the test (Robolectric reuses the main looper)
        assertTrue(ClinicTestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()), 15000));
    }
}
