/*
 * Robolectric tests of the thread reader, opened through the Ui helpers from the main screen's
 * list and backed by the local test server. They cover paging by the list button, the bottom bar
 * and the seek bar; reopening a thread on the page it was left on; the favourite and author-only
 * toggles; the menu's share, copy, browser, settings, offline download and reload actions;
 * pinch-to-resize; taps on reply rows and picture links; and page caching on wifi. Replies are
 * seeded with Ui.reply before the reader opens, except for the ones meant to appear only after a
 * reload. The helpers icon, openPicture and choose read a button's drawable resource, open a
 * reply's first picture link, and pick an option on the settings screen.
 */
package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.download.MiniDownloadService;
import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.bbs.view.ImageLinkSpan;
import cn.ralvonex.model.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The thread reader, opened from the hot list. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Robolectric's shadow records which resource the drawable was made from, so the tests can
     * compare icons by their drawable ids.
     */
    private static int icon(Activity reader, int id) {
        return shadowOf(((ImageView) reader.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The picture's link, opened by the span's own handler (as the movement method's tap does). */
    private static void openPicture(Activity reader) {
        // Only the first ImageLinkSpan in floor 1's text is opened; if that text has no picture
        // span, the [0] index throws.
        TextView text = Ui.row(reader.findViewById(R.id.list), "1楼").findViewById(R.id.text_info);
        ((Spanned) text.getText()).getSpans(0, text.length(), ImageLinkSpan.class)[0].open();
    }

    @Test
    public void pagesThroughAThread() {
        // Numbering starts at 5, and the 146 added replies push the thread past one page, so it
        // has two pages and page 1 fills to 100 rows.
        for (int i = 5; i <= 150; i++) {
            Ui.reply("worldlook", "1001", "第" + i + "条回复");
        }
        Activity main = Ui.launch();
        Ui.click(main, R.id.btn_visit);
        ForumNoteNewActivity reader = Ui.open(main, 1, "各国如何应对人口老龄化？");
        Ui.waitShown(reader, "第1页/共2页");
        AppRun.waitFor(() -> Ui.replies(reader).size() == 100);

        // the list's next button: page 2 holds floors 100 to 149 only
        reader.findViewById(R.id.next_page_btn).performClick();
        Ui.waitShown(reader, "第2页/共2页");
        AppRun.waitFor(() -> Ui.replies(reader).size() == 50);
        assertEquals("第101条回复", Ui.replies(reader).get(0));

        // left on page 2 and opened again, the thread comes back on page 2
        Instrumentation system = new Instrumentation();
        // Only pause and stop are run, and the reader opened again is checked just for its page
        // label; the rest of the test goes on with the first reader.
        system.callActivityOnPause(reader);
        system.callActivityOnStop(reader);
        Ui.waitShown(Ui.open(main, 1, "各国如何应对人口老龄化？"), "第2页/共2页");

        // the bottom bar: first, last, previous, next, seek
        reader.findViewById(R.id.topbar_bartoggle_btn).performClick();
        assertTrue(reader.findViewById(R.id.bottombar).isShown());
        // Each pair is a button and the page it should lead to; the order matters because previous
        // and next move from the current page: first→1, last→2, previous→1, next→2.
        int[][] steps = {{R.id.bar_button_first, 1}, {R.id.bar_button_last, 2},
            {R.id.bar_button_previous, 1}, {R.id.bar_button_next, 2}};
        for (int[] step : steps) {
            reader.findViewById(step[0]).performClick();
            Ui.waitShown(reader, "第" + step[1] + "页/共2页");
        }
        SeekBar seek = reader.findViewById(R.id.bar_seekbar);
        seek.setProgress(0);
        // Setting the progress from code does not fire onStopTrackingTouch, so the listener is
        // called by hand, as the end of a drag would call it.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        Ui.waitShown(reader, "第1页/共2页");

        // author-only from page 2: the author's posts fill one page, which comes instead
        reader.findViewById(R.id.bar_button_last).performClick();
        Ui.waitShown(reader, "第2页/共2页");
        reader.findViewById(R.id.topbar_withImage_btn).performClick();
        Ui.waitReply(reader, "同意，关键是配套措施要跟上。");
    }

    @Test
    public void barsAndMenu() {
        Activity main = Ui.launch();
        Ui.login(main, "林间小溪", "xiaoxi123");
        ForumNoteNewActivity reader = Ui.open(main, 1, "新手入市的五点建议");
        // The thread's web address, built from its category and note id, is what share, copy link
        // and open in browser must all produce.
        String url = "http://localhost:" + AppRun.server().getPort() + "/v/forumStand/content?categoryId=stocks&noteId=1007";

        // favourite on, then off: the server's marks follow
        reader.findViewById(R.id.topbar_favorite_btn).performClick();
        // The favourite request completes asynchronously, so the test waits until the server holds
        // exactly one mark, and later none.
        AppRun.waitFor(() -> OfflineTest.serverMarks().size() == 1);
        assertEquals(R.drawable.reader_btn_favor_add, icon(reader, R.id.topbar_favorite_btn));
        reader.findViewById(R.id.topbar_favorite_btn).performClick();
        AppRun.waitFor(() -> OfflineTest.serverMarks().size() == 0);

        // landlord only (by the button, back by the menu): the author's posts alone; the icon follows
        String other = "收藏了，第五条最难做到。";
        reader.findViewById(R.id.topbar_withImage_btn).performClick();
        // Both conditions are needed: the other user's reply must be gone and the author's reply
        // present, so a list that is still loading cannot pass.
        AppRun.waitFor(() -> !Ui.replies(reader).contains(other) && Ui.replies(reader).contains("因人而异，先想清楚自己能承受多少亏损。"));
        assertEquals(R.drawable.reader_btn_scroll, icon(reader, R.id.topbar_withImage_btn));
        // This menu entry turns author-only off again, and the button's icon changes back to the
        // withlabel drawable.
        Ui.menu(reader, "只看图片");
        Ui.waitReply(reader, other);
        assertEquals(R.drawable.reader_btn_withlabel, icon(reader, R.id.topbar_withImage_btn));

        Ui.menu(reader, "分享");
        // The share intent sits inside a chooser under EXTRA_INTENT; its text is the title, one
        // space, then the address.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("新手入市的五点建议 " + url, share.getStringExtra(Intent.EXTRA_TEXT));
        Ui.menu(reader, "复制链接");
        assertEquals(url, ((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        Ui.menu(reader, "打开网页");
        assertEquals(Uri.parse(url), shadowOf(reader).getNextStartedActivity().getData());
        Ui.menu(reader, "消息");
        assertEquals(OptionActivity.class, AppRun.start(shadowOf(reader).getNextStartedActivity()).getClass());

        // download: queued; on the mobile network the service starts once confirmed
        Ui.menu(reader, "离线下载");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Offline download shows a success toast and then a confirm dialog, and the download
        // service starts only after confirm is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(MiniDownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // read again from here: the page comes anew from the server
        Ui.reply("stocks", "1007", "新回复");
        Ui.menu(reader, "从书签处阅读");
        Ui.waitReply(reader, "新回复");

        // pinch out: one font step bigger
        Ui.pinch(reader, 100, 400);
        assertEquals("已调大字体", ShadowToast.getTextOfLatestToast());
        assertEquals("BIG", ((ReaderSettings) AppSession.getSettings()).getFontSize());

        Ui.menu(reader, "关闭");
        assertTrue(reader.isFinishing());
    }

    @Test
    public void replyRowAuthorPictureAndSettings() {
        // The same address fills all three fields of the [imgstart]…;…;…[imgend] markup, which the
        // reader turns into a picture link.
        String pic = "http://localhost:" + AppRun.server().getPort() + "/pic/2.jpg";
        Ui.reply("law", "1004", "[imgstart]" + pic + ";" + pic + ";" + pic + "[imgend]");
        Activity main = Ui.launch();
        Ui.click(main, R.id.btn_visit);
        ForumNoteNewActivity reader = Ui.open(main, 1, "劳动合同试用期的几个常见问题");
        Ui.waitShown(reader, "1楼");
        ListView rows = reader.findViewById(R.id.list);

        Ui.row(rows, "楼主").findViewById(R.id.reply_author).performClick();
        Intent profile = shadowOf(reader).getNextStartedActivity();
        assertEquals(ProfileActivity.class, AppRun.start(profile).getClass());
        // The profile intent carries the author's UserAccount under the extra contant_data.
        assertEquals("老周说股", ((UserAccount) profile.getSerializableExtra("contant_data")).getUserName());

        openPicture(reader);
        Intent browser = shadowOf(reader).getNextStartedActivity();
        // With pictures shown, the link opens an ACTION_VIEW intent for the picture's address.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(pic), browser.getData());

        // a reply tapped with nobody logged in: the login screen first
        Ui.row(rows, "1楼").findViewById(R.id.layout_details).performClick();
        assertEquals(LoginActivity.class, AppRun.start(shadowOf(reader).getNextStartedActivity()).getClass());

        // the menu's settings: no pictures and the biggest font; the reader follows
        float size = ((TextView) Ui.row(rows, "1楼").findViewById(R.id.text_info)).getTextSize();
        Ui.menu(reader, "消息");
        Activity options = AppRun.start(shadowOf(reader).getNextStartedActivity());
        choose(options, "图片显示", "不显示图片");
        choose(options, "字体大小", "特大");
        assertTrue(((TextView) Ui.row(rows, "1楼").findViewById(R.id.text_info)).getTextSize() > size);
        // With pictures turned off, opening the link starts nothing, so no intent follows.
        openPicture(reader);
        assertNull(shadowOf(reader).getNextStartedActivity());

        // a closed reader no longer follows the settings
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(reader);
        system.callActivityOnStop(reader);
        // After destroy the reader should no longer react to settings, so a later orientation
        // change must leave its requested orientation as it was.
        system.callActivityOnDestroy(reader);
        int orientation = reader.getRequestedOrientation();
        choose(options, "屏幕方向", "横屏");
        assertEquals(orientation, reader.getRequestedOrientation());
    }

    /** On the settings screen, taps the row of that title and picks that choice. */
    private static void choose(Activity options, String row, String choice) {
        // Taps the row with that title in the option list, then the choice in the dialog that row
        // opens.
        SettingsTest.clickRow(options.findViewById(R.id.option_list), row);
        SettingsTest.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.list_select), choice);
    }

    @Test
    public void pagesKeptInTheCacheOnWifi() {
        // A connected wifi network is set before launch, the case in which opened pages are kept
        // in the cache.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity main = Ui.launch();
        Ui.click(main, R.id.btn_visit);
        ForumNoteNewActivity reader = Ui.open(main, 1, "冬季用车保养小贴士");
        Ui.waitReply(reader, "检查电瓶、换防冻液、注意胎压，这三件事最重要。");
        // The top bar's left button closes the reader, and the page it showed stays cached.
        reader.findViewById(R.id.topbar_button_left).performClick();
        assertTrue(reader.isFinishing());

        // opened again, the page comes from the cache: a reply made meanwhile shows only once the
        // page is read again from the server
        Ui.reply("cars", "1014", "雨刮也要换");
        ForumNoteNewActivity again = Ui.open(main, 1, "冬季用车保养小贴士");
        // Only one reply shows because the page comes from the cache, which does not hold the
        // reply added meanwhile.
        assertEquals(1, Ui.replies(again).size());
        Ui.menu(again, "从书签处阅读");
        Ui.waitReply(again, "雨刮也要换");
    }
}
