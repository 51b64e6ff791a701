/*
 * Carries the page index and reload flag for one page load.
 */
package cn.ralvonex.bbs.forumNote;

final class LoadParams {
	final ForumNoteContentView contentView;
	int pageIndex;
	boolean forceReload;

	LoadParams(ForumNoteContentView contentView) {
	    this.contentView = contentView;
    }
}
