/*
 * Tests where the app goes at launch: the splash screen's routing and the role chooser's buttons.
 * The server is started once for the whole class. Each test sets the stored session through
 * sessionStore, starts an activity and reads the Intent it started from the application's shadow.
 * The splash opens its target after a timer and also checks the session with the server in the
 * background. So the tests wait for the Intent and check the session's state afterwards.
 */
package com.fenrara.main;

import static com.fenrara.ClinicTestSupport.sessionStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenrara.ClinicTestSupport;
import com.fenrara.R;
import com.fenrara.login.LoginDoctorActivity;
import com.fenrara.login.LoginPacienteActivity;
import com.fenrara.model.Appointment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch and the role chooser, and the splash's routing by stored user type. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Static and run once, so all tests in the class share one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        ClinicTestSupport.startServer();
    }

    /** Starts the splash and returns the screen it opens once its 2 s timer has passed. */
    private static Intent splash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The lambda stores its result in a one-element array, because a lambda cannot assign a
        // local variable. The value has to be kept from the same call that tested it, since
        // getNextStartedActivity removes the Intent it returns.
        ClinicTestSupport.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, 15000);
        // The result of waitUntil is not checked here; this assertion supplies the failure message
        // instead.
        assertNotNull("the splash opened no screen", next[0]);
        return next[0];
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    // No session → chooser; doctor session → doctor home, exam count refreshed from
    // validar/user/{id}; a session the server does not know → cleared and back to the chooser.
    @Test
    public void launchRoutesAndValidatesTheSession() {
        // With the session cleared, the splash must open the role chooser.
        sessionStore().clearSession();
        assertEquals(MainActivity.class.getName(), target(splash()));

        Appointment doctor = ClinicTestSupport.logInAs("1700000001");
        // A count of -1 cannot be a real exam count. Seeing it become equal to the doctor's count
        // therefore proves the splash fetched a fresh value.
        sessionStore().setNumExam(-1);
        assertEquals(MainActivityDoctor.class.getName(), target(splash()));
        assertTrue("exam count not refreshed",
                ClinicTestSupport.waitUntil(() -> sessionStore().getNumExam() == doctor.getExamCount(), 15000));
        assertTrue(sessionStore().isLoggedIn());

        // Id 987654321 is not known to the server, and user type 2 routes to the doctor home.
        sessionStore().saveUser(new Appointment(987654321, "Nadie", "nadie@example.com", 2, 1, 0, ""));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // routed by the stored type first; the server's answer may come in the same looper turn
        assertTrue("unknown user not sent to the chooser", ClinicTestSupport.waitUntil(() -> {
            // peek is used so that polling leaves the started Intents in place for the two reads
            // below.
            Intent latest = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return latest != null && target(latest).equals(MainActivity.class.getName());
        }, 15000));
        // The Intents come back newest first. This read removes the chooser Intent started after
        // the server's answer. The next read returns the doctor home Intent that the stored type
        // started earlier.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivityDoctor.class.getName(), target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        // The unknown user's session must have been cleared.
        assertFalse(sessionStore().isLoggedIn());
    }

    // The chooser's buttons open the doctor and the patient login.
    @Test
    public void roleChooserOpensEachLogin() {
        Activity chooser = Robolectric.buildActivity(MainActivity.class).setup().get();
        chooser.findViewById(R.id.btn_doctor).performClick();
        assertEquals(LoginDoctorActivity.class.getName(),
                target(shadowOf(chooser).getNextStartedActivity()));
        // The doctor button also finishes the chooser. The patient button is only checked for
        // which screen it opens.
        assertTrue(chooser.isFinishing());

        chooser = Robolectric.buildActivity(MainActivity.class).setup().get();
        chooser.findViewById(R.id.btn_paciente).performClick();
        assertEquals(LoginPacienteActivity.class.getName(),
                target(shadowOf(chooser).getNextStartedActivity()));
    }

    // The stored user type picks the home; unknown types get the contact toast and the
    // chooser, with the session kept. User id 1 keeps the background validation valid.
    @Test
    public void splashRoutesByStoredUserType() {
        // The types and homes arrays line up by index. Types 1, 2, 6, 8 and 9 go to the doctor
        // home, 3 to the patient home, and 5 to the chooser.
        int[] types = {1, 2, 6, 8, 9, 3, 5};
        Class<?>[] homes = {MainActivityDoctor.class, MainActivityDoctor.class, MainActivityDoctor.class,
                MainActivityDoctor.class, MainActivityDoctor.class, MainActivityPaciente.class, MainActivity.class};
        for (int k = 0; k < types.length; k++) {
            sessionStore().saveUser(new Appointment(1, "Ana Pérez", "ana.perez@example.com", types[k], 1, 0, ""));
            assertEquals("type " + types[k], homes[k].getName(), target(splash()));
        }
        // Only the last type, 5, goes to the chooser, so the latest toast must be the contact
        // message it shows. The session must still be stored afterwards.
        assertEquals("Contactar a Clinica Ejemplo", ShadowToast.getTextOfLatestToast());
        assertTrue(sessionStore().isLoggedIn());
    }
}
