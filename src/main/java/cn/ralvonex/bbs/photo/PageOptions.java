/*
 * A mutable set of display flags for a page: a title resource, a label, an icon id, and booleans
 * for the pager, header, footer, search, menu, reply and several action buttons, with defaults set
 * where the fields are declared. Callers change flags through setters and enable methods, then
 * read them back through getters. reset and hideActions put groups of flags back to their default
 * or off values. The enable methods only ever set true, so reset or hideActions is the only way to
 * turn those actions off again.
 */
package cn.ralvonex.bbs.photo;

import cn.ralvonex.bbs.R;

public final class PageOptions {

    /**
     * Starts at 0 and changes only through resetIcon.
     */
    private int iconResId;

    /**
     * Null by default and again after reset.
     */
    private String label;

    private int titleId = R.string.app_name;

    private boolean pagerVisible = true;

    private boolean showHeader = true;

    private boolean showFooter = true;

    private boolean showSearch = false;

    private boolean showMenu = true;

    private boolean shareEnabled = false;

    private boolean commentEnabled = false;

    private boolean favoriteEnabled = false;

    private boolean showReply = true;

    private boolean voteEnabled = false;

    private boolean reportEnabled = false;

    private boolean bookmarkEnabled = false;

    private boolean copyEnabled = false;

    private boolean printEnabled = false;

    /**
     * Only reset turns the pager back on.
     */
    public void hidePager() {
        pagerVisible = false;
    }

    /**
     * Restores the flags and clears the label, but sets showSearch to true while a new instance
     * starts with false. titleId and iconResId are left as they are.
     */
    public void reset() {
        pagerVisible = true;
        showHeader = true;
        showFooter = true;
        showSearch = true;
        showMenu = true;
        shareEnabled = false;
        commentEnabled = false;
        favoriteEnabled = false;
        showReply = true;
        voteEnabled = false;
        reportEnabled = false;
        bookmarkEnabled = false;
        copyEnabled = false;
        printEnabled = false;
        label = null;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public String getLabel() {
        return label;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public boolean isShowReply() {
        return showReply;
    }

    public boolean isVoteEnabled() {
        return voteEnabled;
    }

    public void enableVote() {
        voteEnabled = true;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void enableReport() {
        reportEnabled = true;
    }

    public boolean isBookmarkEnabled() {
        return bookmarkEnabled;
    }

    public void enableBookmark() {
        bookmarkEnabled = true;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Stores the register string resource id as the icon id.
     */
    public void resetIcon() {
        iconResId = R.string.register;
    }

    public boolean isCopyEnabled() {
        return copyEnabled;
    }

    public void enableCopy() {
        copyEnabled = true;
    }

    public boolean isPrintEnabled() {
        return printEnabled;
    }

    public void enablePrint() {
        printEnabled = true;
    }

    /**
     * Nothing in this class sets showFooter to false.
     */
    public boolean isShowFooter() {
        return showFooter;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void enableShare() {
        shareEnabled = true;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public void enableComment() {
        commentEnabled = true;
    }

    public boolean isFavoriteEnabled() {
        return favoriteEnabled;
    }

    public void enableFavorite() {
        favoriteEnabled = true;
    }

    public boolean isPagerVisible() {
        return pagerVisible;
    }

    /**
     * Turns every action button off, as reset() does, leaving the other flags alone.
     */
    public void hideActions() {
        shareEnabled = false;
        commentEnabled = false;
        favoriteEnabled = false;
        voteEnabled = false;
        reportEnabled = false;
        bookmarkEnabled = false;
        copyEnabled = false;
        printEnabled = false;
    }
}
