package cn.ralvonex.bbs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.ralvonex.api.ApiClient;
import cn.ralvonex.api.UserApi;
import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.model.NoteReply;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.UserAccount;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** A user's steps for the reader, compose and picture tests. */
final class Ui {
    private static long time;

    private Ui() {
    }

    /** The app's start on a device with storage. */
    static Activity launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return AppRun.launch();
    }

    /** The splash's "登录" shows the login form on the main screen. */
    static View loginForm(Activity main) {
        click(main, R.id.login);
        return main.findViewById(R.id.loginview);
    }

    /** Types the name and password into a login form (main screen or login screen) and taps its button. */
    static void typeLogin(View form, String name, String password) {
        ((EditText) form.findViewById(R.id.username_edit)).setText(name);
        ((EditText) form.findViewById(R.id.password_edit)).setText(password);
        form.findViewById(R.id.login).performClick();
    }

    /** Logs in on the main screen's form and waits for the pages. */
    static void login(Activity main, String name, String password) {
        typeLogin(loginForm(main), name, password);
        AppRun.waitFor(main.findViewById(R.id.viewPager)::isShown);
    }

    static void click(Activity activity, int id) {
        AppRun.waitFor(activity.findViewById(id)::isShown);
        activity.findViewById(id).performClick();
        AppRun.idle();
    }

    /** The first shown view of that type under the view. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows the main screen's page (1: hot threads), taps its row of that title, opens the reader. */
    static ForumNoteNewActivity open(Activity main, int page, String title) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        AppRun.waitFor(pager::isShown);
        pager.setCurrentItem(page);
        ListView[] list = new ListView[1];
        AppRun.waitFor(() -> {
            View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
            list[0] = root == null ? null : find(root, ListView.class);
            return list[0] != null && position(list[0], title) >= 0;
        });
        click(list[0], position(list[0], title));
        ForumNoteNewActivity reader = AppRun.start(shadowOf(main).getNextStartedActivity());
        waitShown(reader, title);
        return reader;
    }

    /** A tap on the row at this position (laid out on the screen). */
    static void click(AbsListView list, int position) {
        list.setSelection(position);
        AppRun.idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    /** The position of the thread of that title in the list, or -1. */
    static int position(AbsListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof NoteSummary && title.equals(((NoteSummary) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    static List<String> texts(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    static void waitShown(Activity activity, String text) {
        AppRun.waitFor(() -> texts(activity).stream().anyMatch(t -> t.trim().equals(text)));
    }

    /** The texts of the replies in the reader's list, shown or scrolled away. */
    static List<String> replies(Activity reader) {
        ListView list = reader.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof NoteReply) {
                out.add(((NoteReply) list.getItemAtPosition(i)).getContent());
            }
        }
        return out;
    }

    static void waitReply(Activity reader, String text) {
        AppRun.waitFor(() -> replies(reader).contains(text));
    }

    /** The shown row of the list that holds that text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + AppRun.texts(list));
    }

    /** Taps the item with this title in the bar popup that shows. */
    static void tapMenuItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = popup.getContentView().findViewById(R.id.popupList);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(((BarItem) items.getAdapter().getItem(i)).getTitle())) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError(title);
    }

    /** Taps the reader's menu button, then the popup's item of that title. */
    static void menu(Activity reader, String item) {
        reader.findViewById(R.id.topbar_menu_btn).performClick();
        AppRun.idle();
        tapMenuItem(item);
    }

    /** 球场边的风 replies to a thread, through the app's own API client. */
    static void reply(String categoryId, String noteId, String content) {
        AppRun.server();
        Context app = RuntimeEnvironment.getApplication();
        UserAccount user = (UserAccount) UserApi.loginHashed(app, "球场边的风", "feng123").getData();
        assertTrue(ApiClient.fetchWithCookieAndParams(app, ServerConfig.getInstance(app).getBaseUrl()
                + "forumStand/reply", user.getCookie(), Map.of("categoryId", categoryId, "noteId", noteId,
                "content", content), null).isSuccess());
    }

    /** One finger from x0 to x1 in 50 ms. */
    static void drag(View view, float x0, float x1) {
        time += 1000;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x0 + (x1 - x0) * Math.min(i, 5) / 5, 200, 0));
        }
        AppRun.idle();
    }

    /** Two fingers, their distance going from "from" to "to". */
    static void pinch(Activity activity, float from, float to) {
        time += 1000;
        for (int i = 0; i <= 13; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_2_DOWN
                    : i == 12 ? MotionEvent.ACTION_POINTER_2_UP : i == 13 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int count = i == 0 || i == 13 ? 1 : 2;
            float span = from + (to - from) * Math.min(Math.max(i - 1, 0), 10) / 10;
            MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
            for (int p = 0; p < count; p++) {
                ids[p] = new MotionEvent.PointerProperties();
                ids[p].id = p;
                at[p] = new MotionEvent.PointerCoords();
                at[p].x = 160 + (p == 0 ? -span : span) / 2;
                at[p].y = 300;
            }
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        AppRun.idle();
    }

    /** A JPEG as a gallery or camera leaves one. */
    static File jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
