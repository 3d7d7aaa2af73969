package it.vallatia.limet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import it.vallatia.limet.backend.WeatherServiceStub;

import org.robolectric.Robolectric;

/**
 * What the tests share: the weather service stand-in on the proxy port, waiting on the main
 * looper, and the host's part of starting an activity.
 */
public final class AppTest {

    private static WeatherServiceStub backend;

    private AppTest() {
    }

    /**
     * Starts the stand-in once for the whole test JVM (every Robolectric sandbox shares it).
     */
    public static synchronized void startBackend() throws IOException {
        if (System.getProperty("limet.backend.running") != null) {
            return;
        }
        try {
            backend = new WeatherServiceStub(Integer.getInteger("http.proxyPort"), Paths.get("stubs/backend/data")).start();
        } catch (BindException alreadyRunning) {
            // started by another sandbox's copy of this class
        }
        System.setProperty("limet.backend.running", "true");
    }

    /**
     * Takes the service away, as a dropped connection does; the next startBackend brings it back.
     */
    public static synchronized void stopBackend() {
        backend.stop();
        backend = null;
        System.clearProperty("limet.backend.running");
    }

    /**
     * A server in the stopped stand-in's place that takes connections and never answers, as a
     * stalled network does; close it before startBackend.
     */
    public static ServerSocket stalledServer() throws IOException {
        return new ServerSocket(Integer.getInteger("http.proxyPort"), 50, InetAddress.getLoopbackAddress());
    }

    /**
     * Runs the main looper, the clock moving on 10 ms a step as on a device (Picasso hands its
     * images on after a delay), until condition holds; fails after 15 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Does the host's part: creates and resumes the activity that from started last.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The first view of that class under root, depth first.
     */
    public static View findFirst(View root, Class<?> cls) {
        if (cls.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts of the views now shown under root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
