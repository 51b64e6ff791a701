/*
 * Drives the settings screen end to end under Robolectric. Each test launches the app through
 * AppRun and opens the settings screen from the main screen's bar popup. It then acts on the
 * option list by matching row texts, which are rendered fresh from the adapter. Choices and
 * toggles are checked on screen and again after restartApp builds a new application over the same
 * base context and reloads ReaderSettings. The other tests follow the about, clear-cache, feedback
 * and update flows against the server from AppRun.server(), waiting on dialogs, toasts and
 * background tasks with AppRun.waitFor and AppRun.idle.
 */
package cn.ralvonex.bbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.bbs.widget.AutoUpdateDialog;
import cn.ralvonex.cache.CacheUris;
import cn.ralvonex.cache.ObjectCache;
import cn.ralvonex.setting.ImageMode;
import cn.ralvonex.setting.Orientation;
import cn.ralvonex.util.PicturePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Settings, about, feedback and the update check, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Clicks the list row that shows the given text. */
    static void clickRow(final ListView list, final String text) {
        // Rows are built by the adapter with no convertView, so every row can be matched, not only
        // those laid out on screen. A row matches when its text list holds an element equal to the
        // label, not merely one containing it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                // Idling lets the dialog, activity start or redraw caused by the click settle
                // before the caller looks at the result.
                AppRun.idle();
                return;
            }
        }
        // An unknown label fails the test here instead of leaving the click silently undone.
        throw new AssertionError("no row " + text);
    }

    /** The texts of the list's rows as the adapter makes them. */
    static List<String> rows(final ListView list) {
        // Each row adds its text list's toString, one per line, such as "[图片显示, 大图]". Splitting on
        // newlines then gives one such string per row, which is the form the tests compare
        // against.
        final StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(AppRun.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return Arrays.asList(all.toString().split("\n"));
    }

    /** Whether the toggle row with this title shows a ticked box. */
    static boolean ticked(final ListView list, final String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains(title)) {
                // The matching row must hold a CheckBox with id checkbox; a row without one makes
                // the cast or isChecked throw.
                return ((CheckBox) row.findViewById(R.id.checkbox)).isChecked();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The main screen's bar popup, messages item: the settings screen. */
    static OptionActivity openSettings(final Activity main) {
        // When btn_visit is still on screen it is clicked first, so this helper works both before
        // and after the main screen has been entered.
        if (main.findViewById(R.id.btn_visit) != null) {
            Ui.click(main, R.id.btn_visit);
        }
        main.findViewById(R.id.action_item_menu).performClick();
        AppRun.idle();
        // tapMenuItem matches the BarItem title exactly and fails if no item has it.
        Ui.tapMenuItem("消息");
        // Robolectric only records the intent the menu item starts; AppRun.start builds and runs
        // that activity, typed by the caller's expected return type.
        return AppRun.start(shadowOf(main).getNextStartedActivity());
    }

    /** Opens the row's choice dialog, checks its title and entries, and picks one. */
    static void choose(final ListView list, final String title, final int labels, final String pick) {
        clickRow(list, title);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title must show the same label as the row that opened it.
        assertTrue(AppRun.texts(dialog.findViewById(R.id.title)).contains(title));
        final ListView entries = dialog.findViewById(R.id.list_select);
        // The entries must equal the string-array resource in order and count, so a reordered,
        // extra or missing label fails.
        final String[] expected = list.getResources().getStringArray(labels);
        final String[] shown = new String[entries.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = (String) entries.getAdapter().getItem(i);
        }
        assertArrayEquals(expected, shown);
        clickRow(entries, pick);
        // Picking an entry is expected to dismiss the choice dialog on its own.
        assertFalse(dialog.isShowing());
    }

    /** A restart: a new application object, whose own context makes the settings anew. */
    static void restartApp() {
        // The anonymous subclass reuses the old application's base context, so it reads the same
        // stored preferences.
        final Application old = RuntimeEnvironment.getApplication();
        new MiniApplication() {
            {
                // Runs in the instance initializer, so the base context is attached before
                // onCreate loads anything.
                attachBaseContext(old.getBaseContext());
            }

            @Override
            public Context getApplicationContext() {
                // Returning itself makes code that asks for the application context during
                // onCreate get this new object rather than the old one.
                return this;
            }
        }.onCreate();
    }

    @Test
    public void settingsAreSavedAndReachOpenScreens() {
        final Activity main = AppRun.launch();
        final OptionActivity options = openSettings(main);
        final ListView list = options.findViewById(R.id.option_list);
        // Kept so the test can prove later that the restart built a new settings object instead of
        // reusing this one.
        final ReaderSettings before = (ReaderSettings) AppSession.getSettings();

        choose(list, "图片显示", R.array.picmodesetting, "大图");
        choose(list, "字体大小", R.array.fontsize, "大");
        choose(list, "屏幕方向", R.array.orientation, "横屏");
        // the orientation reaches the screens that are open, at once
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, options.getRequestedOrientation());
        // Each toggle is flipped once from whatever state it had, so the test holds whatever the
        // defaults are; was records each prior state.
        final String[] toggles = {"音量键翻页", "点击翻页", "只看楼主", "过滤短回复", "自动检查更新"};
        final boolean[] was = new boolean[toggles.length];
        for (int i = 0; i < toggles.length; i++) {
            was[i] = ticked(list, toggles[i]);
            clickRow(list, toggles[i]);
            assertEquals(toggles[i], !was[i], ticked(list, toggles[i]));
        }
        // The failure message lists all rows; each expected entry is a row's title followed by its
        // newly chosen value.
        assertTrue(rows(list).toString(), rows(list).containsAll(Arrays.asList(
                "[图片显示, 大图]", "[字体大小, 大]", "[屏幕方向, 横屏]")));

        restartApp();
        final ReaderSettings after = (ReaderSettings) AppSession.getSettings();
        // A different instance shows the values below were reloaded from storage, not read back
        // from memory.
        assertNotSame(before, after);
        assertEquals(ImageMode.BIG, after.getViewPicMode());
        // Font size comes back as the string "BIG", while picture mode and orientation come back
        // as enums.
        assertEquals("BIG", after.getFontSize());
        assertEquals(Orientation.LANDSCAPE, after.getOrientation());
        // The getters are listed in the same order as the toggles array, so index i compares the
        // same setting.
        final boolean[] now = {after.isVolumeKeyScroll(), after.isClickScroll(), after.isShowOwnerOnly(),
                after.isFilterArticle(), after.isAutoVersionCheck()};
        for (int i = 0; i < toggles.length; i++) {
            assertEquals(toggles[i], !was[i], now[i]);
        }
    }

    @Test
    public void aboutScreenShowsTheVersion() {
        final OptionActivity options = openSettings(AppRun.launch());
        final ListView list = options.findViewById(R.id.option_list);
        clickRow(list, "关于");
        final Activity about = AppRun.start(shadowOf(options).getNextStartedActivity());
        // The exact text "版本：1.0" must be one of the window's texts.
        assertTrue(AppRun.texts(about.getWindow().getDecorView()).contains("版本：1.0"));
    }

    @Test
    public void clearCacheRemovesFilesAndCacheRows() throws Exception {
        final OptionActivity options = openSettings(AppRun.launch());
        final ListView list = options.findViewById(R.id.option_list);
        // A 2 KB file at the cache path the app derives for a picture URL, plus one ObjectCache
        // row, give the clear action something to delete.
        final File picture = new File(PicturePathUtils.getUrlCachePath(options, "http://localhost/pic/1.jpg"));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[2048]);
        }
        ObjectCache.saveObject(options, "hot", "cached");
        // count queries the caches content URI, so this checks that the saved object produced at
        // least one provider row.
        assertTrue(count(options) > 0);

        clickRow(list, "清除缓存");
        final Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("确定清除缓存吗？"));
        // Nothing is removed until the confirmation button is clicked.
        confirm.findViewById(R.id.confirm).performClick();
        // Clearing finishes asynchronously, so the test polls until the file and every cache row
        // are both gone.
        AppRun.waitFor(() -> !picture.exists() && count(options) == 0);
        // Afterwards the row reports a cache size of 0B.
        assertTrue(rows(list).contains("[清除缓存, 0B]"));
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        final OptionActivity options = openSettings(AppRun.launch());
        clickRow((ListView) options.findViewById(R.id.option_list), "意见反馈");
        final FeedbackActivity feedback = AppRun.start(shadowOf(options).getNextStartedActivity());
        // The length of the server's feedback array before submitting is the index at which the
        // new entry must appear.
        final int before = AppRun.server().getFeedback().length();
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("qq 12345");
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.action_item_reply).performClick();
        // The screen finishing is the sign that the submit completed.
        AppRun.waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        final JSONObject sent = AppRun.server().getFeedback().getJSONObject(before);
        assertEquals("qq 12345", sent.getString("contact"));
        assertEquals("希望增加夜间模式", sent.getString("content"));
        // No type was chosen in this test, yet the sent entry must carry "experience".
        assertEquals("experience", sent.getString("type"));
    }

    @Test
    public void feedbackWithAnEmptyFieldIsRefused() throws Exception {
        final OptionActivity options = openSettings(AppRun.launch());
        clickRow((ListView) options.findViewById(R.id.option_list), "意见反馈");
        final FeedbackActivity feedback = AppRun.start(shadowOf(options).getNextStartedActivity());
        final int before = AppRun.server().getFeedback().length();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("内容");
        feedback.findViewById(R.id.action_item_reply).performClick();
        // Contact is checked: with only the content filled, the missing-contact toast shows.
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("qq 12345");
        ((EditText) feedback.findViewById(R.id.et_content)).setText("");
        feedback.findViewById(R.id.action_item_reply).performClick();
        // With the contact filled and the content emptied, the missing-content toast shows
        // instead.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // Idling runs any queued work, so the open screen and unchanged feedback count below show
        // that neither attempt reached the server.
        AppRun.idle();
        assertFalse(feedback.isFinishing());
        assertEquals(before, AppRun.server().getFeedback().length());
    }

    @Test
    public void offeredUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Mounted external storage, with block counts registered for its directory, gives the
        // download somewhere to write and values for space queries on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        final OptionActivity options = openSettings(AppRun.launch());
        // The server is set to offer a newer version before the manual check asks for one.
        AppRun.server().setUpdateOffered(true);
        clickRow((ListView) options.findViewById(R.id.option_list), "检查更新");
        // The check runs in the background; the wait ends once the newest dialog is an
        // AutoUpdateDialog.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoUpdateDialog);
        final Dialog update = ShadowDialog.getLatestDialog();
        final List<String> shown = AppRun.texts(update.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("发现新版本") && shown.toString().contains("新版本：1.1"));
        update.findViewById(R.id.action).performClick();
        AppRun.waitFor(() -> AppRun.texts(update.findViewById(R.id.status)).contains("下载完成"));
        // Advancing the main looper by a second lets delayed work after the download run, so the
        // dialog can close and the installer start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(update.isShowing());
        // The install intent is read from the application's shadow, not the settings activity's.
        final Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        final File apk = new File(install.getData().getPath());
        // The package must be saved under the external storage root as ralvonex/bbs-1.1.apk.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ralvonex/bbs-1.1.apk"), apk);
        // The saved file is opened as a zip, and its version.txt must read "1.1" with a trailing
        // newline, so the served package was written out whole.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("1.1\n", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void withoutANewerVersionNoUpdateIsShown() {
        final OptionActivity options = openSettings(AppRun.launch());
        AppRun.server().setUpdateOffered(false);
        // The offer is restored in finally, so the server is left offering an update even when an
        // assertion here fails.
        try {
            clickRow((ListView) options.findViewById(R.id.option_list), "检查更新");
            final String message = options.getString(R.string.err_check_update_error);
            // A check with no newer version ends in the err_check_update_error toast.
            AppRun.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog() instanceof AutoUpdateDialog);
        } finally {
            AppRun.server().setUpdateOffered(true);
        }
    }

    /** Tasks run one after another: once a new one has ended, the earlier ones have too. */
    private static void afterTasks() {
        // A one-element array lets the anonymous task set a flag that the waiting lambda can read.
        final boolean[] done = {false};
        // AsyncTask.execute uses the serial executor, so by the time this empty task's
        // onPostExecute runs, tasks queued before it have finished their background work.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(final Void none) {
                done[0] = true;
            }
        }.execute();
        AppRun.waitFor(() -> done[0]);
    }

    @Test
    public void automaticUpdateCheckFollowsItsToggle() {
        // The offer is enabled before the first launch so that the automatic check can find it.
        AppRun.server().setUpdateOffered(true);
        final Activity main = AppRun.launch();
        Ui.login(main, "林间小溪", "xiaoxi123");
        afterTasks();
        // logged in, the next start checks on its own and shows the offered update
        final int before = ShadowDialog.getShownDialogs().size();
        final Activity again = AppRun.launch();
        afterTasks();
        // Exactly one new dialog must appear, and it must be the update dialog.
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        final Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof AutoUpdateDialog);
        // switched off in the settings, the next start shows none
        clickRow((ListView) openSettings(again).findViewById(R.id.option_list), "自动检查更新");
        assertFalse(AppSession.getSession().isAutoVersionCheck());
        AppRun.launch();
        afterTasks();
        // The newest dialog is still the one from the second launch, so the third start showed no
        // update dialog.
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    private static int count(final Context context) {
        // Counts every row under the caches content URI; try-with-resources closes the cursor.
        try (Cursor c = context.getContentResolver().query(CacheUris.getCachesUri(context), null, null, null, null)) {
            return c.getCount();
        }
    }
}
