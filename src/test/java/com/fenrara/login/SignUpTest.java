/*
 * Fills the doctor and patient sign-up forms and checks the form's own validation, the server's
 * answer and what the server stored. fill always types the same name, surname, email and PASSWORD
 * and varies only the phone and the identity number; submit clicks register and waits for the
 * toast the answer produces. After a successful sign-up the test logs in through ExamWebService
 * directly with the same identifier and PASSWORD, reading back the status, user type and name the
 * server keeps.
 */
package com.fenrara.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenrara.ClinicTestSupport;
import com.fenrara.R;
import com.fenrara.model.Appointment;
import com.fenrara.soap.ExamWebService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Doctor and patient sign-up, and a sign-up with a cédula already taken. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Used both to register and for the later validateUser check, so the two always match.
     */
    private static final String PASSWORD = "Clave123";

    @BeforeClass
    public static void server() throws Exception {
        ClinicTestSupport.startServer();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void fill(Activity a, String phone, String ci) {
        type(a, R.id.txt_nombre, "Carla");
        type(a, R.id.txt_apellido, "Ruiz");
        type(a, R.id.txt_email, "carla.ruiz@example.com");
        type(a, R.id.txt_celular, phone);
        type(a, R.id.txt_passwd, PASSWORD);
        type(a, R.id.txt_cedula, ci);
    }

    /** Clicks "Registrarse" and waits for the toast of the server's answer. */
    private static void submit(Activity a) {
        // Reset so only the toast of this submission ends the wait.
        ShadowToast.reset();
        a.findViewById(R.id.btn_registrar).performClick();
        // Fails with "no answer" if no toast shows within 15 seconds.
        assertTrue("no answer", ClinicTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null, 15000));
    }

    // Empty form → its message and field errors; a bad phone is refused; a valid form
    // registers a doctor (tipo 2) and opens the doctor login.
    @Test
    public void doctorSignUp() {
        Activity a = Robolectric.buildActivity(RegistroDoctorActivity.class).setup().get();
        // Clicked with every field empty; the message and errors are checked right after the
        // click, so this validation runs without waiting for the server.
        a.findViewById(R.id.btn_registrar).performClick();
        assertEquals("El formulario contiene errores", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) a.findViewById(R.id.txt_nombre)).getError());
        assertNotNull(((EditText) a.findViewById(R.id.txt_passwd)).getError());

        // A cédula from freshCedula, unlike 1700000002, which the last test shows is already
        // registered.
        String ci = ClinicTestSupport.freshCedula();
        // "12345" is refused as a doctor's phone, so no screen opens.
        fill(a, "12345", ci);
        submit(a);
        assertEquals("El formulario contiene errores", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) a.findViewById(R.id.txt_celular)).getError());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A ten-digit phone passes, and the same cédula is submitted again.
        type(a, R.id.txt_celular, "0991234567");
        submit(a);
        assertEquals("Revise su email, para validar su cuenta", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginDoctorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        // The server joins nombre and apellido with a space; status 1 and type 2 come back for the
        // new doctor.
        Appointment stored = new ExamWebService().validateUser(ci, PASSWORD);
        assertEquals(1, stored.getStatus());
        assertEquals(2, stored.getUserType());
        assertEquals("Carla Ruiz", stored.getName());
    }

    // A patient signs up with a passport (only a non-empty phone is asked) → tipo 3,
    // patient login opens.
    @Test
    public void patientSignUpWithPassport() {
        Activity a = Robolectric.buildActivity(RegistroPacienteActivity.class).setup().get();
        // Phone and identity are both empty; the phone field gets an error.
        fill(a, "", "");
        submit(a);
        assertEquals("El formulario contiene errores", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) a.findViewById(R.id.txt_celular)).getError());

        String passport = "P" + ClinicTestSupport.freshCedula();
        // "555-01" is accepted here although it is not a ten-digit number like the doctor's
        // accepted phone.
        type(a, R.id.txt_celular, "555-01");
        // Choosing the passport option makes the form take the identifier from txt_pasaporte,
        // which is what validateUser later logs in with.
        a.findViewById(R.id.passport).performClick();
        type(a, R.id.txt_pasaporte, passport);
        submit(a);
        assertEquals("Revise su email, para validar su cuenta", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginPacienteActivity.class.getName(), next.getComponent().getClassName());

        Appointment stored = new ExamWebService().validateUser(passport, PASSWORD);
        assertEquals(1, stored.getStatus());
        assertEquals(3, stored.getUserType());
    }

    // A cédula already registered → the server's message, the form stays open.
    @Test
    public void signUpWithRegisteredCedulaShowsServerMessage() {
        Activity a = Robolectric.buildActivity(RegistroDoctorActivity.class).setup().get();
        // 1700000002 is the patient LoginTest logs in with, so the server refuses it as taken.
        fill(a, "0991234567", "1700000002");
        submit(a);
        assertEquals("La cédula ya se encuentra registrada", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // No activity started and not finishing: the user stays on the form to correct it.
        assertFalse(a.isFinishing());
    }
}
