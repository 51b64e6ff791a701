/*
 * Tests the board list screen (ModuleListActivity), which is opened from a board page's upbar
 * popup. The home helper gets past the splash once boards are stored. boardList then moves the
 * main pager to page 2, opens the popup with the Menu key, starts the activity the popup item
 * recorded, and waits until its list has rows. The tests subscribe to, open, search and
 * voice-search boards. They read the effects back from the main pager's board pages through the
 * pages helper, or from the server through the app's own request in serverBoards. Each effect
 * arrives from background work, so checks go through AppRun.waitFor.
 */
package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvonex.api.MarkCollectApi;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.adapter.FragmentListPagerAdapter;
import cn.ralvonex.bbs.fragment.FragmentBase;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.data.CategoryStore;
import cn.ralvonex.data.ModuleTable;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.PagedList;
import cn.ralvonex.session.SessionManager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The board list (ModuleListActivity), reached from the main screen's bar popup. */
@RunWith(RobolectricTestRunner.class)
public class BoardListTest {

    /** Starts the app and passes its splash with "随便看看" (visit) or "登录" (login). */
    static MainActivity home(final int button) {
        // launch returns the activity the splash handed on. The wait requires both the button to
        // show and the categories to be stored, so the board pages exist before the tap.
        final MainActivity main = (MainActivity) AppRun.launch();
        final View view = main.findViewById(button);
        AppRun.waitFor(() -> view.isShown() && CategoryStore.hasCategories(main));
        view.performClick();
        AppRun.idle();
        return main;
    }

    /** Opens the upbar popup with the Menu key and taps the item with this id (its title's string id). */
    static void popup(final Activity activity, final int id) {
        // The Menu key opens the upbar popup; idling lets it show before Ui.tapMenuItem looks the
        // item up by its title text.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AppRun.idle();
        Ui.tapMenuItem(activity.getString(id));
    }

    /** On a board page (page 2), the popup item "版块" opens the board list. */
    static ModuleListActivity boardList(final MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppRun.idle();
        popup(main, R.string.bar_popup_option_modules);
        // Tapping "版块" only records an intent; AppRun.start builds the ModuleListActivity from it.
        final ModuleListActivity boards = AppRun.start(shadowOf(main).getNextStartedActivity());
        final ListView list = (ListView) boards.findViewById(R.id.topiclist);
        // The list's rows come from background loading, so the screen is returned only once it has
        // at least one row.
        AppRun.waitFor(() -> list.getCount() > 0);
        return boards;
    }

    /** The names of the main pager's board pages (pages 2 and on). */
    static List<String> pages(final MainActivity main) {
        final FragmentListPagerAdapter adapter = (FragmentListPagerAdapter)
                ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        final List<String> names = new ArrayList<>();
        // Pages 0 and 1 are not boards, so names start at index 2. getModuleOf maps each page's
        // fragment to its board; with six pages this yields four names.
        for (int i = 2; i < adapter.getCount(); i++) {
            names.add(main.getModuleOf((FragmentBase) adapter.getItem(i)).getName());
        }
        return names;
    }

    static int currentPage(final MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem();
    }

    /** Taps the row of the list that shows this text. */
    static void tap(final ListView list, final String text) {
        final View row = Ui.row(list, text);
        // performItemClick needs the row's position and id: the position is found from the row
        // view, and the id from the adapter at that position.
        final int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static void search(final ModuleListActivity boards, final String word) {
        ((EditText) boards.findViewById(R.id.search_input)).setText(word);
        boards.findViewById(R.id.search_button).performClick();
    }

    /** Waits until the view shows these texts. */
    static void shows(final View view, final String... texts) {
        // On timeout, the caught AssertionError is replaced by an assertEquals of the expected and
        // shown texts, so the failure shows both lists instead of only "timed out".
        try {
            AppRun.waitFor(() -> AppRun.texts(view).equals(Arrays.asList(texts)));
        } catch (final AssertionError e) {
            assertEquals(Arrays.asList(texts), AppRun.texts(view));
        }
    }

    /** The server's boards of the logged-in user, through the app's own call. */
    static List<String> serverBoards() {
        // Asks the server through MarkCollectApi.getBlockByJson as the session user. The reply's
        // data is a PagedList of Category2 items, and their ids are returned. Inside waitFor this
        // makes a new request on each poll.
        final AppConfigStore store = new AppConfigStore(RuntimeEnvironment.getApplication());
        final List<String> ids = new ArrayList<>();
        for (Object board : ((PagedList) MarkCollectApi.getBlockByJson(RuntimeEnvironment.getApplication(),
                SessionManager.getUser(store)).getData()).getItems()) {
            ids.add(((Category2) board).getId());
        }
        return ids;
    }

    @Test
    public void boardsByGroupSubscribeAndOpenBecomePages() {
        final MainActivity main = home(R.id.btn_visit);
        // A guest starts with these four boards as pages 2 to 5.
        assertEquals(Arrays.asList("国际观察", "经济论坛", "旅游休闲", "汽车时代"), pages(main));
        final ModuleListActivity boards = boardList(main);
        final ListView list = (ListView) boards.findViewById(R.id.topiclist);
        assertEquals(8, list.getCount());
        // A row shows the board's name and then its group, "社会" here.
        assertEquals(Arrays.asList("法律论坛", "社会"), AppRun.texts(Ui.row(list, "法律论坛")));

        // a guest's subscription is kept on the device and leads the main pages
        Ui.row(list, "股市论谈").findViewById(R.id.module_operate_imageview).performClick();
        AppRun.waitFor(() -> pages(main).contains("股市论谈"));
        assertEquals(Arrays.asList("股市论谈", "国际观察", "经济论坛", "旅游休闲"), pages(main));

        // opening a board closes the list; the board becomes the page shown
        tap(list, "法律论坛");
        AppRun.waitFor(() -> boards.isFinishing());
        AppRun.waitFor(() -> pages(main).contains("法律论坛"));
        // The shown page is 2 plus the board's index in pages(main); for example, a board listed
        // first is page 2.
        assertEquals(2 + pages(main).indexOf("法律论坛"), currentPage(main));
    }

    @Test
    public void emptyStoreIsSeededFromTheBoardGroups() {
        final MainActivity main = home(R.id.btn_visit);
        // page 2 stores its board's tags; then the store is emptied, as before the splash seeds it
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Waiting until worldlook's sub-list is stored ensures that write has happened before the
        // content resolver deletes every row of the board table.
        AppRun.waitFor(() -> CategoryStore.loadCategory(main, "worldlook").getSubList() != null);
        main.getContentResolver().delete(new ModuleTable().getUri(main), null, null);
        final ListView list = (ListView) boardList(main).findViewById(R.id.topiclist);
        // With the table empty, the list rebuilds its eight rows from the board groups, each row
        // again showing its group.
        AppRun.waitFor(() -> list.getCount() == 8);
        assertEquals(Arrays.asList("国际观察", "社会"), AppRun.texts(Ui.row(list, "国际观察")));
    }

    @Test
    public void searchAsksTheServerThenTheLocalStore() throws Exception {
        final ModuleListActivity boards = boardList(home(R.id.btn_visit));
        search(boards, "股市");
        // The server's search for "股市" gives exactly one result row.
        shows(boards.findViewById(R.id.forumresult), "股市论谈");

        ((EditText) boards.findViewById(R.id.search_input)).setText("  ");
        boards.findViewById(R.id.search_button).performClick();
        assertEquals(boards.getString(R.string.msg_input_empty), ShadowToast.getTextOfLatestToast());

        // with the server out of reach, the boards stored on the device are searched
        final int deadPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening on it,
        // so requests to that address fail with a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        AppSession.saveSetting(boards, "server_url", "http://localhost:" + deadPort + "/");
        // The server is unreachable, yet "法律" is still found, so the result comes from the boards
        // stored on the device.
        search(boards, "法律");
        shows(boards.findViewById(R.id.forumresult), "法律论坛");
    }

    @Test
    public void voiceResultsAreListedAndSearched() {
        final ModuleListActivity boards = boardList(home(R.id.btn_visit));
        boards.findViewById(R.id.voice_button).performClick();
        final ShadowActivity.IntentForResult asked = shadowOf(boards).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The voice button starts the speech recognizer for a result, with request code 9527.
        assertEquals(9527, asked.requestCode);

        // Feeds the screen a recognizer result holding two phrases, as if the recognizer had
        // returned them.
        shadowOf(boards).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("汽车", "旅游"))));
        AppRun.idle();
        final ListView speech = (ListView) boards.findViewById(R.id.speech_result_list);
        assertTrue(speech.isShown());
        assertEquals(Arrays.asList("汽车", "旅游"), AppRun.texts(speech));
        // Both phrases are listed, and the first one is already placed in the search input.
        assertEquals("汽车", ((TextView) boards.findViewById(R.id.search_input)).getText().toString());

        // Choosing the second phrase (position 1) hides the phrase list and searches for "旅游",
        // which finds 旅游休闲.
        speech.performItemClick(speech.getChildAt(1), 1, 1);
        assertFalse(speech.isShown());
        shows(boards.findViewById(R.id.forumresult), "旅游休闲");

        // Clear goes back to the board list and hides the search results.
        boards.findViewById(R.id.clear_button).performClick();
        assertTrue(boards.findViewById(R.id.topiclist).isShown());
        assertFalse(boards.findViewById(R.id.forumresult).isShown());
    }

    @Test
    public void subscriptionsOfALoggedInUserAreSynced() {
        final MainActivity main = (MainActivity) AppRun.launch();
        // With a logged-in user the subscription goes to the server too: the first tap adds
        // "stocks" to the user's server boards and the board to the pages, and the second tap
        // removes both. Both changes are awaited, since they arrive separately.
        Ui.login(main, "林间小溪", "xiaoxi123");

        final ModuleListActivity boards = boardList(main);
        final ListView list = (ListView) boards.findViewById(R.id.topiclist);
        Ui.row(list, "股市论谈").findViewById(R.id.module_operate_imageview).performClick();
        AppRun.waitFor(() -> serverBoards().contains("stocks"));
        AppRun.waitFor(() -> pages(main).contains("股市论谈"));

        Ui.row(list, "股市论谈").findViewById(R.id.module_operate_imageview).performClick();
        AppRun.waitFor(() -> !serverBoards().contains("stocks"));
        AppRun.waitFor(() -> !pages(main).contains("股市论谈"));
    }
}
