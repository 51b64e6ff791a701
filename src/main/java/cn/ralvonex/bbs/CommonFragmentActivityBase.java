/*
 * Base for fragment activities that applies the configured screen orientation on creation and
 * again whenever state 4 is dispatched. It initialises the session, then sets the orientation,
 * then registers with EventDispatcher as a state listener. It removes itself in onDestroy so the
 * dispatcher stops calling it.
 */
package cn.ralvonex.bbs;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.config.AppConfig;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.event.StateListener;
import cn.ralvonex.setting.Orientation;

/**
 * Fragment活动基类
 *
 */
public abstract class CommonFragmentActivityBase extends FragmentActivity implements StateListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before applyOrientation, which reads AppSession.getConfig; subclasses may override
        // initSession but must leave the session ready for that read.
        initSession();

        applyOrientation();
        EventDispatcher.getInstance().addStateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().removeStateListener(this);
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

    /**
     * 设置应用方向，竖屏或者横屏
     */
    private void applyOrientation() {
        final AppConfig config = AppSession.getConfig();
        if (config.getOrientation() == Orientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (config.getOrientation() == Orientation.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Any orientation other than PORTRAIT or LANDSCAPE lets the user's own setting decide.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    protected void initSession() {
        AppSession.init(getApplicationContext(), ReaderSettings.class);
    }

    /**
     * 应用状态发生变更回调
     */
    @Override
    public final void onStateChanged(final int state) {
        // Only state 4 re-applies the orientation; every other state value is ignored.
        if (state == 4) {
            applyOrientation();
        }
    }
}
