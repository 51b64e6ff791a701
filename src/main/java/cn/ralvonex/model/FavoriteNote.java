/*
 * Holds one favorited note as read from a server JSON entry: the note and category it points to,
 * mark and update positions, and two timestamps. The JSON constructor fills every field except
 * writerId, and author may stay null. Many fields can also be set one by one through setters,
 * starting from the empty constructor.
 */
package cn.ralvonex.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class FavoriteNote extends BaseEntity {
    private int userId;

    /**
     * Filled from the entry's "id" key, which names the favorite itself; the favorited note's id
     * is the separate noteId.
     */
    private String favoriteId;

    private String title;

    private String author;

    private int noteId;

    private String categoryId;

    private String categoryName;

    private String categoryUrl;

    private int markResId;

    private int markFloorId;

    private int updateResId;

    private int updateFloorId;

    private int updateResCount;

    private Date updateTime;

    private Date collectTime;

    public FavoriteNote() {
    }

    /**
     * Every key except "author" is read with a strict getter, so a missing or mistyped one throws
     * JSONException and no object is built. "author" is skipped when absent or JSON null, which
     * leaves the field null.
     */
    public FavoriteNote(final JSONObject json) throws JSONException {
        favoriteId = json.getString("id");
        userId = json.getInt("userId");
        title = json.getString("title");
        if (!json.isNull("author")) {
            author = json.getString("author");
        }
        noteId = json.getInt("noteId");
        categoryId = json.getString("categoryId");
        categoryName = json.getString("categoryName");
        categoryUrl = json.getString("categoryUrl");
        markResId = json.getInt("markResId");
        markFloorId = json.getInt("markFloorId");
        updateResId = json.getInt("updateResId");
        updateFloorId = json.getInt("updateFloorId");
        updateResCount = json.getInt("updateResCount");

        collectTime = null;
        // A stored 0 becomes a null Date rather than the epoch. Any other value is taken as
        // milliseconds since the epoch, so 1000 becomes one second past it.
        final long collectTimeLong = json.getLong("collectTime");
        if (collectTimeLong != 0) {
            collectTime = new Date(collectTimeLong);
        }
        updateTime = null;
        // Same rule as collectTime: 0 leaves the Date null.
        final long updateTimeLong = json.getLong("updateTime");
        if (updateTimeLong != 0) {
            updateTime = new Date(updateTimeLong);
        }
    }

    public final int getUserId() {
        return userId;
    }

    public final void setUserId(final int value) {
        userId = value;
    }

    public final void setFavoriteId(final String value) {
        favoriteId = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setNoteId(final int value) {
        this.noteId = value;
    }

    public final void setTitle(final String value) {
        this.title = value;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setMarkResId(final int value) {
        this.markResId = value;
    }

    public final void setAuthor(final String value) {
        this.author = value;
    }

    public final int getNoteId() {
        return noteId;
    }

    public final void setMarkFloorId(final int value) {
        this.markFloorId = value;
    }

    public final void setCategoryId(final String value) {
        this.categoryId = value;
    }

    public final String getCategoryId() {
        return categoryId;
    }

    public final void setUpdateResId(final int value) {
        this.updateResId = value;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final void setUpdateResCount(final int value) {
        this.updateResCount = value;
    }

    public final int getMarkResId() {
        return markResId;
    }

    public final void setUpdateFloorId(final int value) {
        this.updateFloorId = value;
    }

    public final int getMarkFloorId() {
        return markFloorId;
    }

    public final int getUpdateResId() {
        return updateResId;
    }

    public final int getUpdateResCount() {
        return updateResCount;
    }

    public final Date getCollectTime() {
        return collectTime;
    }

    public final int getUpdateFloorId() {
        return updateFloorId;
    }

    // the local WRITERID column; the server entry carries none, so it stays 0 there
    private int writerId;

    public final int getWriterId() {
        return writerId;
    }

    public final void setWriterId(final int value) {
        this.writerId = value;
    }
}
