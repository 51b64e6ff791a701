/*
 * Draws a window of a bitmap into the view at a zoom and pan held in a shared FontScale
 * observable. getTextSize and getLineSize are read as the pan centre, as fractions of the bitmap
 * width and height. zoomIn and zoomOut, given the aspect-ratio scale, yield the per-axis zoom.
 * onDraw clamps the window to the bitmap and writes corrected centres back into the FontScale. Any
 * notification from it triggers a redraw.
 */
package cn.ralvonex.bbs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvonex.model.FontScale;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends View implements Observer {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float scale;
	private Bitmap bitmap;
	private FontScale zoomState;
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();

	public ImageZoomView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * scale is bitmap aspect over view aspect. For example, a 1000x500 bitmap in a 500x500 view
	 * gives 2.0 / 1.0 = 2.0. Before layout the view size is 0, which float division turns into NaN
	 * rather than an exception; onLayout recomputes the value.
	 */
	private void updateScale() {
		if (bitmap != null) {
			int bitmapWidth = this.bitmap.getWidth();
			int bitmapHeight = this.bitmap.getHeight();
			float bitmapAspect = (float) bitmapWidth / bitmapHeight;
			float viewAspect = (float) getWidth() / getHeight();
			scale = bitmapAspect / viewAspect;
		}
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		updateScale();
		invalidate();// 刷新,调用OnDraw();
	}

	/**
	 * Moves this view's observer registration from the old state to the new one, so only the
	 * current state triggers redraws. zoomState must not be null.
	 */
	public final void setZoomState(FontScale zoomState) {
		if (this.zoomState != null)
			this.zoomState.deleteObserver(this);
		this.zoomState = zoomState;
		this.zoomState.addObserver(this);
		invalidate();// 刷新,调用OnDraw();
	}

	// 重写画图方法
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until both a bitmap and a zoom state are set.
		if ((this.bitmap == null) || (this.zoomState == null))
			return;
		int areaWidth = getWidth();
		int areaHeight = getHeight();
		int bitmapWidth = this.bitmap.getWidth();
		int bitmapHeight = this.bitmap.getHeight();

		float centerX = this.zoomState.getTextSize();
		float centerY = this.zoomState.getLineSize();

		// zoomX and zoomY are view pixels per bitmap pixel horizontally and vertically.
		float zoomX = this.zoomState.zoomIn(this.scale)
				* areaWidth
				/ bitmapWidth;

		float zoomY = this.zoomState.zoomOut(this.scale)
				* areaHeight
				/ bitmapHeight;

		// These are the centre limits that keep the window inside the bitmap. With area 500, zoomX
		// 2 and bitmap 1000, minCenterX is 500 / 4 / 1000 = 0.125 and maxCenterX is 1 - 0.125 =
		// 0.875.
		float minCenterX = (areaWidth / (2.0F * zoomX) / bitmapWidth);
		float maxCenterX = (1.0F - areaWidth / (bitmapWidth * zoomX * 2.0F));
		float minCenterY = (areaHeight / (2.0F * zoomY) / bitmapHeight);
		float maxCenterY = (1.0F - areaHeight / (bitmapHeight * zoomY * 2.0F));
		// The window spans areaWidth / zoomX bitmap pixels around the centre. For example, area 500,
		// zoomX 2, bitmap 1000 and centre 0.5 give left 375 and right 625.
		this.srcRect.left = ((int) (centerX * bitmapWidth - areaWidth / (2.0F * zoomX)));
		this.srcRect.top = ((int) (centerY * bitmapHeight - areaHeight / (2.0F * zoomY)));
		this.srcRect.right = ((int) (this.srcRect.left + areaWidth / zoomX));
		this.srcRect.bottom = ((int) (this.srcRect.top + areaHeight / zoomY));

		this.dstRect.left = 0;
		this.dstRect.top = 0;
		this.dstRect.right = areaWidth;
		this.dstRect.bottom = areaHeight;

		// Horizontal overflow shifts the window back inside the bitmap and pins the stored centre
		// to the matching limit, so the stored centre matches what is drawn.
		if (this.srcRect.left < 0) {
			this.srcRect.right += -this.srcRect.left;
			this.srcRect.left = 0;
			this.zoomState.setTextSize(minCenterX);
		}

		if (this.srcRect.right > bitmapWidth) {
			this.srcRect.left -= this.srcRect.right - bitmapWidth;
			this.srcRect.right = bitmapWidth;
			this.zoomState.setTextSize(maxCenterX);
		}

		// When the window starts above the bitmap, the first branch shifts it down and pins the
		// centre. The second branch trims the source and moves the drawing down by the trimmed
		// rows times zoomY; for example, top -50 with zoomY 2 gives dstRect.top 100.
		if ((this.srcRect.top < 0) && (this.srcRect.top + this.srcRect.bottom < bitmapHeight)) {
			this.srcRect.bottom += -this.srcRect.top;
			this.srcRect.top = 0;
			this.zoomState.setLineSize(minCenterY);
		} else if ((this.srcRect.top < 0) && (this.srcRect.bottom < bitmapHeight)) {
			this.dstRect.top = (int) (this.dstRect.top + -this.srcRect.top * zoomY);
			this.srcRect.top = 0;
		}

		// Bottom overflow is handled the same way: the window is shifted up with the centre
		// pinned, or the source is trimmed and dstRect.bottom is raised by the overflow times
		// zoomY.
		if ((this.srcRect.bottom > bitmapHeight)
				&& (this.srcRect.bottom - this.srcRect.top < bitmapHeight)) {
			this.srcRect.top -= this.srcRect.bottom - bitmapHeight;
			this.srcRect.bottom = bitmapHeight;
			this.zoomState.setLineSize(maxCenterY);
		} else if ((this.srcRect.bottom > bitmapHeight) && (this.srcRect.top > 0)) {
			this.dstRect.bottom = (int) (this.dstRect.bottom - (this.srcRect.bottom - bitmapHeight)
					* zoomY);
			this.srcRect.bottom = bitmapHeight;
		}

		// A scaled bitmap shorter than the view is centred instead, overriding the vertical clamps
		// above. For example, 400 * zoomY 1 in 1000 gives top 300 and bottom 700.
		if (bitmapHeight * zoomY < areaHeight) {
			this.dstRect.top = ((int) ((areaHeight - bitmapHeight * zoomY) / 2.0F));
			this.srcRect.top = 0;
			this.dstRect.bottom = ((int) (this.dstRect.top + bitmapHeight * zoomY));
			this.srcRect.bottom = bitmapHeight;
			this.zoomState.setLineSize(0.5F);
		}

		// Horizontal centring works the same way and resets the horizontal centre to 0.5.
		if (bitmapWidth * zoomX < areaWidth) {
			this.dstRect.left = ((int) ((areaWidth - bitmapWidth * zoomX) / 2.0F));

			this.srcRect.left = 0;
			this.dstRect.right = ((int) (this.dstRect.left + bitmapWidth * zoomX));

			this.srcRect.right = bitmapWidth;
			this.zoomState.setTextSize(0.5F);
		}

		canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, this.paint);
	}

	/**
	 * The view size is known only after layout, so the aspect-based scale is recomputed here.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateScale();
	}

	/**
	 * Any change notified by the zoom state causes a redraw; the data argument is ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
