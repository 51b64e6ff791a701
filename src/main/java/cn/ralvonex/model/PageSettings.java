/*
 * Mutable record extending Record that stores per-item settings: an enabled flag, a sort order, a
 * DownloadState, two page bounds, a repeat count, image bytes, row and user ids, a category name
 * and a pixel size. Every field has a plain getter, and every field except channelId has a setter.
 * The rank and depth accessors read and write the startIndex and endPage fields.
 */
package cn.ralvonex.model;

public class PageSettings extends Record {
    private boolean enabled;
    private int sortOrder;
    private DownloadState settings;
    private int startIndex;
    private int endPage;
    private int repeatCount;
    /**
     * Held as given: setImageData stores the caller's array and getImageData returns that same
     * array, so any change to it is shared.
     */
    private byte[] imageData;
    private int rowId;
    private String categoryName;
    private int width;
    private int height;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final DownloadState getSettings() {
        return settings;
    }

    public final void setSettings(DownloadState settings) {
        this.settings = settings;
    }

    /**
     * Rank is kept in startIndex; no accessor here is named after that field.
     */
    public final int getRank() {
        return this.startIndex;
    }

    public final void setRank(int rank) {
        this.startIndex = rank;
    }

    /**
     * Depth is kept in endPage, in the same way rank uses startIndex.
     */
    public final int getDepth() {
        return this.endPage;
    }

    public final void setDepth(int depth) {
        this.endPage = depth;
    }

    public final int getRepeatCount() {
        return repeatCount;
    }

    public final void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public final byte[] getImageData() {
        return imageData;
    }

    public final void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public final int getRowId() {
        return rowId;
    }

    public final void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Width and height are held in this class's own fields; Record declares no such accessors.
     */
    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    // the row _id of the item (no other field holds it)
    private int id;
    private int userId;
    // nothing in the tree sets a channel id on an item, so it reads 0
    private int channelId;

    /**
     * id and rowId are separate fields with their own accessors, so setting one leaves the other
     * unchanged.
     */
    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getUserId() {
        return userId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final int getChannelId() {
        return channelId;
    }
}
