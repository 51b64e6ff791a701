/*
 * Model of a note detail page. parseJson fills the header fields (title, times, counts, author,
 * links, pictures) from a JSONObject and turns its "list" array into NoteReply objects; toJson
 * writes those fields back. The page index, taken from the constructor or from a "pageIndex" key
 * in the JSON, is handed to every NoteReply so its floor number can be made absolute across pages.
 * Strings and ints are read through JsonUtils with fixed defaults, and no setters exist, so only
 * parsing changes the state.
 */
package cn.ralvonex.model;

import android.text.TextUtils;

import cn.ralvonex.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoteDetail extends BaseEntity implements JsonConvertible {
    /**
     * The page that the replies in items belong to. The constructor sets it, parseJson may replace
     * it, and it is passed to each NoteReply.
     */
    private int pageIndex;

    private int authorId;

    private String title;
    private String composeTime;

    private String replyTime;

    private String advertisement;
    private int pageCount;

    private int clickCount;

    private int id;

    private int replyCount;

    private String categoryId;

    private String author;

    private String authorReplyTime;

    private int authorReplyCount;

    private boolean allowReply;

    private String url;

    private String mobileUrl;

    private int media;

    private String grade;

    private String smallPic;

    private String mobilePic;

    /**
     * NoteReply entries from "list"; null when the key is missing or JSON null.
     */
    private List items;

    public NoteDetail() {
    }

    /**
     * pageIndex is assigned before parseJson runs because the replies built inside parseJson read
     * this field.
     */
    public NoteDetail(int pageIndex, JSONObject json) throws JSONException {
        this.pageIndex = pageIndex;
        parseJson(json);
    }


    public int getPageIndex() {
        return pageIndex;
    }

    public void parseJson(JSONObject json) throws JSONException {
        title = JsonUtils.optString(json, "title", "");
        composeTime = JsonUtils.optString(json, "composeTime", "");
        replyTime = JsonUtils.optString(json, "replyTime", "");
        advertisement = JsonUtils.optString(json, "ad", "");
        pageCount = JsonUtils.optInt(json, "pageCount", 0);
        clickCount = JsonUtils.optInt(json, "clickCount", 0);
        id = JsonUtils.optInt(json, "id", 0);
        replyCount = JsonUtils.optInt(json, "replyCount", 0);
        // categoryId is the only string field here whose default is null rather than "".
        categoryId = JsonUtils.optString(json, "categoryId", null);
        authorId = JsonUtils.optInt(json, "authorId", 0);
        author = JsonUtils.optString(json, "author", "");
        // A pageIndex in the JSON replaces the constructor value, and anything below 1 is clamped,
        // so 0 or -3 becomes 1. This must run before the list is parsed.
        if (json.has("pageIndex")) {
            int index = JsonUtils.optInt(json, "pageIndex", 1);
            pageIndex = index > 0 ? index : 1;
        }
        authorReplyTime = JsonUtils.optString(json, "authorReplyTime", "");
        authorReplyCount = JsonUtils.optInt(json, "authorReplyCount", 0);
        allowReply = JsonUtils.optBoolean(json, "allowReply");
        url = JsonUtils.optString(json, "url", "");
        mobileUrl = JsonUtils.optString(json, "mobileUrl", "");
        media = JsonUtils.optInt(json, "media", 0);
        grade = JsonUtils.optString(json, "grade", "");
        smallPic = JsonUtils.optString(json, "smallPic", "");
        mobilePic = JsonUtils.optString(json, "mobilePic", "");
        items = null;
        // Each reply gets the final pageIndex; with pageIndex 3, a reply whose "floorNum" is 5
        // becomes floor 205.
        if (json.has("list") && !json.isNull("list")) {
            JSONArray jsonArray = json.getJSONArray("list");
            if (jsonArray != null) {
                items = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    NoteReply noteReply = new NoteReply(pageIndex, object);
                    items.add(noteReply);
                }
            }
        }
    }

    public String getMobilePic() {
        return mobilePic;
    }

    public void toJson(JSONObject object) throws JSONException {
        object.put("pageCount", pageCount);
        object.put("title", title);
        object.put("id", id);
        object.put("replyTime", replyTime);
        object.put("composeTime", composeTime);
        object.put("clickCount", clickCount);
        object.put("authorId", authorId);
        object.put("categoryId", categoryId);
        object.put("replyCount", replyCount);
        object.put("pageIndex", pageIndex);
        object.put("authorReplyTime", authorReplyTime);
        object.put("authorReplyCount", authorReplyCount);
        object.put("allowReply", allowReply);
        object.put("media", media);
        object.put("grade", grade);
        object.put("url", url);
        object.put("mobileUrl", mobileUrl);
        object.put("smallPic", smallPic);

        object.put("mobilePic", mobilePic);
        // author is left out when null or empty, while the other header fields are always put.
        if (!TextUtils.isEmpty(author)) {
            object.put("author", author);
        }
        // Replies are written by NoteReply.toJson, which stores the already-offset floor under
        // "stepNumber". Reading this output back through parseJson therefore keeps floor numbers
        // without adding the page offset a second time.
        if (items != null && items.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                JSONObject tmpJson = new JSONObject();
                ((NoteReply) items.get(i)).toJson(tmpJson);
                jsonArray.put(i, tmpJson);
            }
            object.put("list", jsonArray);
        }
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getAuthorReplyTime() {
        return authorReplyTime;
    }

    public int getAuthorReplyCount() {
        return authorReplyCount;
    }

    public boolean getAllowReply() {
        return allowReply;
    }

    public String getUrl() {
        return url;
    }

    public int getMedia() {
        return media;
    }

    public String getGrade() {
        return grade;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthorId() {
        return authorId;
    }

    public List getItems() {
        return items;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getReplyTime() {
        return replyTime;
    }


    public int getReplyCount() {
        return replyCount;
    }

    public int getClickCount() {
        return clickCount;
    }

}
