/*
 * Installs itself as the process-wide default uncaught exception handler as soon as it is
 * constructed. When a throwable reaches it, uncaughtException first walks the cause chain for an
 * OutOfMemoryError and, if one is found and external storage is mounted, writes a heap dump into
 * the app folder's log directory. It then calls saveCrashLog, which prints the trace, starts a
 * CrashToastThread to show a toast, and writes a timestamped .log file unless the session turns
 * crash logs off. Finally it sleeps three seconds so the toast can appear, then kills the process.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;
import android.os.Debug;
import android.os.Environment;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.app.Session;
import cn.ralvonex.util.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Package-private so that CrashToastThread can read it when it builds the toast.
     */
    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Registration happens in the constructor, so the handler covers every thread that has no
     * handler of its own from this point on; the previous default is kept in defaultHandler.
     */
    public CrashHandler(Context ctx) {
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Returns true on every path, including a null throwable. A missing session counts as crash
     * logging enabled, so a crash before a session exists is still written to disk.
     */
    private boolean saveCrashLog(Throwable ex) {
        if (ex == null) {
            return true;
        }
        ex.printStackTrace();
        ex.getLocalizedMessage();
        // The toast runs on its own Looper thread so that it can appear while the crashing thread
        // sleeps in uncaughtException before the process is killed.
        new CrashToastThread(this).start();
        Context baseCon = context;
        Session session = AppSession.getSession();
        if (session == null || session.isCrashLogEnabled()) {
            try {
                // Nothing is written unless external storage is mounted; in that case only the
                // stack trace printed above remains.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    ServerConfig serverConfig = ServerConfig.getInstance(context);
                    String appFolder = serverConfig.getAppFolder();
                    // The directory is <external storage>/<app folder>/log/; if getAppFolder
                    // returned "forum", a crash would go to .../forum/log/<compact timestamp>.log.
                    final String PATH = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + appFolder
                            + "/" + "log" + "/";
                    File dir = new File(PATH);
                    if (!dir.exists()) {
                        // The result of mkdirs is not checked; if the directory cannot be made,
                        // opening the stream below throws and the catch blocks print it instead.
                        dir.mkdirs();
                    }
                    String logFile = PATH + DateUtils.formatNowCompact() + ".log";
                    try {
                        File logFileHandle = new File(logFile);
                        logFileHandle.createNewFile();
                        // Autoflush is on and the writer uses the platform default charset; it is
                        // closed right after the trace is printed.
                        PrintWriter errorReporter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
                                logFile)), true);
                        ex.printStackTrace(errorReporter);
                        errorReporter.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // Set to 1 if any throwable in the cause chain has exactly the class name
        // java.lang.OutOfMemoryError. For example, a RuntimeException caused by an
        // OutOfMemoryError sets it on the second pass, when e is the cause. Subclasses do not
        // match, because the name comparison is exact.
        int oom = 0;
        Throwable e = ex;
        while (true) {
            if (OOM_EXCEPTION_CLASS_NAME.equals(e.getClass().getName())) {
                oom = 1;
                break;
            }
            e = e.getCause();
            if (null == e) {
                break;
            }
        }

        try {
            // The heap dump is taken only for out-of-memory crashes with mounted storage. It goes
            // to the same log directory as saveCrashLog under the fixed name oomdata.hprof.
            if (oom == 1 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // 获取SD卡路径
                // 创建输出文件

                ServerConfig serverConfig = ServerConfig.getInstance(context);
                String appFolder = serverConfig.getAppFolder();
                final String PATH = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + appFolder
                        + "/" + "log" + "/";
                File f = new File(PATH);
                if (!f.exists()) {
                    f.mkdirs();
                }
                final String filename = PATH + "oomdata.hprof";
                try {
                    Debug.dumpHprofData(filename);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The crash log is written after the heap dump, so the dump is taken before the toast
        // thread and file writing allocate anything more.
        saveCrashLog(ex);
        try {
            // Three seconds, that is 3000 ms, gives CrashToastThread time to show its toast before
            // the process ends.
            Thread.sleep(3 * 1000);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        // The process is killed directly; System.exit(10) follows as a second way to end the
        // process.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Compared by name against each throwable in the cause chain.
     */
    private static final String OOM_EXCEPTION_CLASS_NAME = "java.lang.OutOfMemoryError";

}
