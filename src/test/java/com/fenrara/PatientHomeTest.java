/*
 * Robolectric tests of the patient home screen. Each test logs in as the seeded patient 1700000002
 * against the server started once per class. The main test first registers its own patient and
 * exam through ExamWebService. It then drives the drawer, exam list, search box, file grid and
 * slideshow while recording request URLs, and finally logs out. The second test answers the exam
 * list with fixed JSON to check the row filter. The third builds the home without a focused view
 * to cover the drawer lock and the Back path.
 */
package com.fenrara;

import static com.fenrara.ClinicTestSupport.selectDrawerItem;
import static com.fenrara.ClinicTestSupport.shownFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrara.main.MainActivity;
import com.fenrara.main.MainActivityPaciente;
import com.fenrara.main.fragments2.ExamSearchFragment;
import com.fenrara.main.fragments2.FilesListFragment;
import com.fenrara.soap.ExamWebService;
import com.fenrara.ui.PatientMainFragment;
import com.fenrara.view.SlideshowFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The patient's home and drawer. */
@RunWith(RobolectricTestRunner.class)
public class PatientHomeTest {

    /**
     * Passed to registerSingleExam as the content of the exam's only file.
     */
    private static final String PNG_1PX =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOwylsKAAIzAU6mNwY4AAAAAElFTkSuQmCC";

    /**
     * Runs once per class; startServer skips the launch when another class has already started the
     * server.
     */
    @BeforeClass
    public static void server() throws Exception {
        ClinicTestSupport.startServer();
    }

    /**
     * Looks only at laid-out children, not the whole adapter. It returns null until a row with
     * that name has been drawn, which is why callers poll it through waitUntil.
     */
    private static View rowWithName(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_user_nombre)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    // My exams → search by a 10-character CI → the exam's files → slideshow; log out.
    @Test
    public void patientExamsSearchFilesSlideshowAndLogout() throws Exception {
        // a patient record of its own, with one exam holding one image file
        String ci = ClinicTestSupport.freshCedula();
        ExamWebService ws = new ExamWebService();
        // A fresh cédula makes this exam the only match for the later search. The test requires
        // status 1 from the exam registration.
        int record = ws.registerPatient(1, "Rosa", "Vega", "0990000000", "rosa@example.com", ci, true).getPatientId();
        assertEquals(1, ws.registerSingleExam(record, 1, PNG_1PX, 13, new ArrayList<>()).getStatus());

        // Logging in after registering keeps the session on the seeded patient, not the new
        // record.
        ClinicTestSupport.logInAs("1700000002");
        // Installed before the activity is built, so the home's own requests are recorded too. A
        // null json keeps the server's real answers.
        List<String> urls = ClinicTestSupport.interceptRequests(null);
        ActivityController<MainActivityPaciente> home = Robolectric.buildActivity(MainActivityPaciente.class).setup();
        // Unlike the third test, this one gives getCurrentFocus() a view.
        FragmentActivity a = ClinicTestSupport.withFocusedWindow(home.get());
        assertTrue(shownFragment(a) instanceof PatientMainFragment);
        // Selecting Empresa and then Paciente checks that the checked mark moves between items
        // rather than accumulating.
        selectDrawerItem(a, R.id.menu_empresa);
        selectDrawerItem(a, R.id.menu_paciente);
        Menu drawer = ((NavigationView) a.findViewById(R.id.nav_View)).getMenu();
        assertTrue(drawer.findItem(R.id.menu_paciente).isChecked() && !drawer.findItem(R.id.menu_empresa).isChecked());
        Fragment exams = shownFragment(a);
        assertTrue(exams instanceof ExamSearchFragment);
        ListView list = exams.getView().findViewById(R.id.listPacientes);
        // own exams (examen/paciente/2): the seeded panoramic with its two files
        assertTrue(ClinicTestSupport.waitUntil(() -> rowWithName(list, "Radiografía Panorámica") != null, 15000));
        View own = rowWithName(list, "Radiografía Panorámica");
        assertEquals("1", ((TextView) own.findViewById(R.id.item_user_id)).getText().toString());
        assertEquals("2", ((TextView) own.findViewById(R.id.item_folder_num)).getText().toString());

        EditText search = exams.getView().findViewById(R.id.search);
        // Both the view focus and the shadow's current focus are set, since Robolectric's
        // getCurrentFocus answers only from the shadow.
        search.requestFocus();
        shadowOf(a).setCurrentFocus(search);
        // The fresh cédula should narrow the list to the single exam registered above, so the wait
        // requires exactly one row.
        search.setText(ci);
        assertTrue(ClinicTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1
                && rowWithName(list, "Radiografía Lateral de Cráneo") != null, 15000));
        View found = rowWithName(list, "Radiografía Lateral de Cráneo");
        assertEquals("1", ((TextView) found.findViewById(R.id.item_folder_num)).getText().toString());

        // Position and id 0, since the found row is the only one.
        list.performItemClick(found, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment files = shownFragment(a);
        assertTrue(files instanceof FilesListFragment);
        RecyclerView grid = files.getView().findViewById(R.id.recycler_view);
        // The wait expects one grid cell, matching the single file registered.
        assertTrue(ClinicTestSupport.waitUntil(() -> grid.getChildCount() == 1, 15000));

        // Touches the middle of the first cell. The slideshow is then found by its tag, and "1 de
        // 1" is its counter for one file.
        ClinicTestSupport.tapChild(grid, grid.getChildAt(0));
        SlideshowFragment slideshow = (SlideshowFragment) a.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertEquals("1 de 1", ((TextView) slideshow.getView().findViewById(R.id.lbl_count)).getText().toString());
        assertTrue(((TextView) slideshow.getView().findViewById(R.id.title)).getText().toString().startsWith("file-"));
        // the medical records travel encrypted
        assertTrue(urls.toString(), urls.size() >= 3 && urls.stream().allMatch(u -> u.startsWith("https://")));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // the device turns: the home keeps its screens, and Back returns to portrait
        RuntimeEnvironment.setQualifiers("+land");
        home.configurationChange();
        assertSame(a, home.get());
        // Back goes to the slideshow's dialog, which receives it while shown, and closing it must
        // restore portrait.
        slideshow.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // Logout must start MainActivity, clear the stored user and finish the home.
        // getNextStartedActivity takes the next queued start intent.
        selectDrawerItem(a, R.id.menu_logout);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ClinicTestSupport.sessionStore().getUser());
        assertTrue(a.isFinishing());
    }

    // An exam whose status or file count is JSON null is skipped, the others are listed
    @Test
    public void examWithNullNumberIsSkipped() throws Exception {
        // The session is saved before the home is built, so the home opens as the patient.
        ClinicTestSupport.logInAs("1700000002");
        FragmentActivity a = ClinicTestSupport.openPatientHome();
        // Installed after the home opened, so the exam list that the drawer tap below requests
        // gets this JSON. The first object has num null, and the second has all of its numbers.
        ClinicTestSupport.interceptRequests("[{\"s_id\":\"8\",\"examen\":\"Endodoncia\",\"st_id\":\"1\",\"num\":null},"
                + "{\"s_id\":\"9\",\"examen\":\"Radiografía Panorámica\",\"st_id\":\"2\",\"num\":\"2\"}]");
        selectDrawerItem(a, R.id.menu_paciente);
        ListView list = shownFragment(a).getView().findViewById(R.id.listPacientes);
        // Waits for any row, then requires exactly one: the object with s_id 8 is dropped and the
        // one with s_id 9 is shown.
        assertTrue(ClinicTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0, 15000));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("9", ClinicTestSupport.rowText(list, 0, R.id.item_user_id));
    }

    // With no view focused, the drawer, the file list and "Inicio" work; system Back from the
    // file list of the drawer's exams gives the drawer back
    @Test
    public void drawerFilesAndBackWithNoFocusedView() {
        ClinicTestSupport.logInAs("1700000002");
        // Built without withFocusedWindow, so getCurrentFocus() stays null, as asserted next.
        MainActivityPaciente a = Robolectric.buildActivity(MainActivityPaciente.class).setup().get();
        assertNull(a.getCurrentFocus());
        DrawerLayout drawer = a.findViewById(R.id.drawerLayout);
        // Opened without animation, so the drawer is already open when its item is selected.
        drawer.openDrawer(Gravity.START, false);
        selectDrawerItem(a, R.id.menu_paciente);
        ListView list = shownFragment(a).getView().findViewById(R.id.listPacientes);
        assertTrue(ClinicTestSupport.waitUntil(() -> rowWithName(list, "Radiografía Panorámica") != null, 15000));
        list.performItemClick(rowWithName(list, "Radiografía Panorámica"), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(a) instanceof FilesListFragment);
        // While the file list shows, the start drawer is locked closed; the Back step below must
        // unlock it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        // Waiting here keeps the file request's reply inside this test before Back replaces the
        // screen.
        assertTrue(ClinicTestSupport.waitUntilLoadingDialogsClosed());
        a.onBackPressed();
        // Back restores the exam list with new views, so the list is looked up again.
        ListView again = shownFragment(a).getView().findViewById(R.id.listPacientes);
        assertTrue(ClinicTestSupport.waitUntil(() -> rowWithName(again, "Radiografía Panorámica") != null, 15000));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        ((Toolbar) a.findViewById(R.id.toolbar_p)).getMenu().performIdentifierAction(R.id.action_home, 0);
        // The toolbar's home action must return to PatientMainFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(a) instanceof PatientMainFragment);
    }
}
