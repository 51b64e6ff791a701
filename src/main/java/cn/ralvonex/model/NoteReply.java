/*
 * One reply within a note detail, which can be filled from three sources. The page-aware
 * constructor and parseJson accept two spellings for several keys, while readFromJsonString
 * expects the fixed short form. toJson writes a single layout that parseJson can read back. The
 * reply time is parsed with DateUtils.parseMinute and written with formatMinute; the word count is
 * the content length, and hasPicture tracks an "[imgstart]" marker in the content.
 */
package cn.ralvonex.model;

import android.text.TextUtils;

import cn.ralvonex.util.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示帖子详情中的回帖 用于列表
 *
 */
public final class NoteReply extends BaseEntity implements Displayable, JsonConvertible {
    private String replyId;
    private String authorId;
    private String author;
    private String content;
    private Date replyTime;
    private int floorNum;
    private int wordCount;
    private boolean hasPicture;
    /**
     * Content format version: 1 unless parsing sets it, and readFromJsonString always sets 2.
     */
    private int contentVersion = 1;

    public NoteReply() {
    }

    /**
     * parseJson first takes the floor from "stepNumber". A "floorNum" key then overrides it with
     * an absolute floor that counts 100 per earlier page, so floor 5 on page 3 gives 205. With
     * pageIndex 0 or less, the override is skipped.
     */
    public NoteReply(int pageIndex, JSONObject json) throws JSONException {
        parseJson(json);
        if (json.has("floorNum") && (pageIndex > 0)) {
            floorNum = json.getInt("floorNum") + (pageIndex - 1) * 100;
        }
    }

    public String getReplyId() {
        return replyId;
    }

    public String getAuthorId() {
        return authorId;
    }

    /**
     * Unlike parseJson, every key except authorId is required here, since getString and getInt
     * throw JSONException when a key is missing.
     */
    public void readFromJsonString(int pageId, String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        replyId = obj.getString("replyId");
        authorId = obj.has("authorId") ? obj.getString("authorId") : "";
        author = obj.getString("author");
        content = obj.getString("con");
        String replyTimeString = obj.getString("replyTime");
        if (!TextUtils.isEmpty(replyTimeString)) {
            replyTime = DateUtils.parseMinute(replyTimeString);
        } else {
            replyTime = null;
        }
        // pageId 1 adds no offset, while pageId 2 turns floor 7 into 107.
        floorNum = obj.getInt("floorNum") + (pageId - 1) * 100;
        wordCount = content.length();

        if (!TextUtils.isEmpty(content)) {
            hasPicture = content.indexOf("[imgstart]") >= 0;
        } else {
            hasPicture = false;
        }

        contentVersion = 2;
    }

    /**
     * 实现 JsonConvertible 接口的方法
     **/
    public void parseJson(JSONObject json) throws JSONException {
        int defaultVersion = 1;

        // Key alternatives are checked in order, so "replyId" wins over "id", "con" over "content"
        // and "replyTime" over "time".
        if (json.has("replyId")) {
            replyId = json.getString("replyId");
        } else if (json.has("id")) {
            replyId = json.getString("id");
        } else {
            replyId = null;
        }

        authorId = json.has("authorId") ? json.getString("authorId") : "";

        // author is required: getString throws JSONException when the key is missing.
        author = json.getString("author");
        if (json.has("con")) {
            content = json.getString("con");
        } else if (json.has("content")) {
            content = json.getString("content");
        } else {
            content = null;
        }

        String replyTimeString;
        if (json.has("replyTime")) {
            replyTimeString = json.getString("replyTime");
        } else if (json.has("time")) {
            replyTimeString = json.getString("time");
        } else {
            replyTimeString = null;
        }
        if (!TextUtils.isEmpty(replyTimeString)) {
            replyTime = DateUtils.parseMinute(replyTimeString);
        } else {
            replyTime = null;
        }
        // Floors are read from "stepNumber", the key toJson writes, so the constructor's page
        // offset is not applied twice on a round trip.
        if (json.has("stepNumber")) {
            floorNum = json.getInt("stepNumber");
        } else {
            floorNum = 0;
        }
        wordCount = content != null ? content.length() : 0;

        json.has("contentVersion");

        // An explicit "hasPicture" key, even one holding JSON null, keeps the default version at
        // 1. Only when the key is absent is the flag derived from the content marker.
        if (json.has("hasPicture")) {
            if (!json.isNull("hasPicture")) {
                hasPicture = json.getBoolean("hasPicture");
            } else {
                hasPicture = false;
            }
        } else {
            if (!TextUtils.isEmpty(content)) {
                hasPicture = content.indexOf("[imgstart]") >= 0;
            } else {
                hasPicture = false;
            }
            // without a hasPicture flag the content is read as version 2
            defaultVersion = 2;
        }

        // An explicit "contentVersion" always overrides the default chosen above.
        if (json.has("contentVersion")) {
            contentVersion = json.getInt("contentVersion");
        } else {
            contentVersion = defaultVersion;
        }

    }

    public void toJson(JSONObject json) throws JSONException {
        json.put("replyId", replyId);
        json.put("authorId", authorId);
        json.put("author", author);
        json.put("con", content);

        json.put("replyTime", DateUtils.formatMinute(replyTime));

        json.put("stepNumber", floorNum);

        json.put("wordCount", wordCount);
        json.put("hasPicture", hasPicture);

        json.put("contentVersion", contentVersion);
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public Date getReplyTime() {
        return replyTime;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public boolean getHasPicture() {
        return hasPicture;
    }

    public int getContentVersion() {
        return contentVersion;
    }

}
