package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.session.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The compose screen: a reply, a message, a new topic, a picture. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    @Before
    public void loggedOut() {
        SessionManager.clearUser(new AppConfigStore(RuntimeEnvironment.getApplication()));
    }

    static void send(final Activity compose) {
        compose.findViewById(R.id.action_item_reply).performClick();
    }

    @Test
    public void replyFromTheReader() {
        final Activity main = AppRun.launch();
        ReaderTest.login(main, "林间小溪", "xiaoxi123");
        final ForumNoteNewActivity reader = ReaderTest.openFromHot(main, "租房押金不退怎么办");
        ReaderTest.waitShown(reader, "1楼");

        ReaderTest.row(reader, "1楼").findViewById(R.id.layout_details).performClick();
        final PostActivity compose = AppRun.start(shadowOf(reader).getNextStartedActivity());
        final EditText body = compose.findViewById(R.id.articelEdit);
        assertFalse(compose.findViewById(R.id.titleEdit).isShown());
        assertTrue(body.getText().toString(), body.getText().toString().startsWith("回复1楼 "));
        body.setText("");
        send(compose);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        body.setText(body.getText() + "同意楼上，先协商。");
        send(compose);
        AppRun.waitFor(compose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        assertEquals("同意楼上，先协商。", shadowOf(compose).getResultIntent().getStringExtra("forum_reply_note"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        ReaderTest.menu(reader, "从书签处阅读");
        AppRun.waitFor(() -> ReaderTest.replies(reader).contains("同意楼上，先协商。"));
    }

    @Test
    public void messageToTheThreadAndLeaving() {
        final Activity main = AppRun.launch();
        ReaderTest.login(main, "林间小溪", "xiaoxi123");
        final ForumNoteNewActivity reader = ReaderTest.openFromHot(main, "看国际新闻的几个好习惯");

        reader.findViewById(R.id.topbar_forward_btn).performClick();
        final PostActivity compose = AppRun.start(shadowOf(reader).getNextStartedActivity());
        assertTrue(ReaderTest.texts(compose).contains("发送消息"));
        final EditText body = compose.findViewById(R.id.articelEdit);
        body.setText("这个帖子值得一看");

        // leaving with text asks first: staying keeps the screen
        compose.findViewById(R.id.action_item_login).performClick();
        final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("内容尚未发送，确定关闭吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertFalse(compose.isFinishing());

        // the message goes to the thread
        send(compose);
        AppRun.waitFor(compose::isFinishing);
        ReaderTest.menu(reader, "从书签处阅读");
        AppRun.waitFor(() -> ReaderTest.replies(reader).contains("这个帖子值得一看"));

        // leaving with text, confirmed: the screen closes
        reader.findViewById(R.id.topbar_forward_btn).performClick();
        final PostActivity again = AppRun.start(shadowOf(reader).getNextStartedActivity());
        ((EditText) again.findViewById(R.id.articelEdit)).setText("还没写完");
        again.findViewById(R.id.action_item_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void newTopicInABoardIsReadBack() {
        final Activity main = AppRun.launch();
        ReaderTest.login(main, "林间小溪", "xiaoxi123");
        final ViewPager pager = main.findViewById(R.id.viewPager);
        AppRun.waitFor(pager::isShown);
        pager.setCurrentItem(2);
        AppRun.waitFor(() -> ReaderTest.texts(main).contains("国际观察"));
        main.findViewById(R.id.action_item_collect).performClick();
        final PostActivity compose = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertTrue(ReaderTest.texts(compose).contains("发表新帖"));
        final EditText title = compose.findViewById(R.id.titleEdit);
        final EditText body = compose.findViewById(R.id.articelEdit);

        send(compose);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        title.setText("海外留学的费用怎么准备");
        send(compose);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        body.setText("想了解一下大家是怎么规划留学预算的。");
        send(compose);
        AppRun.waitFor(compose::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.action_item_refresh).performClick();
        final ForumNoteNewActivity reader = ReaderTest.openFromPage(main, 2, "海外留学的费用怎么准备");
        AppRun.waitFor(() -> ReaderTest.replies(reader).contains("想了解一下大家是怎么规划留学预算的。"));
        assertTrue(ReaderTest.texts(reader).contains("林间小溪"));
    }
}
