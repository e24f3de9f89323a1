/*
 * Tests ordering exams from end to end. setUp logs a doctor in, registers a new patient through
 * ExamWebService so that patient has no exams yet, and opens the doctor home. Each test reaches
 * the service list through openServices and fills one service's forms by clicking ids in the
 * fragment currently shown. After submitting it waits in awaitSent, then reads the stored exams or
 * files back from the server as JSON. All helpers act on current(), so each must follow a waitFor
 * for the screen it touches.
 */
package com.fenrara.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrara.ClinicTestSupport;
import com.fenrara.R;
import com.fenrara.main.MainActivityDoctor;
import com.fenrara.main.fragments.PatientSearchFragment;
import com.fenrara.main.fragments.ServicesOptionsFragment;
import com.fenrara.service.fragment.ImplantFragment;
import com.fenrara.service.fragment.ImplantoServiceFragment;
import com.fenrara.service.fragment.MapServiceFragment;
import com.fenrara.service.fragment.OrthoAlignerFragment;
import com.fenrara.service.fragment.OrthoAnatomodelFragment;
import com.fenrara.service.fragment.ServMapSelectFragment;
import com.fenrara.service.fragment.ServiceDetailFragment;
import com.fenrara.service.fragment.ServiceOptionsFragment;
import com.fenrara.service.fragment.ServiceOptionsFragment2;
import com.fenrara.soap.ExamWebService;
import com.fenrara.ui.DoctorMainFragment;

import java.util.Collections;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The doctor orders exams for a patient picked on the search screen. */
@RunWith(RobolectricTestRunner.class)
public class ExamOrderTest {

    /**
     * The success toast text that awaitSent waits for.
     */
    private static final String SENT = "Examen enviado satisfactoriamente";
    private MainActivityDoctor activity;
    private String ci;
    private int patientId;

    @Before
    public void setUp() throws Exception {
        ClinicTestSupport.loginDoctor();
        // a patient of its own, so that its exams are exactly the ones this test orders
        ci = ClinicTestSupport.freshCedula();
        // The id returned here builds the exams path, so every test reads only the exams ordered
        // for this patient.
        patientId = new ExamWebService().registerPatient(1, "Prueba", "Orden", "0990000000", "orden@example.com", ci, false).getPatientId();
        activity = ClinicTestSupport.openDoctorHome();
    }

    private Fragment current() {
        return ClinicTestSupport.shownFragment(activity);
    }

    private void click(int id) {
        current().getView().findViewById(id).performClick();
    }

    /** Checks the group's button at that position (buttons without an id of their own). */
    private void check(int group, int position) {
        ((RadioGroup) current().getView().findViewById(group)).getChildAt(position).performClick();
    }

    /**
     * Polls until the fragment on top is of the given class, then returns it cast to that class.
     * The failure message names the screen that never appeared.
     */
    private <T extends Fragment> T waitFor(Class<T> screen) {
        assertTrue("no " + screen.getSimpleName(), ClinicTestSupport.waitUntil(() -> screen.isInstance(current()), 15000));
        return screen.cast(current());
    }

    /** Home "Examen" → type the patient's CI → pick the row → service list. */
    private void openServices() {
        click(R.id.btn_exam);
        waitFor(PatientSearchFragment.class);
        ((TextView) current().getView().findViewById(R.id.search)).setText(ci);
        ListView list = current().getView().findViewById(R.id.listPaciente);
        // Exactly one row is expected, because the CI was just created for this patient.
        assertTrue(ClinicTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1, 15000));
        shadowOf(list).performItemClick(0);
        waitFor(ServicesOptionsFragment.class);
    }

    /** The waiting order is sent: success toast, back home. */
    private void awaitSent() {
        // The toast and the return to the doctor home must both hold at the same time.
        assertTrue(ClinicTestSupport.waitUntil(() -> SENT.equals(ShadowToast.getTextOfLatestToast())
                && current() instanceof DoctorMainFragment, 15000));
    }

    private static JSONArray json(String path) throws Exception {
        return ClinicTestSupport.readJsonArray("http://www.dental-app.example/json/listado/" + path);
    }

    private JSONArray exams() throws Exception {
        // Builds the path examenes/{patientId}/1 under the listing address used by json.
        return json("examenes/" + patientId + "/1");
    }

    @Test
    public void orderOnAPlainFormIsStoredAndCounted() throws Exception {
        openServices();
        click(R.id.btn_opcion3);
        waitFor(ServiceDetailFragment.class);
        // This form is submitted with no selections and must still be accepted.
        click(R.id.btn_submit);
        awaitSent();
        JSONArray exams = exams();
        assertEquals(1, exams.length());
        assertEquals("Estudio Otorrinolaringológico", exams.getJSONObject(0).getString("examen"));
        // The doctor's exam count is read back from the server, and the drawer header must show
        // that same number.
        int count = new ExamWebService().validateUser("1700000001", "Clave123!").getExamCount();
        TextView header = ((NavigationView) activity.findViewById(R.id.nav_View)).getHeaderView(0).findViewById(R.id.NumExam);
        assertEquals("Examenes: \n" + count, header.getText().toString());
    }

    /**
     * Without the optional camera photos: the preview of a photo goes through ImageDecoder on a file,
     * which Robolectric's legacy graphics (the only kind on Linux Arm) cannot decode.
     */
    @Test
    public void anatomodelOrderWithOptionsIsStored() throws Exception {
        openServices();
        click(R.id.btn_opcion8);
        waitFor(ServiceOptionsFragment2.class);
        click(R.id.btn_opcion1);
        waitFor(OrthoAnatomodelFragment.class);
        click(R.id.btn_submit);
        // Submitting with no option checked shows a toast and stays on the form. Checking
        // chkopcion2 lets the second submit go through.
        assertEquals("Debe hacer una selección", ShadowToast.getTextOfLatestToast());
        click(R.id.chkopcion2);
        click(R.id.btn_submit);
        awaitSent();
        JSONArray exams = exams();
        assertEquals(1, exams.length());
        assertEquals("Trazado y Anatomodelo", exams.getJSONObject(0).getString("examen"));
    }

    @Test
    public void alignerOrderWithBracketsSendsTheChosenTechnique() {
        openServices();
        click(R.id.btn_opcion8);
        waitFor(ServiceOptionsFragment2.class);
        click(R.id.btn_opcion2);
        waitFor(OrthoAlignerFragment.class);
        click(R.id.chkopcion1);
        // check clicks a button by its position in the group, because these buttons have no id of
        // their own.
        check(R.id.RbGroupZocalo, 0);
        click(R.id.rbsetup3);
        click(R.id.RbSetup3_2);
        check(R.id.RbGroupTecnica, 1);
        click(R.id.RgBr5);
        check(R.id.RgBr5_1, 1);
        click(R.id.btn_submit);
        awaitSent();
        // The first log entry under the tag "transport-request" holds the request that was sent.
        // The assertion looks for the chosen bracket, technique and material values as item
        // elements in it.
        String request = ShadowLog.getLogsForTag("transport-request").get(0).msg;
        assertTrue(request, request.contains(">Brackets</item>") && request.contains(">Lingual</item>")
                && request.contains(">Zafiro - MBT</item>"));
    }

    @Test
    public void endodonticsOrderSendsTheToothChart() throws Exception {
        openServices();
        click(R.id.btn_opcion5);
        waitFor(MapServiceFragment.class);
        click(R.id.btn_submit);
        waitFor(ServMapSelectFragment.class);
        // Waits until the chart's root view has a width before pressing save.
        assertTrue(ClinicTestSupport.waitUntil(() -> current().getView().findViewById(R.id.content_root).getWidth() > 0, 15000));
        click(R.id.btn_save);
        awaitSent();
        JSONArray exams = exams();
        assertEquals(1, exams.length());
        assertEquals("Endodoncia", exams.getJSONObject(0).getString("examen"));
        JSONArray files = json("files/" + exams.getJSONObject(0).getString("s_id"));
        // The order stores exactly one file, whose name starts with "file-".
        assertEquals(1, files.length());
        assertTrue(files.getJSONObject(0).getString("name").startsWith("file-"));
    }

    @Test
    public void implantBrandOrderAfterBackSendsOnlyTheNewBrand() throws Exception {
        openServices();
        click(R.id.btn_opcion6);
        waitFor(ServiceOptionsFragment.class);
        click(R.id.btn_opcion1);
        waitFor(ImplantoServiceFragment.class);
        click(R.id.rbopcion2);
        ((TextView) current().getView().findViewById(R.id.marca_1)).setText("Marca A");
        click(R.id.btn_submit_implanto1);
        waitFor(ServMapSelectFragment.class);
        // Goes back from the chart and submits again with a different brand. The chart must then
        // hold only the new brand, and the server must store one exam with one file.
        activity.onBackPressed();
        waitFor(ImplantoServiceFragment.class);
        ((TextView) current().getView().findViewById(R.id.marca_1)).setText("Marca B");
        click(R.id.btn_submit_implanto1);
        // the chart screen sends the brands it was given
        assertEquals(Collections.singletonList("Marca B"), waitFor(ServMapSelectFragment.class).getArguments().getStringArrayList("param2"));
        assertTrue(ClinicTestSupport.waitUntil(() -> current().getView().findViewById(R.id.content_root).getWidth() > 0, 15000));
        click(R.id.btn_save);
        awaitSent();
        JSONArray exams = exams();
        assertEquals(1, exams.length());
        assertEquals("Implantología - opción 2", exams.getJSONObject(0).getString("examen"));
        assertEquals(1, json("files/" + exams.getJSONObject(0).getString("s_id")).length());
    }

    @Test
    public void guidedSurgeryCentreSurvivesBackFromTheChart() {
        openServices();
        click(R.id.btn_opcion6);
        waitFor(ServiceOptionsFragment.class);
        click(R.id.btn_opcion2);
        waitFor(ImplantFragment.class);
        // The centre is chosen by position 0. After going back from the chart, that button must
        // still be checked, and submitting again must go straight to the chart.
        check(R.id.RgCentro, 0);
        click(R.id.rbopcion1);
        click(R.id.chb_op1_1);
        click(R.id.rbopcion_2);
        click(R.id.btn_submit_cg);
        waitFor(ServMapSelectFragment.class);
        activity.onBackPressed();
        waitFor(ImplantFragment.class);
        RadioGroup centre = current().getView().findViewById(R.id.RgCentro);
        assertTrue(((RadioButton) centre.getChildAt(0)).isChecked());
        // the next tap opens the chart again instead of asking for the centre
        click(R.id.btn_submit_cg);
        waitFor(ServMapSelectFragment.class);
    }
}
