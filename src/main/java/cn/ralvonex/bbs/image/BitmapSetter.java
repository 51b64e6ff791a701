/*
 * A Runnable posted to the UI thread that puts a decoded bitmap into an ImageView after passing it
 * through ImageRotator.prepareBitmap. Nothing is set if the activity is already finishing when it
 * runs.
 */
package cn.ralvonex.bbs.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ralvonex.util.ImageRotator;

/**
 * 设置Bitmap背景
 *
 */
final class BitmapSetter implements Runnable {

	/**
	 * activity
	 */
	final Activity activity;

	/**
	 * 图像视图
	 */
	final ImageView imageView;

	/**
	 * 位图
	 */
	final Bitmap bitmap;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            activity
	 * @param imageView
	 *            图像视图
	 * @param bitmap
	 *            位图
	 */
	BitmapSetter(Activity activity, ImageView imageView, Bitmap bitmap) {
		this.activity = activity;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	/**
	 * 实现接口的run方法
	 */
	@Override
	public final void run() {
		// 如果activity已经结束，则不再设置Bitmap
		if (activity.isFinishing()) {
			return;
		}
		// Throwable is caught, so errors such as OutOfMemoryError from preparing or setting the
		// bitmap are printed instead of propagating out of run.
		try {
			imageView.setImageBitmap(ImageRotator.prepareBitmap(bitmap));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
