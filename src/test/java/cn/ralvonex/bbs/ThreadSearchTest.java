/*
 * Exercises the thread search screen against the forum test server. Helpers open the screen from
 * the main screen's bar popup, type a word and press search, then read the result titles once the
 * progress dialog closes. The tests cover hot words and saved history (kept in the search_history
 * preferences) and searching inside one board. They also cover paging against a server seeded with
 * extra threads, refusal of a blank query, and a search whose server cannot be reached.
 */
package cn.ralvonex.bbs;

import static cn.ralvonex.bbs.BoardListTest.home;
import static cn.ralvonex.bbs.BoardListTest.popup;
import static cn.ralvonex.bbs.BoardListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.model.NoteSummary;

import forumserver.ForumServer;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The thread search (SearchActivity), reached from the main screen's bar popup. */
@RunWith(RobolectricTestRunner.class)
public class ThreadSearchTest {

    static SearchActivity open(final MainActivity main, final int item) {
        // popup and home come from BoardListTest; the item resource picks which bar popup entry is
        // tapped.
        popup(main, item);
        final SearchActivity search = AppRun.start(shadowOf(main).getNextStartedActivity());
        // Returns only once the history or hot-word list is shown with at least one row, so
        // callers can tap it at once.
        AppRun.waitFor(() -> search.findViewById(R.id.search_history_listview).isShown()
                && ((ListView) search.findViewById(R.id.search_history_listview)).getCount() > 0);
        return search;
    }

    static void search(final SearchActivity search, final String word) {
        ((EditText) search.findViewById(R.id.search_input)).setText(word);
        // Only fills the box and clicks; results are read afterwards through titles.
        search.findViewById(R.id.search_button).performClick();
    }

    /** The titles of the result rows, once the search (its progress dialog) is done. */
    static List<String> titles(final SearchActivity search) {
        final ListView list = (ListView) search.findViewById(R.id.search_list_view);
        // The latest dialog is taken to be the search's progress dialog, so this must run after
        // the search has shown it; the wait ends when that dialog closes.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> !dialog.isShowing());
        return MainScreenTest.rows(list);
    }

    static String status(final SearchActivity search) {
        // The list header text tells which state the screen is in: tip, history or results.
        return ((TextView) search.findViewById(R.id.listview_header_text)).getText().toString();
    }

    @Test
    public void searchKeepsHistoryAndOpensTheReader() {
        final MainActivity main = home(R.id.btn_visit);
        final SearchActivity search = open(main, R.string.bar_popup_option_search);
        final ListView start = (ListView) search.findViewById(R.id.search_history_listview);
        // Before any search the header shows the search tip, and the list holds hot words.
        assertEquals(search.getString(R.string.search_tip), status(search));
        assertTrue(AppRun.texts(start).contains("买房"));

        // a hot word searches at once
        tap(start, "自驾");
        assertEquals(List.of("一个人去西北自驾"), titles(search));
        assertEquals(search.getString(R.string.search_result), status(search));
        final ListView results = (ListView) search.findViewById(R.id.search_list_view);
        // The click goes to the first laid-out row; the reader intent carries the thread as a
        // NoteSummary extra under contant_data.
        results.performItemClick(results.getChildAt(0), 0, 0);
        final Intent reader = shadowOf(search).getNextStartedActivity();
        assertEquals("一个人去西北自驾", ((NoteSummary) reader.getSerializableExtra("contant_data")).getTitle());
        assertEquals(ForumNoteNewActivity.class, AppRun.start(reader).getClass());

        // typed words join the history, newest first; the box's clear button shows it
        search(search, "买房");
        assertEquals(List.of("刚需买房要注意什么"), titles(search));
        // a word without a match empties the results and shows the no-data tip
        search(search, "无此词");
        // A word with no match leaves zero rows.
        assertEquals(List.of(), titles(search));
        AppRun.waitFor(() -> search.getString(R.string.no_data_tip).equals(
                ((TextView) search.findViewById(R.id.empty_text)).getText().toString()));
        // Clearing the box brings back the history list with its header.
        search.findViewById(R.id.clear_button).performClick();
        AppRun.waitFor(() -> start.isShown() && search.getString(R.string.search_history).equals(status(search)));
        // Newest first: the three words appear in reverse order of searching, and the hot-word tap
        // counts as one.
        assertEquals(List.of("无此词", "买房", "自驾"), AppRun.texts(start));
        assertTrue(search.findViewById(R.id.clean_history_button).isShown());

        // the history is kept for the next search screen, and a tap on it searches
        final SearchActivity again = open(main, R.string.bar_popup_option_search);
        final ListView history = (ListView) again.findViewById(R.id.search_history_listview);
        // A new search screen reads the same stored history.
        assertEquals(List.of("无此词", "买房", "自驾"), AppRun.texts(history));
        tap(history, "自驾");
        assertEquals(List.of("一个人去西北自驾"), titles(again));

        // cleared, the hot words come back
        again.findViewById(R.id.clear_button).performClick();
        AppRun.waitFor(() -> history.isShown() && again.findViewById(R.id.clean_history_button).isShown());
        // Cleaning the history brings the hot words back and removes the search_history_set key
        // from the search_history preferences.
        again.findViewById(R.id.clean_history_button).performClick();
        AppRun.waitFor(() -> AppRun.texts(history).contains("篮球"));
        assertEquals(again.getString(R.string.search_tip), status(again));
        assertFalse(again.findViewById(R.id.clean_history_button).isShown());
        assertFalse(again.getSharedPreferences("search_history", Context.MODE_PRIVATE).contains("search_history_set"));
    }

    @Test
    public void searchInOneBoard() {
        final MainActivity main = home(R.id.btn_visit);
        final SearchActivity all = open(main, R.string.bar_popup_option_search);
        search(all, "的几个");
        // Compared as sets, since the order of the two matches is not part of the check.
        assertEquals(Set.of("看国际新闻的几个好习惯", "劳动合同试用期的几个常见问题"), new HashSet<>(titles(all)));

        // the popup of the board page 国际观察 searches that board only
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppRun.idle();
        final SearchActivity board = open(main, R.string.bar_popup_option_topics);
        assertTrue(AppRun.texts(board.findViewById(R.id.upbar)).contains("国际观察"));
        search(board, "的几个");
        assertEquals(List.of("看国际新闻的几个好习惯"), titles(board));
    }

    @Test
    public void resultsArePaged() throws Exception {
        // a server whose 25 extra threads hold one word: a page of 20, then 5 more
        final JSONObject db;
        // Starting from the bundled seed keeps the usual threads present next to the added ones.
        try (InputStream in = ForumServer.class.getResourceAsStream("seed.json")) {
            db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        final JSONArray threads = db.getJSONArray("threads");
        // Adds threads 5001 to 5025 in travel, with clickCount i and a date on day i; the test
        // expects day 25 first and day 1 last.
        for (int i = 1; i <= 25; i++) {
            threads.put(new JSONObject().put("noteId", 5000 + i).put("categoryId", "travel")
                    .put("title", "川西自驾第" + i + "天").put("clickCount", i).put("grade", "").put("sub", "")
                    .put("posts", new JSONArray().put(new JSONObject().put("authorId", 1)
                            .put("time", String.format("2024-06-%02d 08:00:00", i)).put("con", "记录"))));
        }
        // The database is written as forum.json into a fresh temp directory that is handed to the
        // server.
        final File dir = Files.createTempDirectory("forum").toFile();
        Files.write(new File(dir, "forum.json").toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
        final ForumServer server = ForumServer.start(0, dir);
        try {
            final MainActivity main = home(R.id.btn_visit);
            // Pointing server_url at this server before the search screen opens sends its queries
            // there.
            AppSession.saveSetting(main, "server_url", "http://localhost:" + server.getPort() + "/");
            final SearchActivity search = open(main, R.string.bar_popup_option_search);
            search(search, "川西自驾");
            // The first page holds 20 of the 25 matches.
            assertEquals(20, titles(search).size());
            assertEquals("川西自驾第25天", titles(search).get(0));

            // scrolled to its end, the list loads the next page
            final ListView list = (ListView) search.findViewById(R.id.search_list_view);
            // Selecting the last row scrolls to the end of the list, which makes it load the next
            // page; the remaining 5 bring the count to 25.
            list.setSelection(list.getCount() - 1);
            AppRun.waitFor(() -> titles(search).size() == 25);
            assertEquals("川西自驾第1天", titles(search).get(24));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    @Test
    public void blankQueryIsRefusedAndAFailedSearchShown() throws Exception {
        final SearchActivity search = open(home(R.id.btn_visit), R.string.bar_popup_option_search);
        final EditText input = (EditText) search.findViewById(R.id.search_input);
        // Whitespace only, submitted through the keyboard's search action rather than the button.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.input_topic), ShadowToast.getTextOfLatestToast());
        // The refused query leaves the header on the search tip.
        assertEquals(search.getString(R.string.search_tip), status(search));

        final int deadPort;
        // A socket bound to port 0 gets a free port and is closed on leaving the block, so nothing
        // in the test listens on that port when the search runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        AppSession.saveSetting(search, "server_url", "http://localhost:" + deadPort + "/");
        search(search, "买房");
        // The failed request leaves no rows, and the no-data tip is shown just as for a word
        // without a match.
        assertEquals(List.of(), titles(search));
        AppRun.waitFor(() -> search.findViewById(R.id.empty_text).isShown()
                && search.getString(R.string.no_data_tip).equals(
                        ((TextView) search.findViewById(R.id.empty_text)).getText().toString()));
    }
}
