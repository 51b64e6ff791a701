package cn.ralvonex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.setting.Orientation;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs through the app's own start (MiniApplication from the manifest), which has already called
 * AppSession.init with ReaderSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {

    @Test
    public void savedSettingSurvivesFreshInit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppSession before = AppSession.getSettings();
        AppSession.saveSetting(context, "screenorientationmode", "landscape");
        AppSession.saveSetting(context, "font_size", "BIG");
        assertEquals(Orientation.LANDSCAPE, AppSession.getConfig().getOrientation());

        // A restarted process has no settings object yet; init then reads the stored values.
        Field instance = AppSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppSession.init(context, ReaderSettings.class);

        ReaderSettings settings = (ReaderSettings) AppSession.getSettings();
        assertNotSame(before, settings);
        assertEquals(Orientation.LANDSCAPE, settings.getOrientation());
        assertEquals("BIG", settings.getFontSize());
    }
}
