package cn.ralvonex.bbs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreen() {
        final Activity main = AppRun.launch();
        assertTrue(main instanceof MainActivity);
        System.out.println(AppRun.texts(main.getWindow().getDecorView()));
    }
}
