/*
 * Shows a photo for adjusting and returns it to the caller as a file path. The path comes from the
 * photoPath extra, is run through compressPathImage and is decoded into bitmap. All four buttons
 * share PictureDealClickListener, and every edit goes through updateBitmap, which clears photoPath
 * to mark the picture as unsaved. On Back, finishEditing either returns the existing path at once
 * or first saves the bitmap in a background task, and returnResult sends the path back with
 * RESULT_OK.
 */
package cn.ralvonex.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.util.PicturePathUtils;
import cn.ralvonex.util.StringUtils;

/**
 *         调整页面
 * 
 */
public class PictureDealActivity extends CommonActivityBase implements AsyncLoadDataListener {
	ImageView pictureView, cropButton, rotateLeftButton, rotateRightButton, mirrorButton;
	Bitmap bitmap;
	String photoPath;
	private View.OnClickListener clickListener = new PictureDealClickListener(this);

	/**
	 * The bitmap is recycled before finishing; photoPath is null here when saving failed, and the
	 * caller still gets RESULT_OK.
	 */
	final void returnResult() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("photoPath", photoPath);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 替换当前显示的图片, 回收旧图片
	 */
	final void updateBitmap(Bitmap newBitmap) {
		// A null bitmap is ignored, leaving the old picture and its path in place.
		if (newBitmap != null) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = newBitmap;
			pictureView.setImageBitmap(bitmap);
			// The shown picture is edited now, so finishEditing saves it.
			photoPath = null;
		}
	}

	/**
	 * Crops the shown picture to its largest centred square; a square picture stays as it is.
	 */
	final void cutPicture() {
		if (bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// Example: an 800x600 picture gives side 600 and offsets (100, 0), keeping columns 100
			// to 699.
			updateBitmap(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side));
		}
	}

	/**
	 * 图片已修改时先保存再返回, 否则直接返回
	 */
	final void finishEditing() {
		if (StringUtils.isEmpty(photoPath)) {
			new AsyncLoadTask(this, this, null, getString(R.string.msg_saving_picture)).execute();
		} else {
			returnResult();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealpic);

		pictureView = (ImageView) findViewById(R.id.changedimageview);
		cropButton = (ImageView) findViewById(R.id.crop_pic);
		rotateLeftButton = (ImageView) findViewById(R.id.rotate_pic_left);
		rotateRightButton = (ImageView) findViewById(R.id.rotate_pic_right);
		mirrorButton = (ImageView) findViewById(R.id.mirror_pic);

		cropButton.setOnClickListener(clickListener);
		rotateLeftButton.setOnClickListener(clickListener);
		rotateRightButton.setOnClickListener(clickListener);
		mirrorButton.setOnClickListener(clickListener);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			photoPath = bundle.getString("photoPath");
			photoPath = PicturePathUtils.compressPathImage(this, photoPath);
			// If decoding fails, the view stays empty and bitmap stays null while photoPath stays
			// set, so Back returns that path unchanged.
			bitmap = BitmapFactory.decodeFile(photoPath);
			if (bitmap != null) {
				pictureView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public Object onGetAsyncLoadData(AsyncLoadTask task, Object data) {
		int ret = 0;
		try {
			// On success the saved file's path replaces photoPath; any exception gives 0, and the
			// completion handler then clears photoPath.
			photoPath = PicturePathUtils.compressAndCacheBitmap(this, bitmap);
			ret = 1;
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(Object data, Object result) {
		int ret = (Integer) result;
		if (ret == 0)
			photoPath = null;
		returnResult();
	}

	// 返回键: 结束编辑
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishEditing();
			// Back is consumed, so the activity only closes through finishEditing.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
