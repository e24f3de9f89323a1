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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as its host does it (not part of the test run; README: mvn test -Dtest=AppStart):
 * the stand-in server, then the launcher activity of the manifest. -Dstart.as=doctor or paciente
 * first logs in as the seeded user (stubs/server/seed.txt). Prints the screen reached and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ClinicTestSupport.startServer();
        ClinicTestSupport.signPackage();
        Application app = RuntimeEnvironment.getApplication();
        String as = System.getProperty("start.as", "");
        if (!as.isEmpty()) {
            ClinicTestSupport.logInAs(as.equals("doctor") ? "1700000001" : "1700000002");
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // the splash waits 2 s before it routes
        Intent[] next = new Intent[1];
        ClinicTestSupport.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        if (next[0] != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
            ClinicTestSupport.waitUntil(() -> false, 3000); // let the screen's requests answer
        }
        System.out.println("Pantalla alcanzada: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Imagen de la pantalla: " + out.getAbsolutePath());
    }
}
