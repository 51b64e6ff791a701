package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.text.Spanned;

import cn.ralvonex.api.ApiClient;
import cn.ralvonex.api.MarkCollectApi;
import cn.ralvonex.api.UserApi;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.bbs.download.MiniDownloadService;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.bbs.view.ImageLinkSpan;
import cn.ralvonex.model.NoteReply;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.PagedResult;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.session.SessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The thread reader, reached from the hot list. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Before
    public void loggedOut() {
        SessionManager.clearUser(new AppConfigStore(RuntimeEnvironment.getApplication()));
    }

    /** Logs in on the main screen's form as a seeded user. */
    static void login(final Activity main, final String name, final String password) {
        final View button = main.findViewById(R.id.login);
        AppRun.waitFor(button::isShown);
        button.performClick();
        AppRun.idle();
        final View form = main.findViewById(R.id.loginview);
        ((EditText) form.findViewById(R.id.username_edit)).setText(name);
        ((EditText) form.findViewById(R.id.password_edit)).setText(password);
        form.findViewById(R.id.login).performClick();
        AppRun.waitFor(() -> SessionManager.getUser(new AppConfigStore(main)) != null);
    }

    static ListView shownList(final View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final ListView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the hot list's row of that title and opens the reader it starts. */
    static ForumNoteNewActivity openFromHot(final Activity main, final String title) {
        return openFromPage(main, 1, title);
    }

    /** Shows the main screen's page of that index, taps its row of that title, opens the reader. */
    static ForumNoteNewActivity openFromPage(final Activity main, final int page, final String title) {
        final ViewPager pager = main.findViewById(R.id.viewPager);
        AppRun.waitFor(pager::isShown);
        pager.setCurrentItem(page);
        final ListView[] list = new ListView[1];
        final int[] pos = {-1};
        AppRun.waitFor(() -> {
            final View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
            list[0] = root == null ? null : shownList(root);
            for (int i = 0; list[0] != null && i < list[0].getCount(); i++) {
                final Object item = list[0].getItemAtPosition(i);
                if (item instanceof NoteSummary && title.equals(((NoteSummary) item).getTitle())) {
                    pos[0] = i;
                }
            }
            return pos[0] >= 0;
        });
        list[0].setSelection(pos[0]);
        AppRun.idle();
        final View row = list[0].getChildAt(pos[0] - list[0].getFirstVisiblePosition());
        list[0].performItemClick(row, pos[0], list[0].getItemIdAtPosition(pos[0]));
        final ForumNoteNewActivity reader = AppRun.start(shadowOf(main).getNextStartedActivity());
        waitShown(reader, title);
        return reader;
    }

    static List<String> texts(final Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    static void waitShown(final Activity activity, final String text) {
        AppRun.waitFor(() -> texts(activity).contains(text));
    }

    /** The texts of the replies the reader's list holds (shown or scrolled away). */
    static List<String> replies(final Activity reader) {
        final ListView list = reader.findViewById(R.id.list);
        final List<String> out = new java.util.ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof NoteReply) {
                out.add(((NoteReply) list.getItemAtPosition(i)).getContent());
            }
        }
        return out;
    }

    /** Gives the thread 1001 so many replies that it has two pages (100 posts a page). */
    static void longThread() throws Exception {
        for (int i = 5; i <= 150; i++) {
            reply("worldlook", "1001", "第" + i + "条回复");
        }
    }

    /** Another user replies to a thread, through the app's own API client. */
    static void reply(final String categoryId, final String noteId, final String content) {
        AppRun.server();
        final Context any = RuntimeEnvironment.getApplication();
        final UserAccount user = (UserAccount) UserApi.loginHashed(any, "球场边的风", "feng123").getData();
        final Map<String, String> form = new HashMap<>();
        form.put("categoryId", categoryId);
        form.put("noteId", noteId);
        form.put("content", content);
        assertTrue(ApiClient.fetchWithCookieAndParams(any, ServerConfig.getInstance(any).getBaseUrl()
                + "forumStand/reply", user.getCookie(), form, null).isSuccess());
    }

    @Test
    public void pagesThroughAThread() throws Exception {
        longThread();
        final Activity main = AppRun.launch();
        main.findViewById(R.id.btn_visit).performClick();
        final ForumNoteNewActivity reader = openFromHot(main, "各国如何应对人口老龄化？");
        waitShown(reader, "第1页/共2页");
        assertTrue(texts(reader).contains("看到几份报告，日本、德国和北欧的做法差别很大，大家怎么看？"));

        reader.findViewById(R.id.next_page_btn).performClick();
        waitShown(reader, "第2页/共2页");
        AppRun.waitFor(() -> replies(reader).size() == 50);
        assertEquals("第101条回复", replies(reader).get(0));
        assertEquals("第150条回复", replies(reader).get(49));
        reader.findViewById(R.id.topbar_bartoggle_btn).performClick();
        final View bottom = reader.findViewById(R.id.bottombar);
        assertTrue(bottom.isShown());
        reader.findViewById(R.id.bar_button_first).performClick();
        waitShown(reader, "第1页/共2页");
        reader.findViewById(R.id.bar_button_last).performClick();
        waitShown(reader, "第2页/共2页");
        reader.findViewById(R.id.bar_button_previous).performClick();
        waitShown(reader, "第1页/共2页");
        reader.findViewById(R.id.bar_button_next).performClick();
        waitShown(reader, "第2页/共2页");
        final SeekBar seek = reader.findViewById(R.id.bar_seekbar);
        seek.setProgress(0);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitShown(reader, "第1页/共2页");
        assertEquals(0, seek.getProgress());
    }

    /** Opens the reader's menu popup and taps the item with that text. */
    static void menu(final Activity reader, final String item) {
        reader.findViewById(R.id.topbar_menu_btn).performClick();
        AppRun.idle();
        final ListView list = shownList(shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i).toString()) || AppRun.texts(list.getChildAt(i)).contains(item)) {
                list.performItemClick(list.getChildAt(i), i, i);
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError(item + " not in " + AppRun.texts(list));
    }

    static List marks(final Activity activity) {
        final UserAccount me = SessionManager.getUser(new AppConfigStore(activity));
        return ((PagedResult) MarkCollectApi.loadMarks(activity, me).getData()).getItems();
    }

    static int icon(final Activity activity, final int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void barsAndMenu() throws Exception {
        final Activity main = AppRun.launch();
        login(main, "林间小溪", "xiaoxi123");
        final ForumNoteNewActivity reader = openFromHot(main, "各国如何应对人口老龄化？");
        final String url = "http://localhost:" + AppRun.server().getPort()
                + "/v/forumStand/content?categoryId=worldlook&noteId=1001";

        // favourite on, then off: the server's marks follow
        reader.findViewById(R.id.topbar_favorite_btn).performClick();
        AppRun.waitFor(() -> marks(main).size() == 1);
        assertEquals(R.drawable.reader_btn_favor_add, icon(reader, R.id.topbar_favorite_btn));
        reader.findViewById(R.id.topbar_favorite_btn).performClick();
        AppRun.waitFor(() -> marks(main).isEmpty());

        // landlord only: the author's posts alone, with the toggled icon; the menu item does the same
        final String other = "北欧的社区养老做得比较细，值得参考。";
        reader.findViewById(R.id.topbar_withImage_btn).performClick();
        AppRun.waitFor(() -> !texts(reader).contains(other) && texts(reader).contains("楼主"));
        assertEquals(R.drawable.reader_btn_scroll, icon(reader, R.id.topbar_withImage_btn));
        menu(reader, "只看图片");
        waitShown(reader, other);
        assertEquals(R.drawable.reader_btn_withlabel, icon(reader, R.id.topbar_withImage_btn));

        menu(reader, "分享");
        final Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("各国如何应对人口老龄化？ " + url, share.getStringExtra(Intent.EXTRA_TEXT));
        menu(reader, "复制链接");
        assertEquals(url, ((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        menu(reader, "打开网页");
        assertEquals(Uri.parse(url), shadowOf(reader).getNextStartedActivity().getData());
        menu(reader, "消息");
        assertEquals(OptionActivity.class, AppRun.start(shadowOf(reader).getNextStartedActivity()).getClass());

        // download: queued, and on the mobile network the service starts once confirmed
        menu(reader, "离线下载");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm).performClick();
        assertEquals(MiniDownloadService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());

        // reading again from here fetches the page anew, so a new reply shows
        reply("worldlook", "1001", "刚刚发的一条新回复");
        menu(reader, "从书签处阅读");
        AppRun.waitFor(() -> replies(reader).contains("刚刚发的一条新回复"));

        // pinch out: one font step bigger
        pinch(reader, 100, 400);
        assertEquals("已调大字体", ShadowToast.getTextOfLatestToast());
        assertEquals("BIG", ((ReaderSettings) AppSession.getSettings()).getFontSize());

        menu(reader, "关闭");
        assertTrue(reader.isFinishing());
    }

    /** The reader's list row holding that text. */
    static View row(final Activity reader, final String text) {
        final ListView list = reader.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    @Test
    public void replyRowAuthorAndPicture() {
        final String pic = "http://localhost:" + AppRun.server().getPort() + "/pic/2.jpg";
        reply("law", "1004", "[imgstart]" + pic + ";" + pic + ";" + pic + "[imgend]");
        final Activity main = AppRun.launch();
        main.findViewById(R.id.btn_visit).performClick();
        final ForumNoteNewActivity reader = openFromHot(main, "劳动合同试用期的几个常见问题");
        waitShown(reader, "1楼");

        // the author's name opens the profile
        row(reader, "楼主").findViewById(R.id.reply_author).performClick();
        final Intent profile = shadowOf(reader).getNextStartedActivity();
        assertEquals(ProfileActivity.class, AppRun.start(profile).getClass());
        assertEquals("老周说股", ((UserAccount) profile.getSerializableExtra("contant_data")).getUserName());

        // a tap on the picture opens its address in the browser
        final TextView text = row(reader, "1楼").findViewById(R.id.text_info);
        final ImageLinkSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ImageLinkSpan.class);
        spans[0].open();
        final Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(pic), view.getData());

        // a tap on a reply: nobody is logged in, so the login screen comes first
        row(reader, "1楼").findViewById(R.id.layout_details).performClick();
        assertEquals(LoginActivity.class, AppRun.start(shadowOf(reader).getNextStartedActivity()).getClass());
    }

    /** Two fingers moving apart (or together) from span "from" to span "to". */
    static void pinch(final Activity activity, final float from, final float to) {
        final MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        final int steps = 10;
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, ids, from));
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, from));
        for (int i = 1; i <= steps; i++) {
            activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 2, ids, from + (to - from) * i / steps));
        }
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, to));
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, ids, to));
        AppRun.idle();
    }

    private static long time;

    private static MotionEvent event(final int action, final int count, final MotionEvent.PointerProperties[] ids, final float span) {
        final MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 160 + (i == 0 ? -span : span) / 2;
            at[i].y = 300;
            at[i].pressure = 1;
            at[i].size = 1;
        }
        time += 20;
        return MotionEvent.obtain(0, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
