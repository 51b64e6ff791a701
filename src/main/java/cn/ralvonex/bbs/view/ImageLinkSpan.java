/*
 * An image span aligned to the text baseline that, when opened, forwards its url string to a
 * DataListener.
 */
package cn.ralvonex.bbs.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import cn.ralvonex.bbs.gesture.DataListener;

public class ImageLinkSpan extends ImageSpan {
	private String label;
	private String url;
	private DataListener linkHandler;
	public ImageLinkSpan(Drawable drawable) {
		super(drawable, ALIGN_BASELINE);
	}
	public ImageLinkSpan(Drawable drawable, String source, String url) {
		super(drawable, source, ALIGN_BASELINE);
		this.label = source;
		this.url = url;
	}
	/**
	 * Does nothing until setLinkHandler has been called, or when url is null or empty. The
	 * one-argument constructor leaves url null, so open never fires for such spans.
	 */
	public final void open() {
		if (linkHandler == null)
			return;
		if (TextUtils.isEmpty(url))
			return;
		linkHandler.onString(url);
	}

	public final void setLinkHandler(DataListener linkHandler) {
		this.linkHandler = linkHandler;
	}
}
