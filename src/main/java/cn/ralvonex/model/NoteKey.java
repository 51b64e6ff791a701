/*
 * Abstract base that identifies a note by its categoryId and noteId on top of Article. parseJson
 * reads both ids before delegating to Article's parser, while toJson lets Article write first and
 * then adds them. equals, hashCode and compareTo all use just these two fields.
 */
package cn.ralvonex.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NoteKey extends Article {
    protected String categoryId;
    protected int noteId;

    public NoteKey() {
    }

    public void parseJson(JSONObject json) throws JSONException {
        // Both camelCase and all-lowercase keys are accepted, camelCase first. A missing or null
        // key leaves categoryId null and noteId 0.
        if (json.has("categoryId") && !json.isNull("categoryId")) {
            categoryId = json.getString("categoryId");
        } else if (json.has("categoryid") && !json.isNull("categoryid")) {
            categoryId = json.getString("categoryid");
        } else {
            categoryId = null;
        }
        if (json.has("noteId") && !json.isNull("noteId")) {
            noteId = json.getInt("noteId");
        } else if (json.has("noteid") && !json.isNull("noteid")) {
            noteId = json.getInt("noteid");
        } else {
            noteId = 0;
        }
        super.parseJson(json);
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void toJson(JSONObject json) throws JSONException {
        super.toJson(json);
        // categoryId is left out when null or empty, while noteId is always written, even when it
        // is 0.
        if (!TextUtils.isEmpty(categoryId)) {
            json.put("categoryId", categoryId);
        }
        json.put("noteId", noteId);
    }

    public final String getCategoryId() {
        return categoryId;
    }

    public final void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public final int getNoteId() {
        return noteId;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NoteKey) {
            NoteKey castedObject = (NoteKey) o;
            return TextUtils.equals(this.categoryId, castedObject.categoryId) && (this.noteId == castedObject.noteId);
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(Object o) {
        if (this == o) {
            return 0;
        }
        // An argument that is not a NoteKey makes this object compare greater.
        if (!(o instanceof NoteKey)) {
            return 1;
        }
        // A null categoryId on this side sorts first. Otherwise categories compare as strings and
        // then noteIds numerically, so ("a",5) against ("a",9) gives -1.
        if (categoryId == null) {
            return -1;
        }
        NoteKey castedObj = (NoteKey) o;
        if (castedObj.categoryId == null) {
            return 1;
        }
        int c = categoryId.compareTo(castedObj.categoryId);
        if (c != 0) {
            return c;
        }
        if (noteId == castedObj.noteId) {
            return 0;
        } else {
            return noteId < castedObj.noteId ? -1 : 1;
        }
    }

    @Override
    public int hashCode() {
        // Equal keys share both categoryId and noteId, so they also hash alike.
        return noteId + (categoryId == null ? 0 : categoryId.hashCode());
    }

}
