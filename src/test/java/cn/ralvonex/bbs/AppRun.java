package cn.ralvonex.bbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.bar.BarItemProvider;
import cn.ralvonex.bbs.photo.ListenerRegistry;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.session.SessionManager;

import forumserver.ForumServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test support: the forum server stand-in, the app's start, and waiting for its work. */
public final class AppRun {
    private static ForumServer server;
    private static Object application;

    private AppRun() {
    }

    /**
     * The server of this test (a new one, from the seed, for each test's application), on the port
     * of the default address (any free port when that one is taken); the app is pointed at it.
     */
    public static synchronized ForumServer server() {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            newProcess();
            if (server != null) {
                server.stop();
            }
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

    /**
     * Each test's application is a new process of the app, but the classes stay loaded: this clears
     * what a process keeps in static fields (the user, listeners of earlier activities, the toast).
     */
    private static void newProcess() {
        set(SessionManager.class, "userRef", new AtomicReference<>());
        set(EventDispatcher.class, "instance", null);
        set(ListenerRegistry.class, "instance", null);
        set("cn.ralvonex.util.ToastUtils", "toast", null);
        set("cn.ralvonex.util.ToastUtils", "context", null);
        set(BarItemProvider.class, "cachedLists", new AtomicReferenceArray<>(2));
        set(PostActivity.class, "pendingText", null);
    }

    private static void set(final Object type, final String name, final Object value) {
        try {
            final Field field = (type instanceof Class ? (Class<?>) type : Class.forName((String) type))
                    .getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
