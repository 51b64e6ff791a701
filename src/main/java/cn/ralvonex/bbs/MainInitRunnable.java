package cn.ralvonex.bbs;

/**
 * Defers MainActivity.refreshLoginUser for this activity until the runnable runs.
 */
final class MainInitRunnable implements Runnable {
    final MainActivity activity;

    MainInitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.refreshLoginUser(this.activity);
    }
}
