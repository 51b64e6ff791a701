/*
 * Shows a title, a message, an optional detail area and confirm and cancel buttons. The setters
 * only store values, which onCreate reads, so they must be set before the dialog is first shown.
 * Confirm runs the ActionListener and then dismisses; cancel just dismisses. Any text left unset
 * keeps the layout's default.
 */
package cn.ralvonex.bbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.gesture.ActionListener;
import cn.ralvonex.bbs.gesture.Marker;

public final class MessageDialog extends Dialog implements View.OnClickListener {
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * Defaults to true. onCreate unboxes it, so it must not be set to null.
     */
    private Boolean showDetail = true;
    private ActionListener listener;
    private Marker callback;

    public MessageDialog(Context context) {
        super(context);
    }

    public final void setDefaultPositiveText() {
        this.positiveText = getContext().getString(R.string.yes);
    }

    public final void setTitleRes(int titleRes) {
        // Ids below 0x01000000, such as 0, are ignored and leave the title as it was;
        // setMessageRes applies the same check.
        if (titleRes >= 0x01000000) {
            this.title = getContext().getString(titleRes);
        }
    }

    public final void setListener(ActionListener listener) {
        // A null listener is ignored, and any listener set earlier is kept.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public final void setShowDetail(Boolean showDetail) {
        this.showDetail = showDetail;
    }

    public final void setTitleText(CharSequence title) {
        this.title = title;
    }

    public final void setDefaultNegativeText() {
        this.negativeText = getContext().getString(R.string.no);
    }

    public final void setMessageRes(int messageRes) {
        if (messageRes >= 0x01000000) {
            this.message = getContext().getString(messageRes);
        }
    }

    public final void setMessage(CharSequence message) {
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        // The listener runs first, then the dialog closes.
        if (v.getId() == R.id.confirm) {
            if (listener != null) {
                listener.onActionPerformed();
            }
            dismiss();
        }
        // Cancel only dismisses; the listener is not called.
        if (v.getId() == R.id.cancel) {
            if (callback != null) {
                Marker marker = callback;
            }
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.corners_bg);
        setContentView(R.layout.dialog);
        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.detail);
        View detailDivider = findViewById(R.id.detail_divider);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        // The title and the message keep the layout's text when the stored value is null or empty.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        findViewById(R.id.detailmessage);
        TextView messageTextView = (TextView) findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            messageTextView.setText(message);
        }
        // When hidden, the detail area is removed from the layout, but the divider is only made
        // invisible and still takes up its space.
        if (showDetail) {
            detailLayout.setVisibility(View.VISIBLE);
            detailDivider.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.GONE);
            detailDivider.setVisibility(View.INVISIBLE);
        }
        Button okButton = (Button) findViewById(R.id.confirm);
        okButton.setOnClickListener(this);
        // A button label changes only when a text was set, e.g. by setDefaultPositiveText.
        if (!TextUtils.isEmpty(positiveText)) {
            okButton.setText(positiveText);
        }
        Button noButton = (Button) findViewById(R.id.cancel);
        noButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(negativeText)) {
            noButton.setText(negativeText);
        }
    }
}
