package cn.ralvonex.bbs.forumNote;

import android.os.Handler;
import android.os.Message;

import cn.ralvonex.model.BaseEntity;

/**
 * Applies load results on the thread that owns this handler.
 */
final class ContentHandler extends Handler {

	ContentHandler(ForumNoteContentView contentView) {
	    this.contentView = contentView;
    }

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// END_LOADING (a page's header arrived) empties the list and refreshes page info before
		// that page's replies are appended, and closes the dialog. A RECEIVED_ADVERTISEMENT message
		// with a null object is ignored; any other object must be a BaseEntity.
		if (message.what == END_LOADING) {
			ForumNoteContentView.resetItems(contentView);
			if (contentView.loadingDialog != null) {
				contentView.loadingDialog.dismiss();
				contentView.loadingDialog = null;
			}
		} else if (message.what == RECEIVED_ADVERTISEMENT
				&& message.obj != null)
			ForumNoteContentView.appendItem(contentView, (BaseEntity) message.obj);
	}

	final ForumNoteContentView contentView;
	static final int END_LOADING = 0;
	static final int RECEIVED_ADVERTISEMENT = 1;

}
