package cn.ralvonex.bbs.photo;

/**
 * What the thread reader's bars and content view ask of the reader screen.
 */
public interface ForumNoteActions {

    void close();

    void loadPage(int pageNumber);

    /** Note the order: total first, then current. */
    void setPageInfo(int pageTotal, int pageCurrent);

    void setFavoriteIcon(boolean isFavorite);

    /** option 1 switches landlord-only content, option 2 only updates the top bar icon. */
    void updateToggle(boolean enabled, int option);

    /** Locks the top bar, e.g. while a page loads. */
    void setLocked(boolean lock);

    void toggleFavorite();

    void forwardNote();

    void downloadNote();

    void shareText();

    void openUrl();

    void openMessages();

    boolean isFullScreen();

    void loadFirstPage();

    void reloadPage();

    void loadNextPage();

    void loadPrevPage();

    void toggleMenu();

    void closeActivity();

    void reloadWithPosition();

    void hideBar();

    void copyUrl();
}
