/*
 * Runs MainActivity.syncModules for message 0 on the thread this handler was created on. The
 * activity is held weakly, so a message that arrives after the activity has been collected is
 * dropped instead of keeping the activity alive.
 */
package cn.ralvonex.bbs;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class MainHandler extends Handler {
    private final WeakReference weakActivity;

    public MainHandler(MainActivity activity) {
        super();
        this.weakActivity = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        MainActivity mainActivity = (MainActivity) this.weakActivity.get();
        if (msg.what == 0 && mainActivity != null) {
            mainActivity.syncModules();
        }
    }
}
