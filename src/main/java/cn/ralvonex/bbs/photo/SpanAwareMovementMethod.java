/*
 * Handles touches in TextViews that hold image and link spans, opening an image span on a single
 * tap or, when double-tap mode is on, on a double tap. Down and up events over an ImageLinkSpan
 * are judged against the previous down and up, kept as copies; down and up over a ClickableSpan
 * select or click it, and other down and up events are consumed. Shift-selected events and all
 * other actions go to ArrowKeyMovementMethod. The shared instance's saved events and counter, and
 * the static mode flag, serve every TextView given that instance.
 */
package cn.ralvonex.bbs.photo;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MetaKeyKeyListener;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import cn.ralvonex.bbs.view.ImageLinkSpan;

public class SpanAwareMovementMethod extends ArrowKeyMovementMethod {

	private static SpanAwareMovementMethod instance;
	private static final String TAG = SpanAwareMovementMethod.class.getSimpleName();
	private static boolean doubleTapEnabled = false;

	public static MovementMethod getSharedInstance() {
		if (instance == null) {
			instance = new SpanAwareMovementMethod();
		}
		return instance;
	}

	public static void setDoubleTapEnabled(boolean enabled) {
		doubleTapEnabled = enabled;
	}

	private MotionEvent lastUp;
	private MotionEvent lastDown;
	private static final int doubleTapTimeout = ViewConfiguration
			.getDoubleTapTimeout();
	private int doubleTapSlop;
	private int clickCount;

	/**
	 * Checks only x, against a strip as wide as the drawable centred on the screen width: with
	 * 1080 pixels and a 600-pixel image, sideWidth is 240 and x must lie strictly between 240 and
	 * 840.
	 */
	private static boolean isImageTapped(TextView textView,
			ImageLinkSpan imageSpan, MotionEvent event) {
		boolean r = false;
		int xPos = (int) event.getX();

		int screenWidth = 0;

		if (textView != null) {
			screenWidth = textView.getResources().getDisplayMetrics().widthPixels;
		}

		int sideWidth = (int) Math.floor((screenWidth - imageSpan.getDrawable()
				.getIntrinsicWidth()) / 2);
		if (xPos > sideWidth && xPos < (screenWidth - sideWidth)) {
			r = true;
		}

		return r;
	}

	@Override
	public boolean onTouchEvent(TextView view, Spannable buffer,
			MotionEvent event) {

		boolean ret = false;

		int action = event.getAction();

		// 2 and 0 are MotionEvent.ACTION_MOVE and ACTION_DOWN, so clickCount counts moves since
		// the last down.
		if (action == 2) {
			clickCount++;
		} else if (action == 0) {
			clickCount = 0;
		}

		boolean isMetaState = (MetaKeyKeyListener.getMetaState(buffer,
				MetaKeyKeyListener.META_SHIFT_ON) == 1);

		// Follow the same logic as parent class.
		if (isMetaState || !(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
			ret = super.onTouchEvent(view, buffer, event);
		} else {
			int x = ((int) event.getX()) - view.getTotalPaddingLeft();
			int y = ((int) event.getY()) - view.getTotalPaddingTop();

			x += view.getScrollX();
			y += view.getScrollY();

			Layout layout = view.getLayout();
			// Padding is removed and scroll added so the point is in layout coordinates before it
			// is mapped to a character offset.
			int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);

			ImageLinkSpan[] imageSpans = buffer.getSpans(off, off,
					ImageLinkSpan.class);
			if (imageSpans.length != 0) {
				String spanInfo = "imageSpan:{x=" + x + ",y=" + y + ",Width="
						+ imageSpans[0].getDrawable().getIntrinsicWidth() + ",Height="
						+ imageSpans[0].getDrawable().getIntrinsicHeight() + "}";
				if (action == MotionEvent.ACTION_DOWN) {
					boolean offDoublePressImage = false;

					if (doubleTapEnabled && lastDown != null && lastUp != null) {

						MotionEvent firstDown = lastDown;
						MotionEvent firstUp = lastUp;

						// A second down is a double tap if it comes within the system timeout of
						// the previous up and lies within 100 density units of the previous down:
						// at density 2 the slop is 200 pixels, so deltas of 120 and 100 give
						// 24400, under 40000.
						if (event.getEventTime() - firstUp.getEventTime() <= doubleTapTimeout) {
							int deltaX = (int) firstDown.getX() - (int) event.getX();
							int deltaY = (int) firstDown.getY() - (int) event.getY();

							int slop = 100;

							if (view != null) {
								float density = view.getResources().getDisplayMetrics().density;
								slop = (int) (slop * density + 0.5f);
							}
							this.doubleTapSlop = (slop * slop);

							offDoublePressImage = (deltaX * deltaX) + (deltaY * deltaY) < this.doubleTapSlop;
						}
					}

					if (offDoublePressImage && isImageTapped(view, imageSpans[0], event)) {
						imageSpans[0].open();
						// Returning here leaves the first tap's down as lastDown.
						return true;
					}

					if (lastDown != null) {
						this.lastDown.recycle();
					}
					// A copy is kept because the framework may recycle the dispatched event; the
					// previous copy is recycled first.
					this.lastDown = MotionEvent.obtain(event);
				}

				if (action == MotionEvent.ACTION_UP) {
					if (lastUp != null) {
						this.lastUp.recycle();
					}
					this.lastUp = MotionEvent.obtain(event);
					boolean isTapImage = false;

					if (!doubleTapEnabled && lastDown != null) {

						MotionEvent firstDown = lastDown;

						// In single-tap mode an up within 100 ms of its down that moved under 3
						// density units is a tap: at density 3 the slop is 9 pixels, so deltas of
						// 5 and 6 give 61, under 81.
						if (event.getEventTime() - firstDown.getEventTime() <= 100) {
							int deltaX = (int) firstDown.getX() - (int) event.getX();
							int deltaY = (int) firstDown.getY() - (int) event.getY();

							int slop = 3;

							if (view != null) {
								float density = view.getResources().getDisplayMetrics().density;
								slop = (int) (slop * density + 0.5f);
							}
							int mTouchSlop = (slop * slop);

							isTapImage = (deltaX * deltaX) + (deltaY * deltaY) < mTouchSlop;
						}
					}

					if (isTapImage && clickCount < 5 && isImageTapped(view, imageSpans[0], event)) {
						imageSpans[0].open();
					}
				}
				ret = true;
			} else {
				ClickableSpan[] links = buffer.getSpans(off, off,
						ClickableSpan.class);
				if (links.length != 0) {
					links[0].toString();
					if (action == MotionEvent.ACTION_UP) {
						links[0].onClick(view);
					} else if (action == MotionEvent.ACTION_DOWN) {
						if (buffer.getSpanStart(links[0]) >= 0)
							Selection.setSelection(buffer,
									buffer.getSpanStart(links[0]),
									buffer.getSpanEnd(links[0]));
					}
					ret = true;
				} else {
					ret = true;
				}
			}

		}

		return ret;
	}

}
