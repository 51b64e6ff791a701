/*
 * Mirrors the register page's agreement checkbox into its agreed flag on each click, so the flag
 * follows the box state as it stands after that click.
 */
package cn.ralvonex.bbs;

import android.view.View;

final class AgreementCheckListener implements View.OnClickListener {
    final RegisterPageActivity registerActivity;

    AgreementCheckListener(RegisterPageActivity activity) {
        registerActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (registerActivity.agreeCheckBox.isChecked()) {
            registerActivity.agreed = true;
        } else {
            registerActivity.agreed = false;
        }
    }
}
