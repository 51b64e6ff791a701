package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.ralvonex.bbs.photo.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account list opens from the intent the app sends for it (the jobs' tests open every other
 * screen from its intent; the account list's own test builds it by class).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void accountListOpensFromItsIntent() {
        final Activity main = AppRun.launch();
        Navigator.openPickerForResult(main);
        final Activity screen = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(AccountManagementActivity.class, screen.getClass());
        assertFalse(screen.isFinishing());
    }
}
