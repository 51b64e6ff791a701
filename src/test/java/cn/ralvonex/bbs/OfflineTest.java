/*
 * Exercises the favourites page (pager page 0) and offline downloads end to end under Robolectric,
 * against a local forum server that each test starts for itself. ownServer copies a seed database
 * to a temporary directory, starts the server, and points the app's server_url setting at it. The
 * tests then log in through the app's own screens and drive page 0's ListView through helpers that
 * find rows by their first text, long-press or tap them, and answer the confirm dialog. Download
 * starts are read back as started service intents and run through a ServiceController. The shared
 * server field lets the @After hook stop whatever a test started.
 */
package cn.ralvonex.bbs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.ralvonex.ResourceIds;
import cn.ralvonex.api.MarkCollectApi;
import cn.ralvonex.api.UserApi;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.download.MiniDownloadService;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.model.FavoriteNote;
import cn.ralvonex.model.NoteDetail;
import cn.ralvonex.model.NoteReply;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.PagedResult;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.offline.OfflineStore;
import cn.ralvonex.session.SessionManager;

import forumserver.ForumServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Favourites and offline reading, from the app's start: page 0, the download service, sync. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    /**
     * Only ownServer assigns this. It stays null in everyProviderAnswersAtItsAuthority, which
     * starts no server, so stopServer has to check for null.
     */
    private ForumServer server;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Without this null check, a test that never called ownServer would throw in teardown.
        if (server != null) {
            server.stop();
        }
    }

    /** A server stand-in of this test alone; with longThread, "cars" 1014 gets 100 more replies (2 pages). */
    private ForumServer ownServer(final boolean longThread) throws Exception {
        // A new temporary directory on every call means each server reads a fresh copy of the
        // seed, so marks or downloads from one test never reach another.
        final File dir = Files.createTempDirectory("forum").toFile();
        final JSONObject db = new JSONObject(new String(
                ForumServer.class.getResourceAsStream("seed.json").readAllBytes(), UTF_8));
        final JSONArray threads = db.getJSONArray("threads");
        // The loop condition includes longThread, so with false no thread is visited. The inner
        // condition rechecks noteId on each pass, so only thread 1014 grows. Worked values: n=1
        // gives authorId 2 at 08:01, n=60 gives authorId 1 at 09:00, and n=100 gives authorId 2 at
        // 09:40.
        for (int i = 0; longThread && i < threads.length(); i++) {
            final JSONArray posts = threads.getJSONObject(i).getJSONArray("posts");
            for (int n = 1; n <= 100 && threads.getJSONObject(i).getInt("noteId") == 1014; n++) {
                posts.put(new JSONObject().put("authorId", 1 + n % 3).put("con", "第" + n + "条回复")
                        .put("time", String.format("2024-05-07 %02d:%02d:00", 8 + n / 60, n % 60)));
            }
        }
        // The server is given only the directory, so the database must be written under the name
        // forum.json before the server starts.
        Files.write(new File(dir, "forum.json").toPath(), db.toString().getBytes(UTF_8));
        // The port is passed as 0 and read back later through getPort, so no fixed port is assumed
        // anywhere in the test.
        server = ForumServer.start(0, dir);
        serverAt(server);
        return server;
    }

    /** The server address is an app setting; this points it at the server, or at nothing (port 1). */
    private static void serverAt(final ForumServer s) {
        AppSession.saveSetting(app(), "server_url", "http://localhost:" + (s == null ? 1 : s.getPort()) + "/");
    }

    /** Another client of the user marks a thread on the server. */
    private static void markOnServer(final String name, final String password, final String categoryId,
            final int noteId, final String title) {
        // This logs in with the API directly, outside the app's UI session, so marks can exist on
        // the server before the app first syncs. The assertion below stops the test at once if the
        // server refuses a mark.
        final UserAccount user = (UserAccount) UserApi.loginHashed(app(), name, password).getData();
        final FavoriteNote mark = new FavoriteNote();
        mark.setCategoryId(categoryId);
        mark.setNoteId(noteId);
        mark.setTitle(title);
        mark.setAuthor("");
        assertTrue(MarkCollectApi.addMark(app(), mark, user).isSuccess());
    }

    /** The logged-in user's marks on the server, through the app's own call. */
    static List<FavoriteNote> serverMarks() {
        // The user comes from the app's stored session, so this works only after a login through
        // the UI. Each call is a new server request, which lets waitFor poll it until a sync
        // lands.
        final UserAccount user = SessionManager.getUser(new AppConfigStore(app()));
        return ((PagedResult) MarkCollectApi.loadMarks(app(), user).getData()).getItems();
    }

    /** The app's start against the server, then the inline login form. */
    private static Activity login(final ForumServer s, final String name, final String password) {
        // The app is launched before the setting is changed, so the login and its favourites sync
        // go to this test's server.
        final Activity main = AppRun.launch();
        serverAt(s);
        Ui.login(main, name, password);
        return main;
    }

    /** Page 0 of the pager: favourites and downloads. */
    private static ListView favourites(final Activity main) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        // Idling lets the page switch and the list's load settle before the list view is looked
        // up.
        AppRun.idle();
        return (ListView) main.findViewById(R.id.list);
    }

    /**
     * Matching is by prefix because a row's first text can carry more than the title, such as the
     * " 2 " reply count checked later. Only the current child views are searched, so a row that is
     * not laid out returns null.
     */
    private static View row(final ListView list, final String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            final List<String> texts = AppRun.texts(list.getChildAt(i));
            if (!texts.isEmpty() && texts.get(0).startsWith(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void waitForRow(final ListView list, final String title, final String text) {
        // The row is looked up again on each poll because the list may rebuild its child views
        // when its data refreshes.
        AppRun.waitFor(() -> row(list, title) != null && AppRun.texts(row(list, title)).contains(text));
    }

    private static void longPress(final ListView list, final String title) {
        // The long-click listener is called directly, with the position and id taken from the row
        // view, so the list must already have a listener set.
        final int position = list.getPositionForView(row(list, title));
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, title), position, list.getItemIdAtPosition(position));
        AppRun.idle();
    }

    private static void tap(final ListView list, final String title) {
        final int position = list.getPositionForView(row(list, title));
        // performItemClick goes through the list's normal item-click path. In selection mode that
        // adds the row to the selection instead of opening it (see the "已选择2项" check).
        list.performItemClick(row(list, title), position, list.getItemIdAtPosition(position));
        AppRun.idle();
    }

    /** Answers the app's confirm dialog (on a mobile network a download is confirmed first). */
    private static void confirm() {
        // The dialog can appear after the click returns, so this waits until the latest dialog is
        // showing and has its confirm button before clicking it.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppRun.idle();
    }

    private static Intent startedService() {
        // getNextStartedService removes the intent it returns, so each call consumes one recorded
        // start. The next call sees only a later start.
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MiniDownloadService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the started service as the system does: its worker thread handles the intent, then it stops. */
    private static void runService(final Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1. The test then waits for the service
        // to call stopSelf, and destroy completes its lifecycle.
        final ServiceController<MiniDownloadService> service =
                Robolectric.buildService(MiniDownloadService.class, intent).create().startCommand(0, 1);
        AppRun.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void favouritesSelectDeleteAndSaveOffline() throws Exception {
        final ForumServer s = ownServer(false);
        markOnServer("球场边的风", "feng123", "law", 1003, "租房押金不退怎么办");
        markOnServer("球场边的风", "feng123", "cars", 1013, "第一辆车买什么好");
        final Activity main = login(s, "球场边的风", "feng123");
        final ListView list = favourites(main);
        // the login's sync brought the server's favourites; each shows its new replies
        waitForRow(list, "租房押金不退怎么办", "法律论坛");
        waitForRow(list, "第一辆车买什么好", "汽车时代");
        // The first text holding " 2 " shows the reply count that the login sync brought with the
        // mark.
        assertTrue(AppRun.texts(row(list, "租房押金不退怎么办")).get(0).contains(" 2 "));

        longPress(list, "租房押金不退怎么办");
        // A single long-press enters selection mode with one row, as the upbar's count shows.
        assertEquals("已选择1项", AppRun.texts(main.findViewById(R.id.upbar)).get(0));
        // In this flow action_item_more leads to a confirm dialog and then a started download
        // service, which puts the row in the "等待下载" state.
        main.findViewById(R.id.action_item_more).performClick();
        confirm();
        startedService();
        waitForRow(list, "租房押金不退怎么办", "等待下载");

        longPress(list, "第一辆车买什么好");
        // In selection mode, action_item_search removes the selected favourite from the list,
        // while the other row stays.
        main.findViewById(R.id.action_item_search).performClick();
        AppRun.waitFor(() -> row(list, "第一辆车买什么好") == null);
        assertNotNull(row(list, "租房押金不退怎么办"));

        // page 0's refresh syncs the delete: the server's mark goes, and the row stays gone
        main.findViewById(R.id.action_item_refresh).performClick();
        // The server still holds both marks until the refresh syncs the delete, so this polls
        // until one is left and checks that it is 1003.
        AppRun.waitFor(() -> serverMarks().size() == 1);
        assertEquals(1003, serverMarks().get(0).getNoteId());
        AppRun.idle();
        assertNull(row(list, "第一辆车买什么好"));
    }

    @Test
    public void downloadServiceFetchesPagesReportsAndStops() throws Exception {
        final ForumServer s = ownServer(true);
        markOnServer("林间小溪", "xiaoxi123", "cars", 1014, "冬季用车保养小贴士");
        markOnServer("林间小溪", "xiaoxi123", "law", 1099, "已删除的帖子");
        final Activity main = login(s, "林间小溪", "xiaoxi123");
        final ListView list = favourites(main);
        waitForRow(list, "冬季用车保养小贴士", "汽车时代");
        waitForRow(list, "已删除的帖子", "法律论坛");
        longPress(list, "冬季用车保养小贴士");
        // The tap lands while the first row is selected, so it extends the selection to two rows
        // instead of opening the thread.
        tap(list, "已删除的帖子");
        assertEquals("已选择2项", AppRun.texts(main.findViewById(R.id.upbar)).get(0));
        main.findViewById(R.id.action_item_more).performClick();
        confirm();
        final Intent intent = startedService();
        waitForRow(list, "冬季用车保养小贴士", "等待下载");

        // the system ends the service before it ran: every queued download stops
        Robolectric.buildService(MiniDownloadService.class, intent).create().destroy();
        waitForRow(list, "冬季用车保养小贴士", "已暂停");
        waitForRow(list, "已删除的帖子", "已暂停");

        // play both again
        row(list, "冬季用车保养小贴士").findViewById(R.id.download_action).performClick();
        confirm();
        waitForRow(list, "冬季用车保养小贴士", "等待下载");
        row(list, "已删除的帖子").findViewById(R.id.download_action).performClick();
        confirm();
        waitForRow(list, "已删除的帖子", "等待下载");
        // Only one recorded start is taken and run here. Running that one intent finishes both
        // rows, as the checks below show.
        runService(startedService());

        // done: the progress goes; the thread gone from the server shows no state
        AppRun.waitFor(() -> row(list, "冬季用车保养小贴士").findViewById(R.id.download_progress_layout)
                .getVisibility() == View.GONE);
        AppRun.waitFor(() -> row(list, "已删除的帖子") != null && row(list, "已删除的帖子")
                .findViewById(R.id.download_status_text).getVisibility() == View.GONE);
        // The thread missing from the server keeps its "0%" text even though its status text is
        // hidden.
        waitForRow(list, "已删除的帖子", "0%");
        // The server logs download reports as query strings, and one of them must name category
        // cars and thread 1014.
        assertTrue(s.getDownloadReports().toString().contains("t=Forum&typeurl=categoryId=cars&noteId=1014"));

        // both pages are in the offline store
        final NoteSummary note = new NoteSummary();
        note.setCategoryId("cars");
        note.setNoteId(1014);
        // The download record is found by category and note id, then page 2 is read from the
        // offline store without the server.
        final NoteDetail page2 = (NoteDetail) OfflineStore.loadPageData(app(), OfflineStore.queryDownloadItem(app(), note), 2);
        // With 100 extra replies, reply 100 being first on page 2 means page 1 ended at reply 99,
        // so both pages were stored.
        assertEquals("第100条回复", ((NoteReply) page2.getItems().get(0)).getContent());
    }

    @Test
    public void downloadedThreadOpensOfflineAfterRefresh() throws Exception {
        final ForumServer s = ownServer(false);
        markOnServer("老周说股", "laozhou123", "develop", 1005, "今年的消费趋势讨论");
        final Activity main = login(s, "老周说股", "laozhou123");
        final ListView list = favourites(main);
        waitForRow(list, "今年的消费趋势讨论", "经济论坛");
        longPress(list, "今年的消费趋势讨论");
        main.findViewById(R.id.action_item_more).performClick();
        confirm();
        runService(startedService());
        AppRun.waitFor(() -> row(list, "今年的消费趋势讨论").findViewById(R.id.download_progress_layout)
                .getVisibility() == View.GONE);

        // new replies: the mark is moved to the last reply first, and the count goes
        assertTrue(AppRun.texts(row(list, "今年的消费趋势讨论")).get(0).contains(" 2 "));
        tap(list, "今年的消费趋势讨论");
        // Opening the thread moves the server mark to floor 2 and clears its update count. The
        // list row then drops the count from its first text.
        AppRun.waitFor(() -> serverMarks().get(0).getMarkFloorId() == 2);
        assertEquals(0, serverMarks().get(0).getUpdateResCount());
        AppRun.waitFor(() -> AppRun.texts(row(list, "今年的消费趋势讨论")).get(0).equals("今年的消费趋势讨论"));
        // This discards the reader that the first tap started, so the getNextStartedActivity call
        // after the second tap returns the new reader.
        shadowOf(main).getNextStartedActivity();

        // without the server the reader shows the thread from the offline store
        serverAt(null);
        tap(list, "今年的消费趋势讨论");
        final Activity reader = AppRun.start(shadowOf(main).getNextStartedActivity());
        final List<String> shown = AppRun.texts(reader.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("买东西更爱比价了，会员卡也办得少了。"));
    }

    @Test
    public void guestIsSentToLoginWhereFavouritesSyncBothWays() throws Exception {
        final ForumServer s = ownServer(false);
        markOnServer("林间小溪", "xiaoxi123", "travel", 1011, "杭州三日游攻略");
        final Activity main = AppRun.launch();
        serverAt(s);
        // btn_visit enters the app as a guest without logging in.
        Ui.click(main, R.id.btn_visit);

        // a guest marks a thread in the reader: it is kept on this device only
        final ListView hot = (ListView) main.findViewById(R.id.pull_refresh_list);
        AppRun.waitFor(() -> row(hot, "刚需买房要注意什么") != null);
        tap(hot, "刚需买房要注意什么");
        final Activity reader = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.waitFor(() -> AppRun.texts(reader.getWindow().getDecorView()).contains("自住的话通勤最重要，每天都要走。"));
        // As a guest, marking in the reader only adds the favourite locally; it reaches the server
        // later, at login.
        reader.findViewById(R.id.topbar_favorite_btn).performClick();
        final ListView list = favourites(main);
        waitForRow(list, "刚需买房要注意什么", "房产观澜");

        // page 0's refresh sends a guest to login; the login syncs both ways
        main.findViewById(R.id.action_item_refresh).performClick();
        final Activity login = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(LoginActivity.class, login.getClass());
        Ui.typeLogin(login.getWindow().getDecorView(), "林间小溪", "xiaoxi123");
        AppRun.waitFor(() -> row(list, "杭州三日游攻略") != null);
        // Two server marks show the upload half of the sync: the guest's local mark joined the one
        // already on the server. Its row appearing shows the download half.
        AppRun.waitFor(() -> serverMarks().size() == 2);
        // The mark the guest made is second in the server's list, with note id 1009.
        assertEquals(1009, serverMarks().get(1).getNoteId());
    }

    @Test
    public void everyProviderAnswersAtItsAuthority() {
        AppRun.launch();
        // The first entry of each row is the provider's authority, read from resources, and the
        // rest are paths under it.
        final String[][] paths = {
            {app().getString(ResourceIds.authority), "users", "modulegroups", "modules", "favorites", "historys",
                "historycounts", "modulehistorys", "pages", "plans", "configes", "modulemains", "modulecollects"},
            {app().getString(ResourceIds.providerAuthority), "acticles", "3/acticles", "3/items", "querycount"},
            {app().getString(ResourceIds.AUTHORITY), "caches", "notes", "books"},
        };
        final List<String> asked = new ArrayList<String>();
        final List<String> answered = new ArrayList<String>();
        for (final String[] provider : paths) {
            // Index 0 holds the authority, so the paths start at 1.
            for (int i = 1; i < provider.length; i++) {
                asked.add(provider[i]);
                // A query that returns a cursor counts as answered. The cursor is closed at once
                // because only its presence is checked.
                final Cursor c = app().getContentResolver().query(
                        Uri.parse("content://" + provider[0] + "/" + provider[i]), null, null, null, null);
                if (c != null) {
                    answered.add(provider[i]);
                    c.close();
                }
            }
        }
        // Comparing the whole lists makes a failure show exactly which paths returned null.
        assertEquals(asked, answered);
    }
}
