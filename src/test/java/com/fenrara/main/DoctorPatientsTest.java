package com.fenrara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrara.ClinicTestSupport;
import com.fenrara.R;
import com.fenrara.exams.ExamFilesFragment;
import com.fenrara.exams.PatientListFragment;
import com.fenrara.main.fragments.PatientSearchFragment;
import com.fenrara.main.fragments.PatientsFragment;
import com.fenrara.main.fragments.ServicesOptionsFragment;
import com.fenrara.registration.PatientRegistrationFragment;
import com.fenrara.soap.ExamWebService;
import com.fenrara.util.Studio3D;
import com.fenrara.view.SlideshowFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doctor's patients (NOTES jobs 7 and 8). */
@RunWith(RobolectricTestRunner.class)
public class DoctorPatientsTest {

    @Before
    public void logIn() throws Exception {
        ClinicTestSupport.startServer();
        ClinicTestSupport.signPackage();
        Studio3D.getInstance().getSearchHistory().saveUser(new ExamWebService().validateUser("1700000001", "Clave123!"));
        // with several missing the home closes at once (see DoctorHomeTest.grantAll)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Robolectric's activity reports no focused view; on a device (target SDK 23) the window has one. */
    static MainActivityDoctor open() {
        MainActivityDoctor a = Robolectric.buildActivity(MainActivityDoctor.class).setup().get();
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView());
        return a;
    }

    static Fragment current(MainActivityDoctor a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    static void click(MainActivityDoctor a, int id) {
        current(a).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(MainActivityDoctor a, int id, String text) {
        ((TextView) current(a).getView().findViewById(id)).setText(text);
    }

    static ListView list(MainActivityDoctor a, int id) {
        return current(a).getView().findViewById(id);
    }

    /** The text a row of the list shows in the given view. */
    static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Position of the row showing the text in the given view, -1 if none. */
    static int find(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i, id).equals(text)) {
                return i;
            }
        }
        return -1;
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view, View child) {
        long t = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 7: my patients, name search, a patient's exams, the exam's files, slideshow
    @Test
    public void patientsSearchExamsFilesSlideshow() {
        MainActivityDoctor a = open();
        click(a, R.id.btn_paciente);
        assertEquals(PatientsFragment.class, current(a).getClass());
        ListView patients = list(a, R.id.listPacientes);
        assertTrue(ClinicTestSupport.waitUntil(() -> patients.getAdapter().getCount() >= 2, 15000));

        type(a, R.id.search_paciente, "mora");
        ListView found = list(a, R.id.listPacientes);
        assertTrue(ClinicTestSupport.waitUntil(() -> find(found, R.id.item_user_nombre, "Luis Mora") >= 0, 15000));
        assertEquals(-1, find(found, R.id.item_user_nombre, "María Torres"));
        tapRow(found, find(found, R.id.item_user_nombre, "Luis Mora"));
        assertEquals(PatientListFragment.class, current(a).getClass());

        ListView exams = list(a, R.id.listPacientes);
        // seeded exam 1 (two files) among the patient's exams
        assertTrue(ClinicTestSupport.waitUntil(() -> find(exams, R.id.item_user_id, "1") >= 0, 15000));
        int first = find(exams, R.id.item_user_id, "1");
        assertEquals("Radiografía Panorámica", row(exams, first, R.id.item_user_nombre));
        assertEquals("2", row(exams, first, R.id.item_folder_num));
        tapRow(exams, first);
        assertEquals(ExamFilesFragment.class, current(a).getClass());

        RecyclerView grid = current(a).getView().findViewById(R.id.recycler_view);
        assertTrue(ClinicTestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the grid lay out its cells
            return grid.getChildCount() == 2;
        }, 15000));
        tap(grid, grid.getChildAt(1));
        Fragment shown = a.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertEquals(SlideshowFragment.class, shown.getClass());
        assertEquals(2, ((ViewPager) shown.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("2 de 2", ((TextView) shown.getView().findViewById(R.id.lbl_count)).getText().toString());
        assertEquals("panoramica-2.png", ((TextView) shown.getView().findViewById(R.id.title)).getText().toString());
    }

    // Job 8: find a patient by CI and pick one; register a new one; then find it by CI
    @Test
    public void findByCiOrRegisterThenServices() {
        MainActivityDoctor a = open();
        click(a, R.id.btn_exam);
        assertEquals(PatientSearchFragment.class, current(a).getClass());
        type(a, R.id.search, "1700000003");
        ListView results = list(a, R.id.listPaciente);
        assertTrue(ClinicTestSupport.waitUntil(() -> find(results, R.id.item_user_nombre, "María Torres") >= 0, 15000));
        tapRow(results, find(results, R.id.item_user_nombre, "María Torres"));
        assertEquals(ServicesOptionsFragment.class, current(a).getClass());
        assertEquals(2, Studio3D.getInstance().getSearchHistory().getPacienteId());

        a.onBackPressed();
        String ci = String.format("%010d", System.nanoTime() % 10000000000L);
        type(a, R.id.search, ci);
        View registro = current(a).getView().findViewById(R.id.Registro);
        assertTrue(ClinicTestSupport.waitUntil(() -> registro.getVisibility() == View.VISIBLE, 15000));
        click(a, R.id.btn_next);
        assertEquals(PatientRegistrationFragment.class, current(a).getClass());
        assertEquals(ci, ((TextView) current(a).getView().findViewById(R.id.txt_ci)).getText().toString());
        type(a, R.id.txt_nombre, "Rosa");
        type(a, R.id.txt_apellido, "Vega");
        type(a, R.id.txt_celular, "0990000000");
        click(a, R.id.btn_registrar);
        assertTrue(ClinicTestSupport.waitUntil(() -> current(a) instanceof ServicesOptionsFragment, 15000));
        assertEquals(a.getString(R.string.nav_registro), String.valueOf(a.getSupportActionBar().getTitle()));
        int newId = Studio3D.getInstance().getSearchHistory().getPacienteId();
        assertTrue(newId > 2);

        ((NavigationView) a.findViewById(R.id.nav_View)).getMenu().performIdentifierAction(R.id.menu_exam, 0);
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.search, ci);
        ListView again = list(a, R.id.listPaciente);
        assertTrue(ClinicTestSupport.waitUntil(() -> again.getAdapter().getCount() == 1
                && row(again, 0, R.id.item_user_ci).equals(ci), 15000));
        assertEquals("Rosa Vega", row(again, 0, R.id.item_user_nombre));
        tapRow(again, 0);
        assertEquals(newId, Studio3D.getInstance().getSearchHistory().getPacienteId());
        assertEquals(ServicesOptionsFragment.class, current(a).getClass());
    }
}
