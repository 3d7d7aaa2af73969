/*
 * Finds the launcher activity through the package manager and builds it with Robolectric. It then
 * polls in 100 ms steps until the time runs out. On each step it advances the main looper and
 * checks whether the current activity has started another; if so, it builds that one and switches
 * to it, so the variable a always holds the screen on top. At the end it drains the looper, draws
 * that screen's decor view into a PNG and lists its visible texts.
 */
package it.vallatia.limet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the start command (mvn -Pstart test). Starts the weather service stand-in, launches
 * the app's LAUNCHER activity under Robolectric and does the host's part of opening each activity
 * the app starts, keeps the main looper running for -Dlimet.seconds, then writes
 * target/screenshots/start.png and prints the screen's texts. Its name matches no surefire
 * include, so a plain mvn test skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppTest.startBackend();
        // Defaults to 5 seconds when -Dlimet.seconds is not given.
        int seconds = Integer.getInteger("limet.seconds", 5);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first activity that matches. If the manifest declares no launcher activity,
        // get(0) throws.
        String cls = infos.get(0).activityInfo.name;
        System.out.println("[start] launcher activity: " + cls);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(cls);
        // setClassName makes the intent name its component, as the one a device sends at launch
        // does.
        Activity a = Robolectric.buildActivity(launcher, main.setClassName(RuntimeEnvironment.getApplication(), cls)).setup().get();

        // The deadline uses the wall clock. Each step also sleeps 100 ms, so the real and looper
        // clocks move about equally.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Only peeks and does not remove the intent, so openStarted can still take it with
            // getNextStartedActivity.
            Intent next = shadowOf(a).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("[start] the app starts " + next.getComponent().getClassName());
                // The earlier activity is not finished; only the newest one is followed from here
                // on.
                a = AppTest.openStarted(a);
            }
            Thread.sleep(100);
        }
        // Runs any tasks still queued, so the screenshot shows their effects.
        shadowOf(Looper.getMainLooper()).idle();

        View root = a.getWindow().getDecorView();
        // With the qualifiers w411dp and xhdpi (a 2x density), the width comes out at 822 px.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen: " + a.getClass().getName());
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
        System.out.println("[start] texts on screen:");
        // Lists only views that are visible and have text, depth first, in layout order.
        for (String t : AppTest.texts(root)) {
            System.out.println("  " + t);
        }
    }
}
