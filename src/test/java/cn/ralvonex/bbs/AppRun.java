package cn.ralvonex.bbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralvonex.app.AppSession;

import forumserver.ForumServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test support: the forum server stand-in, the app's start, and waiting for its work. */
public final class AppRun {
    private static ForumServer server;

    private AppRun() {
    }

    /**
     * The one server of the test run, on the port of the default address (any free port when that
     * one is taken); the app is pointed at it.
     */
    public static synchronized ForumServer server() {
        if (server == null) {
            try {
                server = ForumServer.start(8765);
            } catch (final java.io.IOException e) {
                try {
                    server = ForumServer.start(0);
                } catch (final java.io.IOException again) {
                    throw new AssertionError(again);
                }
            }
        }
        AppSession.saveSetting(RuntimeEnvironment.getApplication(), "server_url",
                "http://localhost:" + server.getPort() + "/");
        return server;
    }

    /** Starts the launcher as the home screen does and returns the activity it hands on to. */
    public static Activity launch() {
        server();
        final Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return start(shadowOf(splash).getNextStartedActivity());
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(final Intent intent) {
        try {
            final Class<T> type = (Class<T>) Class.forName(
                    RuntimeEnvironment.getApplication().getPackageManager()
                            .resolveActivity(intent, 0).activityInfo.name);
            final ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (final ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background work goes on meanwhile). */
    public static void waitFor(final Callable<Boolean> condition) {
        final long end = System.nanoTime() + 20_000_000_000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out");
                }
                idle();
                Thread.sleep(20);
            }
        } catch (final AssertionError e) {
            throw e;
        } catch (final Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the view tree shows. */
    public static List<String> texts(final View view) {
        final List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(final View view, final List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
