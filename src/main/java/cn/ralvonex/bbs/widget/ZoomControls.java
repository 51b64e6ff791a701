/*
 * Inflates zoom-in and zoom-out buttons into a LinearLayout and lets callers attach a click
 * listener to each.
 */
package cn.ralvonex.bbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ZoomButton;

import cn.ralvonex.bbs.R;

public class ZoomControls extends LinearLayout {

    private final ZoomButton zoomInButton;

    private final ZoomButton zoomOutButton;

    public ZoomControls(Context context) {
        this(context, null);
    }

    public ZoomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container itself is not focusable; hasFocus reports whether either button has focus
        // instead.
        setFocusable(false);
        // The layout is inflated with this view as its parent and attached to it, so the buttons
        // can be found by id right afterwards.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.zoomcontrols, this, true);
        zoomInButton = (ZoomButton) findViewById(R.id.zoomin);
        zoomOutButton = (ZoomButton) findViewById(R.id.zoomout);
    }

    public final void setZoomInListener(View.OnClickListener listener) {
        zoomInButton.setOnClickListener(listener);
    }

    public final void setZoomOutListener(View.OnClickListener listener) {
        zoomOutButton.setOnClickListener(listener);
    }

    @Override
    public boolean hasFocus() {
        return zoomInButton.hasFocus() || zoomOutButton.hasFocus();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the container outside the buttons are consumed, so they do not reach the
        // views behind it.
        return true;
    }

}
