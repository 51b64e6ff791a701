/*
 * Shows the loading layout in a dialog styled with Dialog_Loading; it has no state or callbacks of
 * its own.
 */
package cn.ralvonex.bbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.ralvonex.bbs.R;

public final class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_Loading);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
    }
}
