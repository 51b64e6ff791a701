/*
 * Base for plain activities: on creation it initialises AppSession with ReaderSettings and sets
 * the requested screen orientation from the configured setting. PORTRAIT and LANDSCAPE map to the
 * matching fixed orientations; any other value falls back to SCREEN_ORIENTATION_USER.
 */
package cn.ralvonex.bbs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.config.AppConfig;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.setting.Orientation;

public class CommonActivityBase extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is initialised before its config is read on the next line.
        AppSession.init(getApplicationContext(), ReaderSettings.class);

        final AppConfig config = AppSession.getConfig();
        if (config.getOrientation() == Orientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (config.getOrientation() == Orientation.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.baidu.mobstat.b.b(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.baidu.mobstat.b.a(this);
    }
}
