/*
 * Logs in through the doctor and patient login screens against the test server. A helper types
 * both fields, clicks submit and waits until either a toast appears or the screen starts another
 * activity, returning that activity's intent or null. Refusals are checked by their toast text;
 * accepted logins by the home started, the login screen finishing and the user saved in the
 * session store.
 */
package com.fenrara.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenrara.ClinicTestSupport;
import com.fenrara.R;
import com.fenrara.helper.SessionStore;
import com.fenrara.main.MainActivityDoctor;
import com.fenrara.main.MainActivityPaciente;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in as doctor or patient. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        // Static and run once, so every test of the class talks to the same server.
        ClinicTestSupport.startServer();
    }

    /** Types the cédula and password, clicks "Ingresar" and waits for a toast or the next screen. */
    private static Intent login(Activity a, String ci, String password) {
        ((EditText) a.findViewById(R.id.txt_login_ci)).setText(ci);
        ((EditText) a.findViewById(R.id.txt_login_passwd)).setText(password);
        // Cleared so a toast from an earlier attempt cannot end the wait.
        ShadowToast.reset();
        a.findViewById(R.id.btn_submit).performClick();
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // Short-circuits: once a toast exists, started activities are not polled; after 15 seconds
        // with neither, null is returned.
        ClinicTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null
                || (next[0] = shadowOf(a).getNextStartedActivity()) != null, 15000);
        return next[0];
    }

    // Empty fields → the form's message; wrong password → the server's message; right ones →
    // session saved and that user's home.
    @Test
    public void logInAsDoctorOrPatient() {
        SessionStore store = ClinicTestSupport.sessionStore();
        store.clearSession();
        Activity doctorLogin = Robolectric.buildActivity(LoginDoctorActivity.class).setup().get();

        // An empty password is refused by the form itself, so no activity starts and null comes
        // back.
        assertNull(login(doctorLogin, "1700000001", ""));
        assertEquals("Ingrese su cédula y su contraseña", ShadowToast.getTextOfLatestToast());

        assertNull(login(doctorLogin, "1700000001", "Otra123!"));
        assertEquals("Cédula o contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        assertFalse(store.isLoggedIn());

        // Cédula 1700000001 is a doctor: user id 1, type 2.
        Intent home = login(doctorLogin, "1700000001", "Clave123!");
        assertEquals(MainActivityDoctor.class.getName(), home.getComponent().getClassName());
        assertTrue(doctorLogin.isFinishing());
        assertTrue(store.isLoggedIn());
        assertEquals(1, store.getUserId());
        assertEquals(2, store.getUserType());
        assertEquals("Ana Pérez", store.getUser().getName());

        store.clearSession();
        // The session is cleared first so the patient's values cannot be confused with the
        // doctor's.
        Activity patientLogin = Robolectric.buildActivity(LoginPacienteActivity.class).setup().get();
        home = login(patientLogin, "1700000002", "Clave123!");
        assertEquals(MainActivityPaciente.class.getName(), home.getComponent().getClassName());
        // Cédula 1700000002 is a patient: user id 2, type 3.
        assertEquals(2, store.getUserId());
        assertEquals(3, store.getUserType());
    }
}
