/*
 * Tests PostActivity in its three uses: a reply and a message opened from the thread reader, and a
 * new topic from a board page. The send helper types the body, presses the send action, and waits
 * until the screen finishes or the expected toast shows. The leave helper presses the close action
 * and answers the dialog that asks before unsent text is dropped. Each test logs in first, so what
 * is sent reaches the server as that user and can be read back in the reader.
 */
package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The compose screen: a reply and a message from the reader, a new topic in a board. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    private static void send(Activity compose, String body, String toast) {
        ((EditText) compose.findViewById(R.id.articelEdit)).setText(body);
        compose.findViewById(R.id.action_item_reply).performClick();
        // A successful send finishes the screen, so the wait ends on either condition. The
        // assertEquals after it then reports which toast actually showed.
        AppRun.waitFor(() -> compose.isFinishing() || toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void leave(Activity compose, int button) {
        // action_item_login is the close action here. With text in the editor it raises the
        // confirmation; BUTTON_NEGATIVE keeps the screen and BUTTON_POSITIVE closes it.
        compose.findViewById(R.id.action_item_login).performClick();
        assertEquals("内容尚未发送，确定关闭吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppRun.idle();
    }

    @Test
    public void replyAndMessageFromTheReader() {
        Activity main = Ui.launch();
        Ui.login(main, "林间小溪", "xiaoxi123");
        // Opens the thread by its title from page 1 and waits until its first floor shows.
        ForumNoteNewActivity reader = Ui.open(main, 1, "租房押金不退怎么办");
        Ui.waitShown(reader, "1楼");

        // a reply to a reply: its quote first; blank text refused; the sent text handed back
        Ui.row(reader.findViewById(R.id.list), "1楼").findViewById(R.id.layout_details).performClick();
        PostActivity reply = AppRun.start(shadowOf(reader).getNextStartedActivity());
        // Replies have no title field, and the cursor is placed at the end of the quote, so typed
        // text follows it.
        assertFalse(reply.findViewById(R.id.titleEdit).isShown());
        String quote = ((EditText) reply.findViewById(R.id.articelEdit)).getText().toString();
        assertTrue(quote, quote.startsWith("回复1楼 老周说股：先保留退房时的照片"));
        assertEquals(quote.length(), ((EditText) reply.findViewById(R.id.articelEdit)).getSelectionStart());
        // A single space is refused with "内容不能为空", so the body is trimmed before the empty check.
        send(reply, " ", "内容不能为空");
        send(reply, quote + "同意", "回复成功");
        // The sent reply is handed back to the reader as RESULT_OK, with the full text in the
        // forum_reply_note extra.
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        assertEquals(quote + "同意", shadowOf(reply).getResultIntent().getStringExtra("forum_reply_note"));

        // a message (the forward button): leaving with text asks first, staying keeps it
        reader.findViewById(R.id.topbar_forward_btn).performClick();
        PostActivity message = AppRun.start(shadowOf(reader).getNextStartedActivity());
        assertTrue(Ui.texts(message).contains("发送消息"));
        ((EditText) message.findViewById(R.id.articelEdit)).setText("值得一看");
        leave(message, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(message.isFinishing());
        send(message, "值得一看", "回复成功");
        // The "从书签处阅读" menu item reloads the thread, so both the reply and the message can be
        // found in it.
        Ui.menu(reader, "从书签处阅读");
        Ui.waitReply(reader, quote + "同意");
        Ui.waitReply(reader, "值得一看");

        // leaving with text, confirmed: the screen closes
        reader.findViewById(R.id.topbar_forward_btn).performClick();
        PostActivity again = AppRun.start(shadowOf(reader).getNextStartedActivity());
        ((EditText) again.findViewById(R.id.articelEdit)).setText("还没写完");
        leave(again, DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
    }

    @Test
    public void newTopicInABoardIsReadBack() {
        Activity main = Ui.launch();
        Ui.login(main, "林间小溪", "xiaoxi123");
        ViewPager pager = main.findViewById(R.id.viewPager);
        AppRun.waitFor(pager::isShown);
        pager.setCurrentItem(2);
        Ui.waitShown(main, "国际观察");
        // Compose on a logged-in user's board page opens the new-topic screen at once, without a
        // login.
        main.findViewById(R.id.action_item_collect).performClick();
        PostActivity compose = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertTrue(Ui.texts(compose).contains("发表新帖"));

        // The checks run in order: with no title, "请输入标题" comes first; once there is a title, an
        // empty body gives "请输入内容".
        send(compose, "", "请输入标题");
        ((EditText) compose.findViewById(R.id.titleEdit)).setText("留学费用怎么准备");
        send(compose, "", "请输入内容");
        send(compose, "大家怎么规划预算？", "发表成功");

        // Refresh reloads page 2 so the new topic can be opened from it; the reader shows the body
        // and the poster's name.
        main.findViewById(R.id.action_item_refresh).performClick();
        ForumNoteNewActivity reader = Ui.open(main, 2, "留学费用怎么准备");
        Ui.waitReply(reader, "大家怎么规划预算？");
        assertTrue(Ui.texts(reader).contains("林间小溪"));
    }
}
