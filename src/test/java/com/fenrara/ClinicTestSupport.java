/*
 * Test helpers that the Robolectric suites share. startServer launches clinicserver.ClinicServer
 * in a separate JVM, at most once per test JVM, and the other helpers drive the app inside each
 * sandbox. Setup has a fixed order. The server must answer before logInAs, which calls the web
 * service directly and stores the returned user in the app's SessionStore, and that session must
 * exist before a home activity is built. Helpers that trigger UI work idle the main looper
 * afterwards, and waitUntil keeps idling it so replies from background threads reach the test
 * thread.
 */
package com.fenrara;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.fenrara.helper.SessionStore;
import com.fenrara.main.MainActivityDoctor;
import com.fenrara.main.MainActivityPaciente;
import com.fenrara.model.Appointment;
import com.fenrara.soap.ExamWebService;
import com.fenrara.util.Studio3D;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the stand-in clinic server (stubs/server) in a JVM of its own, once for the whole test JVM,
 * and lets the main looper run while the app's AsyncTasks and Volley requests get their answers.
 * Also the setup and steps the tests share: logging in as a seeded user (stubs/server/seed.txt),
 * opening a home screen, the drawer, the shown fragment, list rows.
 */
public final class ClinicTestSupport {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private ClinicTestSupport() {
    }

    /**
     * Synchronized so that two callers in this JVM cannot both pass the probe below and launch a
     * second process.
     */
    public static synchronized void startServer() throws IOException {
        // A connection to loopback port 80 that succeeds within 200 ms means a server is already
        // listening. Any IOException, including the timeout, falls through to the launch.
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return; // already running (test classes share the JVM, Robolectric sandboxes don't share statics)
        } catch (IOException notYet) {
            // start it below
        }
        // Uses the java binary of the JVM that runs the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The classpath defaults to target/test-classes when clinic.classes is unset. The keystore
        // and seed paths come from system properties. The server's stderr is inherited, so its
        // failures appear in the test log.
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("clinic.classes", "target/test-classes"),
                "clinicserver.ClinicServer", System.getProperty("clinic.keystore"), "changeit",
                System.getProperty("clinic.seed")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the server prints its first line. Any other line, or null at end of stream
        // if the process exited, kills the process and fails the setup.
        if (!"READY".equals(out.readLine())) {
            p.destroyForcibly();
            throw new IOException("the stand-in clinic server did not start");
        }
        // the server stops when its standard input closes, i.e. when this JVM ends
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
    }

    /** Gives the package the signing certificate an installed APK has (Robolectric's has none). */
    public static void signPackage() {
        // Overwrites the signatures in the package info Robolectric keeps for the app, so code
        // reading them finds one non-empty entry. Tests call this before building the doctor home.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time. With 15000 ms and 20 ms sleeps, the loop makes at most
        // about 750 rounds, and fewer when idling takes time. Each round runs the queued
        // main-looper tasks before checking, so a condition that is met after the first idle
        // returns without sleeping.
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep gives network and AsyncTask threads time to progress. An interrupt is
            // re-asserted and ends the wait as a failure.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * The same store the app reads, held by the Studio3D singleton, so tests see and clear the
     * app's own session.
     */
    public static SessionStore sessionStore() {
        return Studio3D.getInstance().getSessionStore();
    }

    /** Saves as the session the user the server answers for that cédula with the seeded password. */
    public static Appointment logInAs(String cedula) {
        // Runs synchronously on the test thread, so the server must already be up. The returned
        // user is saved as-is, with no null check.
        Appointment user = new ExamWebService().validateUser(cedula, "Clave123!");
        sessionStore().saveUser(user);
        return user;
    }

    /** The doctor has granted what the home screen asks for (DoctorHomeTest checks the refusals). */
    public static void grantDoctorHomePermissions() {
        // Granted on the application's shadow, so the permissions hold for every activity built
        // later in this sandbox.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Server up, package signed, home permissions granted, the seeded doctor logged in: ready for openDoctorHome(). */
    public static Appointment loginDoctor() throws IOException {
        // The order matters: validateUser needs the server, and the signature and permissions must
        // be in place before the caller builds the activity.
        startServer();
        signPackage();
        grantDoctorHomePermissions();
        return logInAs("1700000001");
    }

    /**
     * On a device (target SDK 23) the window gives a view the focus, as getCurrentFocus() reports;
     * Robolectric's activity answers getCurrentFocus() only with a view set on its shadow, so the
     * window's root view is set.
     */
    public static <A extends Activity> A withFocusedWindow(A activity) {
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView());
        return activity;
    }

    public static MainActivityDoctor openDoctorHome() {
        // setup() runs create, start, postCreate, resume and visible, so the home's first screen
        // is already attached when this returns.
        return withFocusedWindow(Robolectric.buildActivity(MainActivityDoctor.class).setup().get());
    }

    public static MainActivityPaciente openPatientHome() {
        return withFocusedWindow(Robolectric.buildActivity(MainActivityPaciente.class).setup().get());
    }

    /** The screen now in R.id.containerView. */
    public static Fragment shownFragment(FragmentActivity activity) {
        // Returns null when no fragment occupies that container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    public static void clickInShownFragment(FragmentActivity activity, int id) {
        // Throws NullPointerException when no fragment is shown or the id is not in its view. The
        // idle commits any fragment transaction that the click posted.
        shownFragment(activity).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void selectDrawerItem(FragmentActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_View)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the drawer's selection listener as a tap would. The idle
        // lets the resulting transaction finish before the caller inspects shownFragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String actionBarTitle(FragmentActivity activity) {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    /**
     * Waits until no loading dialog is open: a reply delivered after the test ends would run in the
     * next test (Volley's delivery is bound to the main looper, which Robolectric reuses).
     */
    public static boolean waitUntilLoadingDialogsClosed() {
        // Only ProgressDialog instances that are still showing count, and other dialogs are
        // ignored. The wait gives up after 15 s.
        return waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()), 15000);
    }

    /** The text a row of the list shows in the given view. */
    public static String rowText(ListView list, int position, int id) {
        // Binds a fresh row (convertView null) instead of reading on-screen children, so it works
        // for positions that are not laid out. It throws ClassCastException if the id is not a
        // TextView.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Position of the row showing the text in the given view, -1 if none. */
    public static int findRow(ListView list, int id, String text) {
        // Scans from the top and inflates a row per step. With duplicate texts, the first match
        // wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText(list, i, id).equals(text)) {
                return i;
            }
        }
        return ListView.INVALID_POSITION;
    }

    public static void tapRow(ListView list, int position) {
        // Passes a freshly bound row, with the position doubling as the id, so listeners that read
        // the id receive the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the middle of the child, as a finger on the parent does. */
    public static void tapChild(View parent, View child) {
        // Coordinates are in the parent's space. A child with left 100 and width 50 gives x = 100
        // + 25 = 125.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart reach the parent as a short tap, not a
        // drag.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 10-digit cédula no other test uses. */
    public static String freshCedula() {
        // The remainder lies in [0, 9e9) when nanoTime is non-negative, so the result falls in
        // 1,000,000,000..9,999,999,999. For example, nanoTime 12,345,678,901,234 leaves
        // 6,678,901,234, which gives 7,678,901,234.
        return String.valueOf(1_000_000_000L + System.nanoTime() % 9_000_000_000L);
    }

    public static JSONArray readJsonArray(String url) throws Exception {
        // Reads the whole body over a plain URL connection, outside Volley. A body that is not a
        // JSON array throws JSONException.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Gives the app a request queue that records the URL of each of its requests and answers them
     * with the JSON given (replies the stand-in server never gives) or, when it is null, from the server.
     */
    public static List<String> interceptRequests(String json) throws Exception {
        // Volley's dispatcher threads add URLs while the test thread reads them, so the list must
        // tolerate concurrent access.
        List<String> urls = new CopyOnWriteArrayList<>();
        // Used only when json is null, to send the request over HTTP to the host its URL names.
        Network server = new BasicNetwork(new HurlStack());
        // The lambda is the queue's Network, so it sees every request on a dispatcher thread and
        // records the URL before answering. NoCache means no request is answered from a cache
        // instead.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            urls.add(request.getUrl());
            // A fixed reply gives every request the same bytes with status 200, whatever its URL.
            return json == null ? server.performRequest(request) : new NetworkResponse(json.getBytes(StandardCharsets.UTF_8));
        });
        // start() launches the dispatcher threads; without it, queued requests would never run.
        queue.start();
        // Reflection replaces the singleton's private requestQueue field, so only requests made
        // through the field afterwards go through this queue. Code still holding the previous
        // queue keeps using it.
        Field field = Studio3D.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        field.set(Studio3D.getInstance(), queue);
        // The list is live: it keeps growing as the app makes requests.
        return urls;
    }
}
