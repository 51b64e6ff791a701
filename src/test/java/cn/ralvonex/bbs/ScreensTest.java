package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each screen opens from the intent the app sends for it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static void opens(final Activity from, final Class<?> expected) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        final Activity screen = AppRun.start(intent);
        assertEquals(expected, screen.getClass());
        assertFalse(expected.getSimpleName(), screen.isFinishing());
    }

    @Test
    public void everyScreenOpensFromItsIntent() {
        final Activity main = AppRun.launch();
        final UserAccount user = new UserAccount();
        user.setUserId(1);
        user.setUserName("林间小溪");
        final NoteSummary note = new NoteSummary();
        note.setCategoryId("worldlook");
        note.setNoteId(1001);

        Navigator.openUserProfile(main, 1, "林间小溪");
        opens(main, ProfileActivity.class);
        Navigator.openPostData(main, user);
        opens(main, GalleryActivity.class);
        Navigator.openProfile(main, note);
        opens(main, ForumNoteNewActivity.class);
        Navigator.openPictureView(main, "http://localhost:8765/pic/1.jpg");
        opens(main, PictureViewActivity.class);
        Navigator.openPickerForResult(main);
        opens(main, AccountManagementActivity.class);
        Navigator.openNotifications(main);
        opens(main, RegisterPageActivity.class);
        Navigator.openComposeOrLogin(main, note);
        opens(main, LoginActivity.class);
        Navigator.openForgetPassword(main);
        opens(main, ForgetPasswordActivity.class);
        Navigator.openEditor(main, null);
        opens(main, SearchActivity.class);
        Navigator.openMessages(main);
        opens(main, OptionActivity.class);
        Navigator.openMyPosts(main);
        opens(main, AboutActivity.class);
        Navigator.openDrafts(main);
        opens(main, FeedbackActivity.class);
        main.startActivity(new Intent(main, ModuleListActivity.class));
        opens(main, ModuleListActivity.class);
    }
}
