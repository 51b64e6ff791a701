/*
 * On click, runs RegisterPageActivity's input validation and, only when it passes, starts an
 * AsyncLoadTask with a CaptchaLoader and a loading label; invalid input starts nothing.
 */
package cn.ralvonex.bbs;

import android.view.View;

import cn.ralvonex.async.AsyncLoadTask;

final class RegisterClickListener implements View.OnClickListener {

    final RegisterPageActivity activity;

    RegisterClickListener(final RegisterPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.validateInput()) {
            new AsyncLoadTask(activity, new CaptchaLoader(this), null, activity.getString(R.string.label_loading)).execute();
        }
    }
}
