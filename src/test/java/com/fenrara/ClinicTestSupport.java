package com.fenrara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Runs the stand-in clinic server (stubs/server) in a JVM of its own, once for the whole test JVM,
 * and lets the main looper run while the app's AsyncTasks and Volley requests get their answers.
 */
public final class ClinicTestSupport {

    private ClinicTestSupport() {
    }

    public static synchronized void startServer() throws IOException {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return; // already running (test classes share the JVM, Robolectric sandboxes don't share statics)
        } catch (IOException notYet) {
            // start it below
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("clinic.classes", "target/test-classes"),
                "clinicserver.ClinicServer", System.getProperty("clinic.keystore"), "changeit",
                System.getProperty("clinic.seed")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        if (!"READY".equals(out.readLine())) {
            p.destroyForcibly();
            throw new IOException("the stand-in clinic server did not start");
        }
        // the server stops when its standard input closes, i.e. when this JVM ends
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
    }

    /** Gives the package the signing certificate an installed APK has (Robolectric's has none). */
    public static void signPackage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
