/*
 * Receives the results of a page load and turns them into messages for the content view's
 * asyncLoader, using ContentHandler's codes. A NoteDetail2 header updates the view's page state
 * and cache and then signals END_LOADING, while each NoteReply is passed on to be appended.
 */
package cn.ralvonex.bbs.forumNote;

import android.os.Message;

import cn.ralvonex.model.Displayable;
import cn.ralvonex.model.EmptyBean;
import cn.ralvonex.model.NoteDetail2;
import cn.ralvonex.model.NoteReply;
import cn.ralvonex.cache.NoteCache;
import cn.ralvonex.event.ResultListener;
import cn.ralvonex.util.StringUtils;

final class ContentCallback implements ResultListener {

	ContentCallback(ForumNoteContentView contentView) {
	    this.contentView = contentView;
    }

	@Override
	public final void handleCode(int code) {
		// Codes of 1 or less post the promo item. An empty placeholder is created the first time,
		// so the message object is never null.
		if (code <= 1) {
			if (contentView.promoItem == null) {
				contentView.promoItem = new EmptyBean();
			}
			Message message = new Message();
			message.what = ContentHandler.RECEIVED_ADVERTISEMENT;
			message.obj = contentView.promoItem;
			contentView.asyncLoader.sendMessage(message);
		}
	}

	@Override
	public final void handleItem(Displayable item) {
		// Items are dropped once the load task has been cancelled, but with no task at all they
		// are still handled.
		if (contentView.loadTask == null || !contentView.loadTask.isCancelled()) {
			if (contentView.loadTask != null && !contentView.loadTask.isCancelled()) {
				contentView.loadTask.updateProgress();
			}
			if (item instanceof NoteDetail2) {
				contentView.noteInfo = (NoteDetail2) item;
				contentView.noteInfo.setNoteId(contentView.note.getNoteId());
				// A blank author, a nonpositive author id and a blank title are each filled from
				// the summary the note was opened with.
				if (StringUtils.isEmpty(contentView.noteInfo.getAuthor())) {
					contentView.noteInfo.setAuthor(contentView.note.getAuthor());
				}
				if (contentView.noteInfo.getAuthorId() <= 0) {
					contentView.noteInfo.setAuthorId(contentView.note.getAuthorId());
				}
				if (StringUtils.isEmpty(contentView.noteInfo.getTitle())) {
					contentView.noteInfo.setTitle(contentView.note.getTitle());
				}
				contentView.currentPage = contentView.noteInfo.getPageIndex();
				contentView.pageCount = contentView.noteInfo.getPageCount();
		        NoteCache.saveNoteSummary(contentView.context, contentView.note.getCategoryId(), contentView.note.getNoteId(), contentView.noteInfo);
		        contentView.asyncLoader.sendEmptyMessage(ContentHandler.END_LOADING);
			} else if (item instanceof NoteReply) {
				NoteReply noteReply = (NoteReply) item;
				Message message = new Message();
				message.what = ContentHandler.RECEIVED_ADVERTISEMENT;
				message.obj = noteReply;
				contentView.asyncLoader.sendMessage(message);
			}
		}
	}

	final ForumNoteContentView contentView;
}
