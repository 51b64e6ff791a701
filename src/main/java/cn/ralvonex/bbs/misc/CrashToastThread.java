/*
 * Helper thread started by CrashHandler.saveCrashLog that shows a long, bottom-aligned toast with
 * the uncaught-exception message, built from the handler's context. It prepares its own Looper and
 * then loops, so it stays alive to display the toast until CrashHandler kills the process.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.app.Session;
import cn.ralvonex.bbs.R;

final class CrashToastThread extends Thread {

    final CrashHandler handler;

    CrashToastThread(CrashHandler crashhandler) {
        handler = crashhandler;
    }

    @Override
    public final void run() {
        // Toast needs a Looper on the thread that creates and shows it; this thread has none until
        // prepare is called.
        Looper.prepare();

        Context context = handler.context;
        Session session = AppSession.getSession();
        Toast toast;
        if (session != null && !session.isCrashLogEnabled()) {
            toast = Toast.makeText(handler.context, R.string.detecteduncaughtexception, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(handler.context, R.string.detecteduncaughtexception, Toast.LENGTH_LONG);
        }

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
        Looper.loop();
    }
}
