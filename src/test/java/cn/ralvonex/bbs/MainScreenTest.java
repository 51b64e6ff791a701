/*
 * Tests the splash and the main screen: the first-run work, the pager's pages, the upbar and its
 * popup, the back key, what a logged-in user gets, and failing requests. Page 0 holds favourites
 * and downloads, page 1 the hot list, and pages 2 and on one board each. The splash and visit
 * helpers bring the app to known states. serverWithTopics starts a separate ForumServer and posts
 * topics through its HTTP API. Tests point server_url at that server and later call
 * AppRun.server(), which saves the test's own server address again. The local waitFor also
 * advances the looper clock, because the list header's animations run on timers.
 */
package cn.ralvonex.bbs;

import static cn.ralvonex.bbs.Ui.tapMenuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.adapter.FragmentListPagerAdapter;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.bar.UpbarActionWindow;
import cn.ralvonex.bbs.data.ForumHistoryManager;
import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.bbs.fragment.CollectDownloadFragment;
import cn.ralvonex.bbs.fragment.FragmentBase;
import cn.ralvonex.bbs.fragment.HotFragment;
import cn.ralvonex.bbs.fragment.ModuleFragment;
import cn.ralvonex.bbs.misc.CrashHandler;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.view.pulltorefreshlistview.PullToRefreshListView;
import cn.ralvonex.bbs.widget.AutoUpdateDialog;
import cn.ralvonex.cache.ObjectCache;
import cn.ralvonex.data.CategoryStore;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.CategoryDraft;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.net.DataCodec;
import cn.ralvonex.session.SessionManager;

import forumserver.ForumServer;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start and its main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Starts the app and waits for the splash's first-run work (its buttons show). */
    private static MainActivity splash() {
        // The splash's first-run work is done when three things hold: its buttons show, a board
        // history is stored, and the hot list is cached under "cache_hot".
        final MainActivity main = (MainActivity) AppRun.launch();
        waitFor(() -> main.findViewById(R.id.llLogin).getVisibility() == View.VISIBLE
                && ForumHistoryManager.hasHistory(main) && ObjectCache.loadObject(main, "cache_hot") != null);
        return main;
    }

    /** Starts the app and taps "visit". */
    private static MainActivity visit() {
        final MainActivity main = splash();
        main.findViewById(R.id.btn_visit).performClick();
        AppRun.idle();
        return main;
    }

    private static Fragment page(final MainActivity main, final int index) {
        // The pager's adapter keeps the fragments, so getItem returns the page's fragment, not a
        // new one.
        return ((FragmentListPagerAdapter) main.viewPager.getAdapter()).getItem(index);
    }

    /** The upbar's title. */
    private static String title(final MainActivity main) {
        return ((TextView) main.findViewById(R.id.titleText)).getText().toString();
    }

    private static String boardOf(final MainActivity main, final int index) {
        // getModuleOf maps a board page's fragment to its board; used on pages 0 or 1, the cast to
        // FragmentBase decides what happens.
        return main.getModuleOf((FragmentBase) page(main, index)).getId();
    }

    /** A server of its own where 林间小溪 has posted these topics in this board. */
    private static ForumServer serverWithTopics(final String board, final String... titles) throws Exception {
        // start(0) takes any free port. The caller owns the server and must stop it, as the
        // callers do in finally blocks.
        final ForumServer server = ForumServer.start(0);
        final String base = "http://localhost:" + server.getPort() + "/v/";
        // Logs in the way the app does, with the password hex-encoded by DataCodec.encryptToHex.
        // The reply's data.cookie authorises each compose call, and each call posts one topic with
        // the content "c".
        final String cookie = new JSONObject(call(base + "userStand/login",
                "userName=" + URLEncoder.encode("林间小溪", "UTF-8") + "&passWord=" + DataCodec.encryptToHex("xiaoxi123"), null))
                .getJSONObject("data").getString("cookie");
        for (final String title : titles) {
            call(base + "forumStand/compose", "categoryId=" + board + "&title=" + URLEncoder.encode(title, "UTF-8")
                    + "&content=c", cookie);
        }
        return server;
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pull(final ListView list) {
        // All events share one timestamp. The finger goes down at y 100 and moves in 30-pixel
        // steps from 110 to 500, which is 14 moves, idling after each so the header can follow. It
        // lifts at 500.
        final long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 500; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            AppRun.idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /**
     * AppRun.waitFor, with the main looper's clock going on as on a device (the list header's
     * animations run on timers).
     */
    private static void waitFor(final Callable<Boolean> condition) {
        // Each poll first runs 20 ms of the main looper's clock, then checks the condition;
        // AppRun.waitFor itself also idles and sleeps 20 ms of real time between polls.
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** Waits until the list shows these thread titles and its refresh has ended. */
    private static void waitForRows(final ListView list, final String... titles) {
        // The refresh must also have ended, so a moment when the rows already match while the list
        // is still refreshing does not end the wait.
        waitFor(() -> rows(list).equals(Arrays.asList(titles))
                && !((PullToRefreshListView) list).isRefreshing());
    }

    /** The titles of the check-marked items of the bar popup that shows. */
    private static List<String> checkedItems() {
        // Reads the most recently opened popup. getView(i, null, items) builds a fresh row for
        // each item, and its bottomImg being visible is taken as that item's check mark.
        final ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popupList);
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getView(i, null, items).findViewById(R.id.bottomImg).getVisibility() == View.VISIBLE) {
                titles.add(((BarItem) items.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /** The titles of the thread rows of the list. */
    static List<String> rows(final ListView list) {
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items that are not NoteSummary are skipped; for example, a hot list of 16
            // threads has an adapter count of 18 but gives 16 titles.
            if (list.getAdapter().getItem(i) instanceof NoteSummary) {
                titles.add(((NoteSummary) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }

    private static String call(final String url, final String form, final String cookie) throws Exception {
        // Posts the form as application/x-www-form-urlencoded in UTF-8, adds the Cookie header
        // only when one is given, and returns the whole reply body decoded as UTF-8.
        final HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            http.setRequestProperty("Cookie", cookie);
        }
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** At 360dp wide the upbars show their title and every button whole, without overlap. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void barsFitAPhoneScreen() {
        final Activity main = Ui.launch();
        Ui.click(main, R.id.btn_visit);
        // On pages 1 and 2, the title's box must have room for the title plus its padding, and no
        // upbar child may end past the upbar's right edge.
        for (int page : new int[] {1, 2}) {
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page);
            AppRun.idle();
            final ViewGroup upbar = main.findViewById(R.id.upbar);
            final View title = main.findViewById(R.id.titleText);
            final View titleBox = (View) title.getParent();
            assertTrue(titleBox.getWidth() >= title.getWidth() + titleBox.getPaddingLeft() + titleBox.getPaddingRight());
            for (int i = 0; i < upbar.getChildCount(); i++) {
                assertTrue(upbar.getChildAt(i).getRight() <= upbar.getWidth());
            }
        }
        final Activity reader = Ui.open(main, 1, "各国如何应对人口老龄化？");
        final View buttons = (View) reader.findViewById(R.id.topbar_favorite_btn).getParent();
        // In the reader, the left button must end before the group of buttons that holds the
        // favourite button begins.
        assertTrue(reader.findViewById(R.id.topbar_button_left).getRight() <= buttons.getLeft());
    }

    @Test
    public void firstRunSeedsBoardsAndOffersVisitAndLogin() {
        final MainActivity main = (MainActivity) AppRun.launch();
        // Starting the app installs CrashHandler as the default uncaught-exception handler and
        // creates the AppSession instance.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(AppSession.getInstance());
        // the home-screen shortcut to the launcher is offered
        final Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(main.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(SplashActivity.class.getName(), ((Intent) shortcut
                .getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

        // the boards are seeded, the hot list preloaded, then the buttons show
        waitFor(() -> main.findViewById(R.id.llLogin).getVisibility() == View.VISIBLE
                && ForumHistoryManager.hasHistory(main) && ObjectCache.loadObject(main, "cache_hot") != null);
        assertTrue(CategoryStore.hasCategories(main));
        // Four history entries are stored at index 0, after the wait above has let the first-run
        // work finish.
        assertEquals(4, ForumHistoryManager.loadHistory(main, 0).size());

        // Tapping login shows the login form in place of the pager.
        main.findViewById(R.id.login).performClick();
        AppRun.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginview).getVisibility());
        assertEquals(View.GONE, main.viewPager.getVisibility());
    }

    @Test
    public void visitShowsPagesAndTheNextStartGoesStraightToThem() {
        final MainActivity main = visit();
        // A guest gets six pages: favourites (0), hot (1), then the four default boards; the pager
        // opens on page 1 with the bar_hots title.
        assertEquals(6, main.viewPager.getAdapter().getCount());
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(page(main, 0) instanceof CollectDownloadFragment);
        assertTrue(page(main, 1) instanceof HotFragment);
        assertEquals(Arrays.asList("worldlook", "develop", "travel", "cars"), Arrays.asList(
                boardOf(main, 2), boardOf(main, 3), boardOf(main, 4), boardOf(main, 5)));
        assertEquals(main.getString(R.string.bar_hots), title(main));
        // page 0 (favourites and downloads) shows its empty list, not a loading panel
        waitFor(() -> AppRun.texts(page(main, 0).getView()).equals(
                Arrays.asList(main.getString(R.string.tips_empty))));

        // On a second launch there is no visit button, because the app goes straight to the six
        // pages.
        final MainActivity again = (MainActivity) AppRun.launch();
        assertNull(again.findViewById(R.id.btn_visit));
        assertEquals(6, again.viewPager.getAdapter().getCount());
    }

    @Test
    public void hotPageFromServerRefreshesAndLoadsMore() throws Exception {
        final MainActivity main = visit();
        final View hot = page(main, 1).getView();
        final ListView list = (ListView) hot.findViewById(R.id.pull_refresh_list);
        // 16 seeded threads, less than a page: no "more" footer
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 16 + 2);
        assertTrue(AppRun.texts(hot).contains("各国如何应对人口老龄化？"));

        // 5 more threads: a full first page of 20, and one more
        final ForumServer more = serverWithTopics("basketball", "t1", "t2", "t3", "t4", "t5");
        try {
            AppSession.saveSetting(main, "server_url", "http://localhost:" + more.getPort() + "/");
            // pulled down and let go, the list reloads: a full page of 20
            pull(list);
            waitFor(() -> list.getAdapter().getCount() == 20 + 2);
            // scrolled to its end, the list asks for the next page
            list.setSelection(list.getAdapter().getCount() - 1);
            waitFor(() -> list.getAdapter().getCount() == 21 + 2);
        } finally {
            more.stop();
        }
    }

    @Test
    public void boardPageSortsFiltersByTagAndOpensThread() {
        final MainActivity main = visit();
        // 国际观察 (page 2) has no sub-boards and no graded thread. Shown again, its popup's
        // sub-board item has no tag to list, and essence shows its list empty.
        main.viewPager.setCurrentItem(2);
        AppRun.idle();
        final ListView world = (ListView) page(main, 2).getView().findViewById(R.id.listview);
        // Waits until worldlook's stored board has a sub-list and its page shows two threads;
        // switching to page 3 and back then shows page 2 again with that stored board.
        waitFor(() -> {
            final CategoryDraft stored = CategoryStore.loadCategory(main, "worldlook");
            return stored != null && stored.getSubList() != null && rows(world).size() == 2;
        });
        main.viewPager.setCurrentItem(3);
        AppRun.idle();
        main.viewPager.setCurrentItem(2);
        AppRun.idle();
        main.findViewById(R.id.action_item_menu).performClick();
        tapMenuItem(main.getString(R.string.menu_sub));
        // With no tags to list, the sub-board item just closes the popup, so no popup shows
        // afterwards.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        main.findViewById(R.id.action_item_menu).performClick();
        tapMenuItem(main.getString(R.string.menu_sort));
        tapMenuItem(main.getString(R.string.menu_sort_essence));
        // Essence gives no rows here, but the list itself stays visible, not replaced by an error
        // panel.
        waitForRows(world);
        assertEquals(View.VISIBLE, world.getVisibility());
        // page 4: the saved board 旅游休闲, with the sub-board tags 游记 and 结伴
        main.viewPager.setCurrentItem(4);
        AppRun.idle();
        final ModuleFragment board = (ModuleFragment) page(main, 4);
        final ListView list = (ListView) board.getView().findViewById(R.id.listview);
        waitForRows(list, "一个人去西北自驾", "杭州三日游攻略");
        assertEquals("旅游休闲", title(main));

        // the popup's sort: essence keeps the graded thread, and is checked when the sort opens again
        main.findViewById(R.id.action_item_menu).performClick();
        tapMenuItem(main.getString(R.string.menu_sort));
        // Before any choice, only the reply-time sort is checked; after essence, only one thread
        // is left and essence is the checked item.
        assertEquals(Arrays.asList(main.getString(R.string.menu_sort_replytime)), checkedItems());
        tapMenuItem(main.getString(R.string.menu_sort_essence));
        waitForRows(list, "杭州三日游攻略");
        main.findViewById(R.id.action_item_menu).performClick();
        tapMenuItem(main.getString(R.string.menu_sort));
        assertEquals(Arrays.asList(main.getString(R.string.menu_sort_essence)), checkedItems());
        tapMenuItem(main.getString(R.string.menu_sort_essence));

        // the popup's sub-board item lists the tags: one tag (checked when it opens again), then the whole board
        waitFor(() -> {
            final CategoryDraft stored = CategoryStore.loadCategory(main, "travel");
            return stored != null && stored.getSubList() != null && stored.getSubList().size() == 2;
        });
        main.findViewById(R.id.action_item_menu).performClick();
        tapMenuItem(main.getString(R.string.menu_sub));
        // Choosing the tag 结伴 narrows the list to one thread, the tag is checked when the menu
        // opens again, and dialog_menu_back restores both threads.
        tapMenuItem("结伴");
        waitForRows(list, "一个人去西北自驾");
        main.findViewById(R.id.action_item_menu).performClick();
        tapMenuItem(main.getString(R.string.menu_sub));
        assertEquals(Arrays.asList("结伴"), checkedItems());
        tapMenuItem(main.getString(R.string.dialog_menu_back));
        waitForRows(list, "一个人去西北自驾", "杭州三日游攻略");

        // a tapped thread opens in the reader
        shadowOf(list).clickFirstItemContainingText("杭州三日游攻略");
        final Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(1011, ((NoteSummary) reader.getSerializableExtra("contant_data")).getNoteId());
        assertTrue(AppRun.start(reader) instanceof ForumNoteNewActivity);
    }

    @Test
    public void upbarSwitchesPagesRefreshesComposesAndRunsMenuItems() throws Exception {
        final MainActivity main = visit();
        // the page switcher: 经济论坛 is page 3
        main.findViewById(R.id.action_title_bg).performClick();
        final PopupWindow switcher = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(switcher instanceof UpbarActionWindow && switcher.isShowing());
        shadowOf((ListView) switcher.getContentView().findViewById(R.id.listView))
                .clickFirstItemContainingText("经济论坛");
        AppRun.idle();
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals("经济论坛", title(main));
        final ListView list = (ListView) page(main, 3).getView().findViewById(R.id.listview);
        waitForRows(list, "小城市创业还有机会吗", "今年的消费趋势讨论");

        // refresh: the page reloads from the server
        final ForumServer own = serverWithTopics("develop", "新来的帖子");
        try {
            AppSession.saveSetting(main, "server_url", "http://localhost:" + own.getPort() + "/");
            main.findViewById(R.id.action_item_refresh).performClick();
            waitForRows(list, "新来的帖子", "小城市创业还有机会吗", "今年的消费趋势讨论");
        } finally {
            own.stop();
            AppRun.server();
        }

        // compose in this board: a guest logs in first
        main.findViewById(R.id.action_item_collect).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("develop", ((Category2) next.getSerializableExtra("contant_data")).getId());

        // the bar popup of a board page: board list, post topic (the editor of this board)
        main.findViewById(R.id.action_item_menu).performClick();
        // The board-list item starts ModuleListActivity. The popup is dismissed by hand before the
        // menu is opened again for the post-topic item, which starts the action_editor intent with
        // the board develop.
        tapMenuItem(main.getString(R.string.bar_popup_option_modules));
        assertEquals(ModuleListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        main.findViewById(R.id.action_item_menu).performClick();
        tapMenuItem(main.getString(R.string.bar_popup_option_topics));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.action_editor), next.getAction());
        assertEquals("develop", ((Category2) next.getSerializableExtra("contant_data")).getId());

        // favourites: added, the board comes first (page 2); removed, it is a recommended board again
        main.findViewById(R.id.action_item_menu).performClick();
        // Adding the board to favourites moves it to page 2 and keeps it shown. Removing it puts
        // worldlook back at page 2 and develop at page 3.
        tapMenuItem(main.getString(R.string.bar_popup_option_favorites));
        waitFor(() -> main.getString(R.string.collect_add_success).equals(ShadowToast.getTextOfLatestToast())
                && main.viewPager.getCurrentItem() == 2 && "develop".equals(boardOf(main, 2)));
        assertEquals("经济论坛", title(main));
        main.findViewById(R.id.action_item_menu).performClick();
        tapMenuItem(main.getString(R.string.bar_popup_option_favorites));
        waitFor(() -> main.getString(R.string.collect_del_success).equals(ShadowToast.getTextOfLatestToast())
                && "worldlook".equals(boardOf(main, 2)) && "develop".equals(boardOf(main, 3)));

        // back to page 1; its popup: messages, search, exit
        main.findViewById(R.id.action_item_login).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        // (the Menu key opens the popup too)
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        tapMenuItem(main.getString(R.string.bar_popup_option_message));
        assertEquals(main.getString(R.string.action_messages), shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.action_item_menu).performClick();
        tapMenuItem(main.getString(R.string.bar_popup_option_search));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.action_editor), next.getAction());
        // Search from page 1 opens the editor action with no board attached.
        assertNull(next.getSerializableExtra("contant_data"));
        main.findViewById(R.id.action_item_menu).performClick();
        tapMenuItem(main.getString(R.string.bar_popup_option_exit));
        assertTrue(main.isFinishing());
    }

    private static void back(final MainActivity main) {
        // Both the down and the up event are sent, so the activity gets a full key press whichever
        // of the two it acts on.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.idle();
    }

    @Test
    public void backClosesLoginFormAndSelectModeThenGoesToPageOneAndExits() {
        final MainActivity main = splash();
        main.findViewById(R.id.login).performClick();
        AppRun.idle();
        // Back closes the login form and shows the pager with its six pages.
        back(main);
        assertEquals(View.GONE, main.findViewById(R.id.loginview).getVisibility());
        assertEquals(View.VISIBLE, main.viewPager.getVisibility());
        assertEquals(6, main.viewPager.getAdapter().getCount());

        // a long press selects a hot thread; back leaves the select mode
        final ListView hot = (ListView) page(main, 1).getView().findViewById(R.id.pull_refresh_list);
        waitFor(() -> rows(hot).size() == 16);
        // Calls the long-click listener directly for adapter position 1, with the row view built
        // for it. The select mode this starts hides the pager state in the upbar, and back
        // restores it.
        hot.getOnItemLongClickListener().onItemLongClick(hot, hot.getAdapter().getView(1, null, hot), 1, 1);
        AppRun.idle();
        assertFalse(main.upbar.getToolbarState().isPagerVisible());
        back(main);
        assertTrue(main.upbar.getToolbarState().isPagerVisible());
        assertEquals(main.getString(R.string.bar_hots), title(main));

        // from a board page back to page 1, then twice to exit
        main.viewPager.setCurrentItem(3);
        AppRun.idle();
        // Back on a board page goes to page 1. On page 1, the first back only shows the app_exit
        // toast and the second one finishes the activity.
        back(main);
        assertEquals(1, main.viewPager.getCurrentItem());
        back(main);
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInUserGetsUpdateOfferAndFavouritesSynced() throws Exception {
        // Uses a server of its own so that its favourites and update offer are reached after the
        // login; the finally block stops it and saves the test's own server address again.
        final ForumServer own = ForumServer.start(0);
        try {
            final MainActivity main = splash();
            AppSession.saveSetting(main, "server_url", "http://localhost:" + own.getPort() + "/");
            Ui.login(main, "林间小溪", "xiaoxi123");

            // the startup config offers the server's update
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoUpdateDialog);
            final Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertTrue(AppRun.texts(update.getWindow().getDecorView()).toString()
                    .contains("修复了一些问题，提升了稳定性。"));
            update.dismiss();

            // the user's favourite boards (from the server); 国际观察 removed, the server is told
            final UserAccount user = SessionManager.getUser(new AppConfigStore(main));
            // The user's favourites come from the server: page 2 is worldlook with weight 0. For a
            // logged-in user, compose opens the action_compose intent for it at once.
            waitFor(() -> "worldlook".equals(boardOf(main, 2))
                    && main.getModuleOf((FragmentBase) page(main, 2)).getWeight() == 0);
            main.viewPager.setCurrentItem(2);
            AppRun.idle();
            // compose in this board opens the editor at once
            main.findViewById(R.id.action_item_collect).performClick();
            final Intent compose = shadowOf(main).getNextStartedActivity();
            assertEquals(main.getString(R.string.action_compose), compose.getAction());
            assertEquals("worldlook", ((Category2) compose.getSerializableExtra("contant_data")).getId());
            main.findViewById(R.id.action_item_menu).performClick();
            tapMenuItem(main.getString(R.string.bar_popup_option_favorites));
            // After the removal, the wait asks the server directly with the user's cookie until
            // worldlook is gone from the user's boards; develop must remain.
            final String blocks = "http://localhost:" + own.getPort() + "/v/userStand/getblockbyjson";
            waitFor(() -> main.getString(R.string.collect_del_success).equals(ShadowToast.getTextOfLatestToast())
                    && !call(blocks, "", user.getCookie()).contains("worldlook"));
            assertTrue(call(blocks, "", user.getCookie()).contains("develop"));
        } finally {
            own.stop();
            AppRun.server();
        }
    }

    @Test
    public void failedRequestsShowCachedHotListAndBoardErrorWithRetry() throws Exception {
        final MainActivity main = splash();
        final int deadPort;
        // A freshly released port has nothing listening, so every request made after the setting
        // is saved fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        AppSession.saveSetting(main, "server_url", "http://localhost:" + deadPort + "/");
        main.findViewById(R.id.btn_visit).performClick();
        AppRun.idle();

        // the server is out of reach: the hot page shows the list the splash preloaded
        final ListView hot = (ListView) page(main, 1).getView().findViewById(R.id.pull_refresh_list);
        // The hot page still shows 16 threads, taken from the list the splash cached.
        waitFor(() -> rows(hot).size() == 16 && hot.getVisibility() == View.VISIBLE);
        // a board page has nothing cached: it shows the network error; a tap retries once the
        // server is back
        final View board = page(main, 2).getView();
        // A board page has nothing cached and shows tips_network_error; AppRun.server() then saves
        // the reachable address, and the retry tap loads the board's two threads.
        waitFor(() -> AppRun.texts(board).contains(main.getString(R.string.tips_network_error)));
        AppRun.server();
        board.findViewById(R.id.retry_layout).performClick();
        waitForRows((ListView) board.findViewById(R.id.listview),
                "看国际新闻的几个好习惯", "各国如何应对人口老龄化？");

        // without a network, refresh only says so
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        main.findViewById(R.id.action_item_refresh).performClick();
        assertEquals(main.getString(R.string.noconnectionremind), ShadowToast.getTextOfLatestToast());
    }
}
