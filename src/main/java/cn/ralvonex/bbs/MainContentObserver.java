/*
 * Watches for content changes and, on each one, sends message 0 to the activity's pageAdapter
 * handler, so the change is handled through that handler's message queue rather than inside the
 * observer callback.
 */
package cn.ralvonex.bbs;

import android.database.ContentObserver;
import android.os.Handler;

final class MainContentObserver extends ContentObserver {
    final MainActivity activity;

    MainContentObserver(MainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String text = "selfChange=" + selfChange;
        this.activity.pageAdapter.obtainMessage(0).sendToTarget();
    }
}
