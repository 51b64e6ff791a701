/*
 * Routes a choice from the top bar's popup menu to the bar's ForumNoteActions listener, using the
 * string resource id of the item's label to tell the choices apart. The menu_lzh_image choice also
 * flips the bar's nightMode flag, reports the new value with option 1 and refreshes the icon, the
 * same steps the bar's own toggle button runs.
 */
package cn.ralvonex.bbs.forumNote;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.bar.OnBarItemSelectedListener;

final class BarActionHandler implements OnBarItemSelectedListener {
	final ForumNoteUpBarView upBarView;

	BarActionHandler(ForumNoteUpBarView upBarView) {
	    this.upBarView = upBarView;
    }

	@Override
	public final void onBarItemSelected(BarItem barItem) {
		// Each branch tests a different id, so at most one action runs, and an unknown id does
		// nothing.
		int itemId = barItem.getId();
		if (itemId == R.string.menu_download) {
			upBarView.listener.downloadNote();
		}
		if (itemId == R.string.menu_share_text) {
			upBarView.listener.shareText();
		}
		if (itemId == R.string.menu_lzh_image) {
			upBarView.nightMode = !upBarView.nightMode;
			upBarView.listener.updateToggle(upBarView.nightMode, 1);
			upBarView.setNightModeIcon(upBarView.nightMode);
		}
		if (itemId == R.string.menu_open_url) {
			upBarView.listener.openUrl();
		}
		if (itemId == R.string.menu_messages) {
			upBarView.listener.openMessages();
		}
		if (itemId == R.string.menu_close) {
			upBarView.listener.closeActivity();
		}
		if (itemId == R.string.menu_read_from_location) {
			upBarView.listener.reloadWithPosition();
		}
		if (itemId == R.string.menu_copy_url) {
			upBarView.listener.copyUrl();
		}

	}
}
