package host;

import android.app.Activity;
import android.view.View;

import cn.ralvonex.bbs.AppRun;
import cn.ralvonex.bbs.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The host that runs the app under Robolectric here: starts the forum server stand-in, points the
 * app's server setting at it, starts the launcher as the home screen does, and prints what the
 * screens show. Run by `mvn -B -q test-compile exec:exec@start-app`.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void main(final String[] args) {
        final Result result = new JUnitCore().run(Launch.class);
        for (final Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // the server stand-in's threads would keep the process alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static final class Launch {

        @Test
        public void start() {
            final Activity main = AppRun.launch();
            final View screen = main.getWindow().getDecorView();
            // the splash shows its buttons once its start-up work is done
            AppRun.waitFor(() -> main.findViewById(R.id.llLogin).getVisibility() == View.VISIBLE);
            print("First screen", AppRun.texts(screen));

            main.findViewById(R.id.btn_visit).performClick();
            AppRun.idle();
            // page 1, the hot list: loaded, or its page shows why not
            final View hotPage = (View) main.findViewById(R.id.pull_refresh_list).getParent();
            AppRun.waitFor(() -> hotPage.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE
                    || hotPage.findViewById(R.id.retry_layout).getVisibility() == View.VISIBLE);
            final List<String> texts = AppRun.texts(main.findViewById(R.id.upbar));
            texts.addAll(AppRun.texts(hotPage));
            print("After tapping " + main.getString(R.string.ui_visit), texts);
        }

        private static void print(final String title, final List<String> texts) {
            System.out.println(title + ":");
            for (final String text : texts) {
                System.out.println("  " + text);
            }
        }
    }
}
