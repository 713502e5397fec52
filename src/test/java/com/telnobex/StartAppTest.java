/*
 * Drives a full cold start in one Robolectric test: the host is prepared first, then the launcher
 * activity named by the manifest is built, its pending jobs run, and the test waits for the
 * welcome dialog. The activity window and the dialog window are drawn one after the other onto one
 * bitmap, which is written out as a PNG.
 */
package com.telnobex;

import static com.telnobex.AppHost.app;
import static com.telnobex.AppHost.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.telnobex.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: the stand-in server runs, BaseApp starts, the
 * manifest's launcher activity opens with its timer service and jobs hosted, and what the first
 * screen shows is saved as a PNG whose path is printed. README: mvn -B -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartAppTest {

    @Test
    public void startsAndShowsTheFirstScreen() throws Exception {
        // Host setup happens before the activity is built, so the proxy, media info, clock and
        // bound timer service are ready when the start code uses them.
        AppHost.startServer();
        AppHost.registerMedia();
        AppHost.deviceClock();
        AppHost.hostTimerService();
        // Drops job schedulers left by earlier tests in the same JVM, so this start's enqueue
        // reaches the current application's scheduler.
        AppHost.clearJobEnqueuers();
        // Confirms Robolectric created the manifest's application class rather than a plain
        // Application.
        assertEquals(BaseApp.class, app().getClass());

        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its decor view is
        // laid out and has a size before drawing.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        AppHost.runPendingJobs();
        // The loop idles the main looper until the tagged fragment appears, failing after 500
        // tries.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("welcome") != null);
        DialogFragment welcome = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("welcome");

        View screen = activity.getWindow().getDecorView();
        View dialog = welcome.requireDialog().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Centres the dialog over the screen, e.g. a 600 px wide dialog on a 720 px wide screen
        // shifts (720 - 600) / 2 = 60 px right.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);

        // The relative path resolves against the JVM's working directory.
        File png = new File("target/start/first-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("first screen: " + png);
    }
}
