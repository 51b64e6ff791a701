/*
 * Hosts the note reader. onCreate reads the NoteSummary extra, wires the top bar, bottom bar and
 * content view to this activity as their ForumNoteActions controller, and starts loading the note.
 * Most actions from the bars and the popup menu are forwarded to the content view. Every touch
 * passes through a gesture detector and a scale detector before normal dispatch, and their
 * listeners read the shared fields touchBlocked and nightMode and the bar views back from this
 * activity. Settings changes arrive through onStateChanged from the event dispatcher, which this
 * activity joins in onCreate and leaves in onDestroy.
 */
package cn.ralvonex.bbs.forumNote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.ralvonex.config.AppConfig;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.photo.ForumNoteActions;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.event.StateListener;
import cn.ralvonex.setting.Orientation;
import cn.ralvonex.util.StringUtils;
import cn.ralvonex.util.UiUtils;

public class ForumNoteNewActivity extends Activity implements StateListener,
		ForumNoteActions {
	private boolean fullScreen = false;
	ForumNoteBottomBarView bottomBarView;
	ForumNoteContentView contentView;
	private GestureDetector gestureDetector;

	private GestureDetector.SimpleOnGestureListener gestureListener;
	private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener;
	private ScaleGestureDetector scaleGestureDetector;
	boolean touchBlocked = false;
	boolean nightMode = false;
	ForumNoteUpBarView upBarView;
	static final String TAG = ForumNoteNewActivity.class.getName();

	public ForumNoteNewActivity() {
		scaleListener = new ScaleListener(this);
		gestureListener = new GestureListener(this);
	}

	/**
	 * Returns the top of the window's visible frame, which the gesture listener adds to bar
	 * heights to find where the bars end on screen.
	 */
	final int getStatusBarHeight() {
		final Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	/**
	 * Reads the click-scroll setting. The result is stored in nightMode and gates tap handling in
	 * GestureListener.onSingleTapConfirmed.
	 */
	private static boolean isNightMode() {
		final ReaderSettings settings = (ReaderSettings) AppSession.getSession();
		return settings.isClickScroll();
	}

	/**
	 * Any orientation setting other than portrait or landscape lets the user's rotation preference
	 * decide.
	 */
	private void updateOrientation() {
		final AppConfig settings = AppSession.getSession();
		if (settings.getOrientation() == Orientation.PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (settings.getOrientation() == Orientation.LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	@Override
	public final void close() {
		finish();
	}

	@Override
	public final void loadPage(int pageNumber) {
		contentView.loadPage(pageNumber);
	}

	/**
	 * Parameters arrive as total then current and are passed on as current then total. Setting
	 * touchBlocked here suppresses tap handling until the next single tap up clears it.
	 */
	@Override
	public final void setPageInfo(int pageTotal, int pageCurrent) {
		touchBlocked = true;
		upBarView.setPageInfo(pageCurrent, pageTotal);
		bottomBarView.setPageInfo(pageCurrent, pageTotal);
	}

	@Override
	public final void setFavoriteIcon(boolean isFavorite) {
		upBarView.setFavoriteIcon(isFavorite);
	}

	/**
	 * fullScreen keeps the last value for isFullScreen, which the top bar reads when its listener
	 * is set. Option 1 switches landlord-only content, option 2 only changes the icon, and any
	 * other option only stores the value.
	 */
	@Override
	public final void updateToggle(boolean enabled, int option) {
		fullScreen = enabled;
		if (option == 1) {
			contentView.toggleLandlordOnly(enabled);
		} else if (option == 2) {
			upBarView.setNightModeIcon(enabled);
		}

	}

	@Override
	public final void setLocked(boolean lock) {
		upBarView.setLocked(lock);
	}

	@Override
	public final void toggleFavorite() {
		contentView.toggleFavorite();
	}

	@Override
	public final void forwardNote() {
		contentView.forwardNote();
	}

	@Override
	public final void downloadNote() {
		contentView.downloadNote();
	}

	/**
	 * Both detectors see every event before normal dispatch, and their results are ignored, so the
	 * views still receive the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		scaleGestureDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public final void shareText() {
		contentView.shareText();
	}

	@Override
	public final void openUrl() {
		// The note's link is opened. A blank link does nothing.
		final String noteUrl = contentView.getNoteUrl();
		if (!StringUtils.isBlank(noteUrl)) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(noteUrl));
			startActivity(intent);
		}
	}

	@Override
	public final void openMessages() {
		Navigator.openMessages(this);
	}

	@Override
	public final boolean isFullScreen() {
		return fullScreen;
	}

	@Override
	public final void loadFirstPage() {
		contentView.loadFirstPage();
	}

	@Override
	public final void reloadPage() {
		contentView.reloadPage();
	}

	@Override
	public final void loadNextPage() {
		contentView.loadNextPage();
	}

	@Override
	public final void loadPrevPage() {
		contentView.loadPrevPage();
	}

	/**
	 * With a single page there is nothing to navigate, so a toast is shown instead of the bottom
	 * bar.
	 */
	@Override
	public final void toggleMenu() {
		if (contentView.getPageCount() == 1) {
			UiUtils.showToast(this, R.string.only_one_page);
		} else {
			if (bottomBarView.isShown())
				bottomBarView.setVisibility(View.GONE);
			else {
				bottomBarView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void closeActivity() {
		finish();
	}

	@Override
	public final void reloadWithPosition() {
		contentView.reloadWithPosition();
	}

	/**
	 * Rebinds the adapter to this activity after a configuration change. contentView is null if
	 * onCreate finished early.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (contentView != null)
			contentView.setAdapterContext(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_main);

		// Without the summary extra there is nothing to show, so the activity closes before any
		// listener or view is set up.
		NoteSummary item = (NoteSummary) getIntent().getSerializableExtra("contant_data");
		if (item == null) {
			finish();
			return;
		}
		// The session must be initialised with ReaderSettings before the orientation and setting
		// reads below, which read from it.
		AppSession.init(getApplicationContext(), ReaderSettings.class);
		updateOrientation();

		final EventDispatcher dispatcher = EventDispatcher.getInstance();
		dispatcher.addStateListener(this);

		nightMode = isNightMode();

		gestureDetector = new GestureDetector(this, gestureListener);
		scaleGestureDetector = new ScaleGestureDetector(this, scaleListener);

		bottomBarView = (ForumNoteBottomBarView) findViewById(R.id.bottombar);
		contentView = (ForumNoteContentView) findViewById(R.id.noteView);
		upBarView = (ForumNoteUpBarView) findViewById(R.id.topbar);

		bottomBarView.setListener(this);
		contentView.setPageController(this);
		upBarView.setListener(this);
		// The bottom bar starts hidden, and loadNote runs last, once all three views have their
		// controller.
		bottomBarView.setVisibility(View.GONE);
		contentView.loadNote(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventDispatcher.getInstance().removeStateListener(this);
		if (contentView != null)
			contentView.clearAnimations();
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The menu key toggles the popup but does not return, so the checks below still run for
		// it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			upBarView.toggleMenu();
		}
		// Back first closes a visible bottom bar instead of leaving the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && bottomBarView != null
				&& bottomBarView.isShown()) {
			toggleMenu();
			handled = true;
		} else {
			// When the volume-key setting is on and the content view is visible, volume down
			// resumes image loading and volume up stops it. The key is then consumed, so it is not
			// handled further.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				ReaderSettings settings = (ReaderSettings) AppSession
						.getSession();

				if (contentView != null && contentView.isShown()
						&& settings.isVolumeKeyScroll()) {
					contentView.resumeImageLoading();
					return true;
				}

			}

			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				ReaderSettings settings = (ReaderSettings) AppSession
						.getSession();

				if (contentView != null && contentView.isShown()
						&& settings.isVolumeKeyScroll()) {
					contentView.stopImageLoading();
					return true;
				}

			}

			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (contentView != null)
			contentView.onPause();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	@Override
	public final void hideBar() {
		if (bottomBarView != null && bottomBarView.isShown()) {
			bottomBarView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void copyUrl() {
		final String noteUrl = contentView.getNoteUrl();
		if (!StringUtils.isBlank(noteUrl)) {
			ClipboardManager clipboardManager = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(noteUrl);
			UiUtils.showToast(this, R.string.note_url_copy_success);
		}
	}

	/**
	 * State types are handled independently: 4 re-applies orientation, 9 refreshes the list, 0
	 * reloads the adapter, and 6 re-reads the click-scroll setting into nightMode and rebinds the
	 * adapter.
	 */
	@Override
	public final void onStateChanged(int stateType) {
		if (stateType == 4)
			updateOrientation();

		if (stateType == 9 && contentView != null) {
			contentView.refreshList();
		}


		if (stateType == 0 && contentView != null)
			contentView.reloadAdapter();

		if (stateType == 6) {
			nightMode = isNightMode();
			if (contentView != null)
				contentView.setAdapterContext(this);
		}

		// The owner-only setting drives both landlord-only content and the top bar icon, the same
		// pairing that updateToggle uses.
		if (stateType == 10 && contentView != null) {
			ReaderSettings settings = (ReaderSettings) AppSession.getSession();
			fullScreen = settings.isShowOwnerOnly();
			contentView.setLandlordOnly(fullScreen);
			if (upBarView != null) {
				upBarView.setNightModeIcon(fullScreen);
			}
		}
	}

}
