// The start command (see README): starts the stub server on this machine, points the app's
// server setting at it, then launches the app's launcher activity under Robolectric as Android
// would, running the services it starts and following the activities it opens to the home
// screen. Prints each activity reached and writes a PNG of the home screen.
package appserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final StubServer server = StubServer.startForApp();


    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Server: " + server.url());
        Activity current = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String home = app.getPackageName() + ".activities.MainActivity";
        long end = System.currentTimeMillis() + 60000;
        for (int settled = 0; settled < 40 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("Service: " + service.getComponent().getClassName());
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                // Unlike Android, which reuses a service that is already running, each start here
                // builds a fresh instance, runs create and one startCommand with start id 1, and
                // never destroys it.
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                // The activity being left is not paused or stopped, unlike Android, which pauses
                // it before the new one resumes, so several activities can stay resumed at once.
                current = launch(next);
            }
            if (current.getClass().getName().equals(home)) {
                settled++;
            }
        }
        View screen = current.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File(System.getProperty("screenshot", "target/home.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + current.getClass().getSimpleName() + ": " + png.getAbsolutePath());
        server.stop();
    }

    private static Activity launch(Intent intent) throws Exception {
        System.out.println("Activity: " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
