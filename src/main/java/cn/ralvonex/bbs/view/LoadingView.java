/*
 * A horizontal layout that inflates auto_tips_layout and switches between the content area, a
 * retry panel with an icon and message, and neither of them, as in showLoading. Clicking the retry
 * panel calls the RetryListener if one is set.
 */
package cn.ralvonex.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvonex.bbs.R;

public class LoadingView extends LinearLayout implements View.OnClickListener {
	private RetryListener retryListener;
	private RelativeLayout contentLayout;
	private LinearLayout retryLayout;
	private TextView messageText;
	private ImageView iconView;

	public LoadingView(Context context) {
		super(context);
		initView();
	}

	public LoadingView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.auto_tips_layout, this, true);

		this.contentLayout = ((RelativeLayout) findViewById(R.id.auto_tips_content_layout));
		this.retryLayout = ((LinearLayout) findViewById(R.id.retry_layout));
		// Only the retry panel uses this view as its click listener, so onClick reacts to that
		// panel alone.
		this.retryLayout.setOnClickListener(this);
		this.messageText = ((TextView) findViewById(R.id.auto_tips_message));
		this.iconView = ((ImageView) findViewById(R.id.auto_tips_icon));
	}

	public final void showContent() {
		setVisibility(VISIBLE);
		this.contentLayout.setVisibility(VISIBLE);
		this.retryLayout.setVisibility(GONE);
	}

	/**
	 * Codes 1, 2 and 3 show the retry panel with their own icon and message; 2 and 3 share the
	 * empty icon but have different text. Any other code, including 0, hides the whole view after
	 * its children have already been switched.
	 */
	public final void showState(int state) {
		setVisibility(VISIBLE);
		this.contentLayout.setVisibility(GONE);
		this.retryLayout.setVisibility(VISIBLE);
		if (state == 1) {
			this.iconView.setImageResource(R.drawable.ic_tips_network_error);
			this.messageText.setText(R.string.tips_network_error);
		} else if (state == 2) {
			this.iconView.setImageResource(R.drawable.ic_tips_empty);
			this.messageText.setText(R.string.tips_empty);
		} else if (state == 3) {
			this.iconView.setImageResource(R.drawable.ic_tips_empty);
			this.messageText.setText(R.string.tips_empty_data);
		} else {
			setVisibility(GONE);
		}
	}

	public final void setRetryListener(RetryListener retryListener) {
		this.retryListener = retryListener;
	}

	public final void showLoading() {
		setVisibility(VISIBLE);
		this.contentLayout.setVisibility(GONE);
		this.retryLayout.setVisibility(GONE);
	}

	/**
	 * Without a listener, a tap does nothing.
	 */
	@Override
	public void onClick(View view) {
		if ((view == this.retryLayout) && (this.retryListener != null))
			this.retryListener.onRetry();
	}
}
