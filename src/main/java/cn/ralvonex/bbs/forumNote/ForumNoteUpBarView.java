/*
 * Top bar of the reader. Its buttons and a popup menu call the ForumNoteActions listener, and
 * BarActionHandler handles menu choices by reaching back into this bar's listener and nightMode
 * field. While locked, only the back button works. nightMode holds the toggle's state, and
 * setNightModeIcon keeps the icon in step with it.
 */
package cn.ralvonex.bbs.forumNote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.bar.BarItemCache;
import cn.ralvonex.bbs.bar.BarListPopup;
import cn.ralvonex.bbs.bar.OnBarItemSelectedListener;
import cn.ralvonex.bbs.bar.OnBarPopupDismissListener;
import cn.ralvonex.bbs.photo.ForumNoteActions;

import java.util.List;

public class ForumNoteUpBarView extends LinearLayout implements View.OnClickListener, OnBarPopupDismissListener {
	private static final String TAG = ForumNoteUpBarView.class.getName();
	private RelativeLayout backgroundLayout;
	private ImageView backButton;
	private ImageView barToggleButton;
	private Context context;
	private ImageView favoriteButton;
	private ImageView forwardButton;
	ForumNoteActions listener;
	private boolean locked;
	private BarListPopup popupMenu;
	private int pageCurrent;
	private int pageTotal;
	private ImageView menuButton;
	private ImageView nightModeButton;
	private List menuItems;
	boolean nightMode = false;

	/**
	 * Field initialisers run after the superclass constructor and before the body below, so the
	 * handler already exists when the popup is given it.
	 */
	private OnBarItemSelectedListener menuListener = new BarActionHandler(this);

	public ForumNoteUpBarView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.topbar_reader, this, true);
		backButton = (ImageView) findViewById(R.id.topbar_button_left);
		backButton.setOnClickListener(this);
		favoriteButton = (ImageView) findViewById(R.id.topbar_favorite_btn);
		favoriteButton.setOnClickListener(this);
		forwardButton = (ImageView) findViewById(R.id.topbar_forward_btn);
		forwardButton.setOnClickListener(this);
		backgroundLayout = (RelativeLayout) findViewById(R.id.topbar_background);
		menuButton = (ImageView) findViewById(R.id.topbar_menu_btn);
		menuButton.setOnClickListener(this);
		barToggleButton = (ImageView) findViewById(R.id.topbar_bartoggle_btn);
		barToggleButton.setOnClickListener(this);
		nightModeButton = (ImageView) findViewById(R.id.topbar_withImage_btn);
		nightModeButton.setOnClickListener(this);
		popupMenu = new BarListPopup(this.context, menuButton);
		// menuItems holds the default items, and both the menu button and toggleMenu hand this
		// list to the popup.
		menuItems = BarItemCache.getDefaultItems(this.context);
		setNightModeIcon(nightMode);
		popupMenu.setItemListener(menuListener);
		popupMenu.setDismissListener(this);
	}

	/**
	 * Sets bar_background, while onDismiss below sets ease_bar_background.
	 */
	@Override
	public final void onDismissed() {
		backgroundLayout.setBackgroundResource(R.color.bar_background);
	}

	/**
	 * Only stores the values, and no view is updated.
	 */
	public final void setPageInfo(int pageCurrent, int pageTotal) {
		this.pageCurrent = pageCurrent;
		this.pageTotal = pageTotal;

	}

	/**
	 * Seeds the toggle state from the controller's isFullScreen without changing the icon.
	 */
	public final void setListener(final ForumNoteActions listener) {
		this.listener = listener;
		nightMode = listener.isFullScreen();
	}

	/**
	 * Keeps nightMode equal to the shown icon, so callers outside the bar's own click can resync
	 * both.
	 */
	public final void setNightModeIcon(boolean isNightMode) {
		nightMode = isNightMode;
		if (isNightMode)
			nightModeButton.setImageResource(R.drawable.reader_btn_scroll);
		else {
			nightModeButton.setImageResource(R.drawable.reader_btn_withlabel);
		}
	}

	/**
	 * Dismisses the popup when it is showing and otherwise passes it the items. It does nothing if
	 * no items were loaded.
	 */
	public final void toggleMenu() {
		if (menuItems != null) {
			if (popupMenu.isShowing()) {
				popupMenu.dismiss();
			} else {
				popupMenu.setItems(menuItems);
			}
		}
	}

	public final void setFavoriteIcon(boolean isFavorite) {
		if (isFavorite)
			favoriteButton.setImageResource(R.drawable.reader_btn_favor_add);
		else {
			favoriteButton.setImageResource(R.drawable.reader_btn_favor);
		}
	}

	public final void setLocked(boolean lock) {
		locked = lock;
	}

	/**
	 * Clicks before a listener is set are ignored. The back button closes the reader even while
	 * locked.
	 */
	@Override
	public void onClick(View view) {
		if (listener != null) {
			if (view == backButton) {
				listener.close();
			}
			if (!locked) {
				if (view == menuButton) {
					popupMenu.setItems(menuItems);
				}
				if (view == favoriteButton) {
					listener.toggleFavorite();
				}
				if (view == forwardButton) {
					listener.forwardNote();
				}
				if (view == barToggleButton) {
					listener.toggleMenu();
				}
				// The flag flips first, is reported with option 1 and is then drawn, matching the
				// menu entry in BarActionHandler.
				if (view == nightModeButton) {
					nightMode = !nightMode;
					listener.updateToggle(nightMode, 1);
					setNightModeIcon(nightMode);
				}
			}
		}
	}

	@Override
	public void onDismiss() {
		backgroundLayout.setBackgroundResource(R.color.ease_bar_background);
	}

}
