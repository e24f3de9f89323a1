/*
 * Runs the app once under Robolectric the way a launcher would and reports where it lands. start
 * calls ClinicTestSupport's startServer and signPackage and optionally logs in. It then builds the
 * manifest's launcher activity, waits for the next activity started, and builds that one too. The
 * nested Runner decides before the run whether native graphics can be enabled. start checks the
 * applied mode to choose between writing a PNG of the screen and printing why none was written.
 */
package com.fenrara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * The app's start as its host does it (not part of the test run; README: mvn test -Dtest=AppStart):
 * the stand-in server, then the launcher activity of the manifest. -Dstart.as=doctor or paciente
 * first logs in as the seeded user (stubs/server/seed.txt). Prints the screen reached and writes
 * target/start.png where Robolectric has native graphics for this machine (not Linux Arm).
 */
@RunWith(AppStart.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Robolectric's runner, with native graphics where Robolectric's native runtime (nativeruntime-dist-compat)
     * has its library for this machine: Linux x86_64, not Linux Arm.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            // Binding Properties hands Robolectric this copy of the system properties, with
            // robolectric.graphicsMode possibly added.
            super(testClass, defaultInjector().bind(Properties.class, propertiesWithGraphicsMode()).build());
        }

        private static Properties propertiesWithGraphicsMode() {
            Properties properties = new Properties();
            // The properties are copied rather than changed in place, so the JVM-wide system
            // properties stay untouched.
            properties.putAll(System.getProperties());
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            // For example, Linux on amd64 gives
            // native/linux/x86_64/librobolectric-nativeruntime.so, because mapLibraryName adds the
            // lib prefix and the .so suffix there.
            String library = "native/" + (os.startsWith("mac") ? "mac" : os.startsWith("windows") ? "windows" : "linux") + "/"
                    + System.getProperty("os.arch").replace("amd64", "x86_64") + "/" + System.mapLibraryName("robolectric-nativeruntime");
            // When the resource is missing, the mode stays unset and Robolectric keeps its
            // default. start then prints the no-image message.
            if (Runner.class.getClassLoader().getResource(library) != null) {
                properties.setProperty("robolectric.graphicsMode", GraphicsMode.Mode.NATIVE.name());
            }
            return properties;
        }
    }

    @Test
    public void start() throws Exception {
        ClinicTestSupport.startServer();
        ClinicTestSupport.signPackage();
        Application app = RuntimeEnvironment.getApplication();
        // The default is empty, which skips the login. Any value other than doctor logs in with
        // the second id.
        String as = System.getProperty("start.as", "");
        if (!as.isEmpty()) {
            ClinicTestSupport.logInAs(as.equals("doctor") ? "1700000001" : "1700000002");
        }
        // The LAUNCHER activity is read from the manifest instead of naming a class, so a change
        // of launcher activity is followed.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the launcher activity goes
        // through its full startup.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // the splash waits 2 s before it routes
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the lambda keeps the one it
        // found. The one-element array is what lets the lambda write it.
        ClinicTestSupport.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        // If no activity was started within the wait, the launcher activity itself is reported and
        // drawn.
        if (next[0] != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
            ClinicTestSupport.waitUntil(() -> false, 3000); // let the screen's requests answer
        }
        System.out.println("Pantalla alcanzada: " + activity.getClass().getName());
        // Reads the mode Robolectric applied to this run, which reflects the property that Runner
        // set.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("No se escribió imagen: Robolectric no trae gráficos nativos para " + System.getProperty("os.name")
                    + " " + System.getProperty("os.arch"));
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The qualifiers above give a 360x640 dp screen at xhdpi, which is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        // try-with-resources closes the file even if compress throws. The target folder must
        // already exist.
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Imagen de la pantalla: " + out.getAbsolutePath());
    }
}
