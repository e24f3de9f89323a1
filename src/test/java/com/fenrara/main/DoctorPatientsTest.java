/*
 * Drives the doctor's patient screens under Robolectric and asserts which fragment is on top and
 * what its rows hold. Each test starts from a stored doctor session and opens the doctor home. It
 * moves through the screens by clicking views and typing into the fragment currently shown. Rows
 * filled from a server reply are polled with waitUntil and a 15 s limit rather than read at once.
 * The helpers type and list always look inside shownFragment, so they must follow the screen
 * change they rely on. The last test binds the two row adapters directly, with no activity, to
 * check how they recycle rows.
 */
package com.fenrara.main;

import static com.fenrara.ClinicTestSupport.actionBarTitle;
import static com.fenrara.ClinicTestSupport.clickInShownFragment;
import static com.fenrara.ClinicTestSupport.findRow;
import static com.fenrara.ClinicTestSupport.openDoctorHome;
import static com.fenrara.ClinicTestSupport.rowText;
import static com.fenrara.ClinicTestSupport.selectDrawerItem;
import static com.fenrara.ClinicTestSupport.sessionStore;
import static com.fenrara.ClinicTestSupport.shownFragment;
import static com.fenrara.ClinicTestSupport.tapChild;
import static com.fenrara.ClinicTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrara.ClinicTestSupport;
import com.fenrara.R;
import com.fenrara.adapter.ExamSearchAdapter;
import com.fenrara.adapter.PatientListAdapter;
import com.fenrara.exams.ExamFilesFragment;
import com.fenrara.exams.PatientListFragment;
import com.fenrara.main.fragments.PatientSearchFragment;
import com.fenrara.main.fragments.PatientsFragment;
import com.fenrara.main.fragments.ServicesOptionsFragment;
import com.fenrara.model.ExamResult;
import com.fenrara.model.Patient;
import com.fenrara.registration.PatientRegistrationFragment;
import com.fenrara.view.SlideshowFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doctor's patients. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPatientsTest {

    /**
     * Runs before every test, so each test starts with a doctor session. The sessionStore reads
     * further down depend on that session.
     */
    @Before
    public void logIn() throws Exception {
        ClinicTestSupport.loginDoctor();
    }

    /**
     * Sets the text of a view in whichever fragment is on top. The tests press no button after
     * typing and only wait for results, so the text change alone is what starts a search.
     */
    static void type(MainActivityDoctor a, int id, String text) {
        ((TextView) shownFragment(a).getView().findViewById(id)).setText(text);
    }

    /**
     * Looks the list up again on every call instead of keeping a reference. The patients screen
     * and a patient's exams screen both use the id listPacientes, so a reference kept from the
     * earlier screen would point at a view that is no longer shown.
     */
    static ListView list(MainActivityDoctor a, int id) {
        return shownFragment(a).getView().findViewById(id);
    }

    // My patients, name search, a patient's exams, the exam's files, slideshow
    @Test
    public void patientsSearchExamsFilesSlideshow() throws Exception {
        // The returned list gathers the URLs requested during the test and is checked at the end.
        // The second test passes a JSON reply here instead of null.
        List<String> urls = ClinicTestSupport.interceptRequests(null);
        MainActivityDoctor a = openDoctorHome();
        clickInShownFragment(a, R.id.btn_paciente);
        assertEquals(PatientsFragment.class, shownFragment(a).getClass());
        ListView patients = list(a, R.id.listPacientes);
        // At least two patients must be loaded before searching, so the filter below has a row to
        // drop as well as one to keep.
        assertTrue(ClinicTestSupport.waitUntil(() -> patients.getAdapter().getCount() >= 2, 15000));

        // The lowercase query still has to match the capitalised surname, while the other seeded
        // patient must disappear from the same list.
        type(a, R.id.search_paciente, "mora");
        ListView found = list(a, R.id.listPacientes);
        assertTrue(ClinicTestSupport.waitUntil(() -> findRow(found, R.id.item_user_nombre, "Luis Mora") >= 0, 15000));
        // findRow gives INVALID_POSITION (-1) for a name that is not in the list, which is why the
        // waits elsewhere compare its result with >= 0.
        assertEquals(ListView.INVALID_POSITION, findRow(found, R.id.item_user_nombre, "María Torres"));
        tapRow(found, findRow(found, R.id.item_user_nombre, "Luis Mora"));
        assertEquals(PatientListFragment.class, shownFragment(a).getClass());

        ListView exams = list(a, R.id.listPacientes);
        // seeded exam 1 (two files) among the patient's exams
        assertTrue(ClinicTestSupport.waitUntil(() -> findRow(exams, R.id.item_user_id, "1") >= 0, 15000));
        // Rows are located by their id text rather than by position, because the order of the
        // patient's exams is not fixed.
        int first = findRow(exams, R.id.item_user_id, "1");
        assertEquals("Radiografía Panorámica", rowText(exams, first, R.id.item_user_nombre));
        // The folder count of 2 is the same figure the file grid must reach further down.
        assertEquals("2", rowText(exams, first, R.id.item_folder_num));
        tapRow(exams, first);
        assertEquals(ExamFilesFragment.class, shownFragment(a).getClass());

        RecyclerView grid = shownFragment(a).getView().findViewById(R.id.recycler_view);
        // Polls until the grid holds exactly two cells. Each poll advances the main looper's clock
        // by 20 ms before counting.
        assertTrue(ClinicTestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the grid lay out its cells
            return grid.getChildCount() == 2;
        }, 15000));
        // Tapping the second cell makes the slideshow open on it. That is why the counter must
        // read 2 of 2 and the title must be the second file's name.
        tapChild(grid, grid.getChildAt(1));
        // The slideshow is found by its fragment tag "slideshow", not through shownFragment.
        Fragment shown = a.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertEquals(SlideshowFragment.class, shown.getClass());
        assertEquals(2, ((ViewPager) shown.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("2 de 2", ((TextView) shown.getView().findViewById(R.id.lbl_count)).getText().toString());
        assertEquals("panoramica-2.png", ((TextView) shown.getView().findViewById(R.id.title)).getText().toString());
        // patient names, ids and exams travel encrypted
        assertTrue(urls.toString(), urls.size() >= 4 && urls.stream().allMatch(u -> u.startsWith("https://")));
    }

    // An exam entry whose status or file count is not a number is skipped, the others are listed
    @Test
    public void examEntryWithoutNumbersIsSkipped() throws Exception {
        // The interception is installed after the home is open, so the canned reply answers the
        // folder request made below. Entry 8 has an empty st_id and a num of "x", while entry 9
        // has numbers in both.
        MainActivityDoctor a = openDoctorHome();
        ClinicTestSupport.interceptRequests("[{\"s_id\":\"8\",\"examen\":\"Endodoncia\",\"st_id\":\"\",\"num\":\"x\"},"
                + "{\"s_id\":\"9\",\"examen\":\"Radiografía Panorámica\",\"st_id\":\"2\",\"num\":\"2\"}]");
        // Opens the exam list directly, without going through the patients screen. The idle call
        // right after it lets the main looper run the screen change before the list is read.
        a.openFolder("1", 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView exams = list(a, R.id.listPacientes);
        assertTrue(ClinicTestSupport.waitUntil(() -> exams.getAdapter().getCount() > 0, 15000));
        // Exactly one row remains: entry 8, whose fields are not numbers, is dropped, and entry 9
        // is kept.
        assertEquals(1, exams.getAdapter().getCount());
        assertEquals("9", rowText(exams, 0, R.id.item_user_id));
    }

    // Find a patient by CI and pick one; register a new one; then find it by CI
    @Test
    public void findByCiOrRegisterThenServices() {
        MainActivityDoctor a = openDoctorHome();
        clickInShownFragment(a, R.id.btn_exam);
        assertEquals(PatientSearchFragment.class, shownFragment(a).getClass());
        // Searches by CI this time; the name search belongs to the other screen.
        type(a, R.id.search, "1700000003");
        ListView results = list(a, R.id.listPaciente);
        assertTrue(ClinicTestSupport.waitUntil(() -> findRow(results, R.id.item_user_nombre, "María Torres") >= 0, 15000));
        // the titular box hides the results and tells the list so; unchecking brings them back
        CheckBox titular = shownFragment(a).getView().findViewById(R.id.check_titular);
        titular.performClick();
        // The count is read at once, with no wait, so hiding the results must empty the list
        // within the click itself.
        assertEquals(0, results.getCount());
        titular.performClick();
        assertTrue(ClinicTestSupport.waitUntil(() -> findRow(results, R.id.item_user_nombre, "María Torres") >= 0, 15000));
        tapRow(results, findRow(results, R.id.item_user_nombre, "María Torres"));
        assertEquals(ServicesOptionsFragment.class, shownFragment(a).getClass());
        // Picking the row stores that patient's id, 2, as the session's current patient.
        assertEquals(2, sessionStore().getPacienteId());

        // Back returns to the search screen. A CI from freshCedula is expected to match no
        // patient, so the Registro view must become visible.
        a.onBackPressed();
        String ci = ClinicTestSupport.freshCedula();
        type(a, R.id.search, ci);
        View registro = shownFragment(a).getView().findViewById(R.id.Registro);
        assertTrue(ClinicTestSupport.waitUntil(() -> registro.getVisibility() == View.VISIBLE, 15000));
        clickInShownFragment(a, R.id.btn_next);
        assertEquals(PatientRegistrationFragment.class, shownFragment(a).getClass());
        // The registration form must arrive filled in with the CI that was just searched.
        assertEquals(ci, ((TextView) shownFragment(a).getView().findViewById(R.id.txt_ci)).getText().toString());
        type(a, R.id.txt_nombre, "Rosa");
        type(a, R.id.txt_apellido, "Vega");
        type(a, R.id.txt_celular, "0990000000");
        clickInShownFragment(a, R.id.btn_registrar);
        assertTrue(ClinicTestSupport.waitUntil(() -> shownFragment(a) instanceof ServicesOptionsFragment, 15000));
        assertEquals(a.getString(R.string.nav_registro), actionBarTitle(a));
        int newId = sessionStore().getPacienteId();
        // A new patient's id must be above the seeded ids, up to 2, which shows a new record was
        // created rather than an existing one reused.
        assertTrue(newId > 2);

        // The drawer leads back to the search screen. There the new CI must give exactly one row,
        // carrying the name typed above, and picking it must store the new id.
        selectDrawerItem(a, R.id.menu_exam);
        type(a, R.id.search, ci);
        ListView again = list(a, R.id.listPaciente);
        assertTrue(ClinicTestSupport.waitUntil(() -> again.getAdapter().getCount() == 1
                && rowText(again, 0, R.id.item_user_ci).equals(ci), 15000));
        assertEquals("Rosa Vega", rowText(again, 0, R.id.item_user_nombre));
        tapRow(again, 0);
        assertEquals(newId, sessionStore().getPacienteId());
        assertEquals(ServicesOptionsFragment.class, shownFragment(a).getClass());
    }

    /**
     * Reads the text shown by a TextView inside a row built directly from an adapter.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // A row whose name is the text null (a patient with no name) bound to a recycled row keeps none
    // of the earlier patient's text: in my patients (id and exam count stay, read by a tap) and in
    // the search by CI
    @Test
    public void nullNamedRowsDoNotKeepTheRecycledRowsText() {
        Context c = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(c);
        ExamSearchAdapter mine = new ExamSearchAdapter(c,
                Arrays.asList(new ExamResult(1, "Luis Mora", 2), new ExamResult(7, "null", 0)), 2);
        // The row inflated for position 0 is passed back as convertView for position 1. Any field
        // the adapter left unset for the "null" name would therefore still show position 0's text.
        // The item at position 1 must show an empty name, id 7 and status 0.
        View row = mine.getView(1, mine.getView(0, null, parent), parent);
        assertEquals("", text(row, R.id.item_user_nombre));
        assertEquals("7", text(row, R.id.item_user_id));
        assertEquals("0", text(row, R.id.item_estado_exam));

        // Here both the CI and the name hold the text null, and both must come out empty on the
        // recycled row.
        PatientListAdapter found = new PatientListAdapter(c,
                Arrays.asList(new Patient(1, "1700000002", "Luis Mora"), new Patient(0, "null", "null")));
        row = found.getView(1, found.getView(0, null, parent), parent);
        assertEquals("", text(row, R.id.item_user_nombre));
        assertEquals("", text(row, R.id.item_user_ci));
    }
}
