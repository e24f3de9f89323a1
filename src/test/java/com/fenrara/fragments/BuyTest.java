/*
 * Drives the doctor's buy flow through the real screens and checks which SOAP calls the server
 * accepted. A CookieHandler installed as the JVM default is handed each request's headers before
 * sending and the response headers after, so it can record the SOAPAction of every call answered
 * with 200. Each test opens the doctor home, walks to the CD purchase form with helpers that
 * always act on the fragment now shown, and then fills and submits the form.
 */
package com.fenrara.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fenrara.ClinicTestSupport;
import com.fenrara.R;
import com.fenrara.main.MainActivityDoctor;
import com.fenrara.main.fragments.UnderConstructionFragment;
import com.fenrara.ui.DoctorMainFragment;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The doctor buys from the buy menu. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    /**
     * The SOAP operations the server answered with 200, seen from the connection (the stand-in
     * server keeps purchases but has no route to read them back).
     */
    static final class AnsweredSoap extends CookieHandler {
        /**
         * Synchronized because the connection calls put on the app's background threads while the
         * test thread reads the list.
         */
        final List<String> actions = Collections.synchronizedList(new ArrayList<>());
        /**
         * Carries the action from get to the put of the same request, and being per thread it
         * keeps concurrent connections from swapping actions.
         */
        private final ThreadLocal<String> action = new ThreadLocal<>();

        @Override
        public Map<String, List<String>> get(URI uri, Map<String, List<String>> request) {
            // Null when the request has no SOAPAction header, which leaves nothing to record for
            // it.
            List<String> soapAction = request.get("SOAPAction");
            action.set(soapAction == null ? null : soapAction.get(0));
            // An empty map adds no cookies to the request.
            return Collections.emptyMap();
        }

        @Override
        public void put(URI uri, Map<String, List<String>> response) {
            // The null key of the response header map holds the status line, such as "HTTP/1.1 200
            // OK", which contains " 200 ".
            List<String> status = response.get(null);
            if (action.get() != null && status != null && status.get(0).contains(" 200 ")) {
                actions.add(action.get());
            }
        }
    }

    private final AnsweredSoap soap = new AnsweredSoap();
    private MainActivityDoctor activity;

    @Before
    public void setUp() throws Exception {
        ClinicTestSupport.loginDoctor();
        activity = ClinicTestSupport.openDoctorHome();
        // Installed after the home is open, so calls made while opening it are not recorded and
        // the list holds only what the test's own steps send.
        CookieHandler.setDefault(soap);
    }

    @After
    public void tearDown() {
        // The default handler is JVM-wide, so it is removed to keep later tests from recording
        // into this one.
        CookieHandler.setDefault(null);
    }

    private Fragment current() {
        return ClinicTestSupport.shownFragment(activity);
    }

    private void click(int id) {
        // Looks up the view in whatever fragment is shown at the moment of the click, so it
        // follows each navigation.
        current().getView().findViewById(id).performClick();
    }

    /** Home "Compra" → buy menu → its first button, the CD of a study. */
    private void openBuyCd() {
        click(R.id.btn_compra);
        // The home's buy button shows an UnderConstructionFragment as the buy menu; waitUntil
        // gives false after 15 seconds and fails the test.
        assertTrue(ClinicTestSupport.waitUntil(() -> current() instanceof UnderConstructionFragment, 15000));
        click(R.id.btn_opcion1);
        assertTrue(ClinicTestSupport.waitUntil(() -> current() instanceof BuyCdFragment, 15000));
    }

    private void fill(String name, String ci) {
        ((TextView) current().getView().findViewById(R.id.txt_nombre)).setText(name);
        ((TextView) current().getView().findViewById(R.id.txt_ci)).setText(ci);
    }

    @Test
    public void buyFromTheMenuReachesTheServer() {
        openBuyCd();
        fill("Luis Mora", "1700000002");
        click(R.id.btn_submit);
        assertTrue(ClinicTestSupport.waitUntil(() -> "Compra enviada satisfactoriamente".equals(ShadowToast.getTextOfLatestToast())
                && current() instanceof DoctorMainFragment, 15000));
        // Exactly one accepted SingleBuy call; a repeated submission or any other accepted call
        // makes the lists differ.
        assertEquals(Collections.singletonList("SingleBuy"), soap.actions);
    }

    @Test
    public void buyCdNeedsBothNameAndCedula() {
        openBuyCd();
        fill("Luis Mora", "");
        click(R.id.btn_submit);
        assertEquals("Debe ingresar el nombre y la cédula ", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        fill("", "1700000002");
        click(R.id.btn_submit);
        assertEquals("Debe ingresar el nombre y la cédula ", ShadowToast.getTextOfLatestToast());
        // Waits half a second on a condition that never holds, giving any request a submit might
        // have started time to arrive before checking that none did.
        ClinicTestSupport.waitUntil(() -> false, 500);
        assertTrue(current() instanceof BuyCdFragment);
        assertTrue(soap.actions.isEmpty());
    }
}
