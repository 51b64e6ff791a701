/*
 * Holds the details of one note (title, author, counts, paging state, links and media markers) and
 * fills them in three ways. copyFrom maps an older NoteDetail, parseJson reads a bare JSON object,
 * and parseResponse unwraps a server reply and returns a status code. toJson writes most of the
 * same fields back under the keys parseJson reads. The loaders set overlapping but different
 * fields, so which one ran decides what is populated; pageSize has no setter here, but pageIndex
 * and the client page counters can also be set by callers.
 */
package cn.ralvonex.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.util.JsonUtils;

public final class NoteDetail2 extends BaseEntity implements Displayable, JsonConvertible {
    /** TITLE. **/
    protected String title;

    /** categoryid. */
    protected String categoryId;

    /** noteid. */
    protected int noteId;

    /** AUTHOR. */
    protected String author;

    private String authorReplyTime;

    private int authorReplyCount;

    /**
     * Set by copyFrom, parseJson and parseResponse, and written by toJson.
     */
    private String url;

    private String grade;

    /**
     * Read by parseJson and written by toJson, but parseResponse and copyFrom never set it.
     */
    private String mobileUrl;

    /**
     * Read only by parseJson; toJson does not write it back.
     */
    private String ad;

    private String smallPic;
    /**
     * 图片大标识
     */
    private String mobilePic;

    private boolean allowReply;

    /**
     * The author id.
     */
    protected int authorId;

    /**
     * The page count. 总的页码
     */
    protected int pageCount;

    /**
     * The page index. 加载的是第几页
     */
    protected int pageIndex;

    /**
     * The page size.
     */
    protected int pageSize;

    /**
     * The client page index.
     */
    protected int clientPageIndex;

    /**
     * The client page count.
     */
    protected int clientPageCount;

    /**
     * The reply count.
     */
    protected int replyCount;

    /** The click count. */
    protected int clickCount;

    /** The compose time. */
    protected String composeTime;

    /** The reply time. */
    protected String replyTime;

    /** The images. */
    protected List images;

    /***
     * The size.
     */
    private int size;
    
    /**
     * Kept as the raw integer by every loader; unlike NoteSummary, this class does not split it
     * into flags.
     */
    private int media;
    
    /**
     * Returns null for null input. It copies the identity, count, author-reply, link and media
     * fields, taking noteId from the old object's getId(). composeTime, mobileUrl, ad, size,
     * pageSize, images and the client page fields stay at their defaults, so a copied detail shows
     * null or 0 for them.
     */
    public static NoteDetail2 copyFrom(final NoteDetail oldDetail) {
        NoteDetail2 newDetail = null;
        if (oldDetail != null) {
            newDetail = new NoteDetail2();
            newDetail.author = oldDetail.getAuthor();
            newDetail.authorId = oldDetail.getAuthorId();
            newDetail.categoryId = oldDetail.getCategoryId();
            newDetail.clickCount = oldDetail.getClickCount();
            newDetail.noteId = oldDetail.getId();
            newDetail.pageCount = oldDetail.getPageCount();
            newDetail.pageIndex = oldDetail.getPageIndex();
            newDetail.replyCount = oldDetail.getReplyCount();
            newDetail.replyTime = oldDetail.getReplyTime();
            newDetail.title = oldDetail.getTitle();
            newDetail.authorReplyTime = oldDetail.getAuthorReplyTime();
            newDetail.authorReplyCount = oldDetail.getAuthorReplyCount();
            newDetail.allowReply = oldDetail.getAllowReply();
            newDetail.url = oldDetail.getUrl();
            newDetail.media = oldDetail.getMedia();
            newDetail.grade = oldDetail.getGrade();
            newDetail.smallPic = oldDetail.getSmallPic();
            newDetail.mobilePic = oldDetail.getMobilePic();
        }
        return newDetail;

    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void setMobilePic(final String value) {
        this.mobilePic = value;
    }

    /**
     * Every field it reads is reassigned, passing "" as the default for strings (null for
     * categoryId) and 0 for numbers, so values from an earlier load do not carry over. It does not
     * read size or the client page fields.
     */
    @Override
    public final void parseJson(final JSONObject json) {
        this.title = JsonUtils.optString(json, "title", "");
        this.composeTime = JsonUtils.optString(json, "composeTime", "");
        this.replyTime = JsonUtils.optString(json, "replyTime", "");
        this.ad = JsonUtils.optString(json, "ad", "");

        this.pageCount = JsonUtils.optInt(json, "pageCount", 0);

        this.clickCount = JsonUtils.optInt(json, "clickCount", 0);
        this.noteId = JsonUtils.optInt(json, "noteId", 0);
        this.replyCount = JsonUtils.optInt(json, "replyCount", 0);
        this.categoryId = JsonUtils.optString(json, "categoryId", null);

        this.authorId = JsonUtils.optInt(json, "authorId", 0);
        this.author = JsonUtils.optString(json, "author", "");

        // pageIndex changes only when the key exists, so an index set earlier by setPageIndex or
        // copyFrom survives a JSON without it.
        if (json.has("pageIndex")) {
            this.pageIndex = JsonUtils.optInt(json, "pageIndex", 1);
        }

        this.authorReplyTime = JsonUtils.optString(json, "authorReplyTime", "");
        this.authorReplyCount = JsonUtils.optInt(json, "authorReplyCount", 0);

        this.allowReply = JsonUtils.optBoolean(json, "allowReply");

        this.url = JsonUtils.optString(json, "url", "");
        this.mobileUrl = JsonUtils.optString(json, "mobileUrl", "");

        this.media = JsonUtils.optInt(json, "media", 0);
        // grade
        this.grade = JsonUtils.optString(json, "grade", "");
        // 图片小标识
        this.smallPic = JsonUtils.optString(json, "smallPic", "");
        // 图片大标识
        this.mobilePic = JsonUtils.optString(json, "mobilePic", "");

    }

    public final void setAllowReply(boolean allowReply) {
        this.allowReply = allowReply;
    }

    public final String getMobilePic() {
        return mobilePic;
    }

    public final void setAuthorReplyCount(int authorReplyCount) {
        this.authorReplyCount = authorReplyCount;
    }

    public final void setSmallPic(final String value) {
        this.smallPic = value;
    }

    /**
     * Writes the fields parseJson reads except pageIndex, replyTime and ad. Parsing this output
     * therefore keeps the current pageIndex but finds replyTime and ad missing. org.json's put
     * removes the key when the value is null, so a null categoryId or other null string is simply
     * absent from the output.
     */
    @Override
    public final void toJson(final JSONObject json) throws JSONException {
        json.put("categoryId", categoryId);
        json.put("noteId", noteId);
        json.put("title", title);
        json.put("authorId", authorId);
        json.put("author", author);
        json.put("pageCount", pageCount);
        json.put("replyCount", replyCount);
        json.put("clickCount", clickCount);
        json.put("composeTime", composeTime);

        json.put("authorReplyTime", authorReplyTime);
        json.put("authorReplyCount", authorReplyCount);

        json.put("allowReply", allowReply);
        json.put("url", url);
        json.put("mobileUrl", mobileUrl);

        json.put("smallPic", smallPic);
        json.put("mobilePic", mobilePic);

        json.put("media", media);
        json.put("grade", grade);

    }

    public final String getSmallPic() {
        return smallPic;
    }

    public final void setMedia(int media) {
        this.media = media;
    }

    public final void setAuthorReplyTime(final String value) {
        this.authorReplyTime = value;
    }

    public final String getUrl() {
        return url;
    }

    public final void setClientPageIndex(int clientPageIndex) {
        this.clientPageIndex = clientPageIndex;
    }

    public final void setUrl(final String value) {
        this.url = value;
    }

    public final String getGrade() {
        return grade;
    }

    public final void setClientPageCount(int clientPageCount) {
        this.clientPageCount = clientPageCount;
    }

    public final void setGrade(final String value) {
        this.grade = value;
    }

    public final String getCategoryId() {
        return categoryId;
    }

    /**
     * Sets the note id.
     * 
     * @param value
     *            the new note id
     */
    public final void setNoteId(final int value) {
        this.noteId = value;
    }

    public final void setReplyTime(final String value) {
        this.replyTime = value;
    }

    /**
     * Gets the note id.
     * 
     * @return the note id
     */
    public final int getNoteId() {
        return noteId;
    }

    public final void setAuthorId(final int value) {
        this.authorId = value;
    }

    /**
     * Sets the category id.
     * 
     * @param value
     *            the new category id
     */
    public final void setCategoryId(final String value) {
        this.categoryId = value;
    }

    /**
     * Gets the title.
     * 
     * @return the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Sets the reply count.
     * 
     * @param value
     *            the new reply count
     */
    public final void setReplyCount(final int value) {
        this.replyCount = value;
    }

    /**
     * Sets the title.
     * 
     * @param value
     *            the new title
     */
    public final void setTitle(final String value) {
        this.title = value;
    }

    /**
     * Gets the author.
     * 
     * @return the author
     */
    public final String getAuthor() {
        return author;
    }

    /**
     * Sets the click count.
     * 
     * @param value
     *            the new click count
     */
    public final void setClickCount(final int value) {
        this.clickCount = value;
    }

    /**
     * Sets the author.
     * 
     * @param value
     *            the new author
     */
    public final void setAuthor(final String value) {
        this.author = value;
    }

    /**
     * Gets the author id.
     * 
     * @return the author id
     */
    public final int getAuthorId() {
        return authorId;
    }

    /**
     * Parses the response.
     * 
     * @param jsonString
     *            the json string
     * @return the result code
     */
    public final int parseResponse(final String jsonString) {
        // Returns 1 when "success" is 1 and the "data" object is read. Any other success value is
        // mapped through "code": -2 gives 61 and anything else gives 103, so
        // {"success":0,"code":5} returns 103 with no field changed. Malformed text, or a missing
        // "success", "code" or "data" key, raises JSONException and yields 10002.
        int result = 0;

        try {
            JSONObject root = new JSONObject(jsonString);
            result = root.getInt("success");
            if (result != 1) {
                int errorCode = root.getInt("code");
                if (errorCode == -2) {
                    result = 61;
                } else {
                    result = 103;
                }
            } else {
                // Unlike parseJson, this path also reads "size" and fills clientPageCount from the
                // "clientCount" key. It leaves ad and mobileUrl untouched, so they keep whatever
                // was set before.
                JSONObject subElement = root.getJSONObject("data");

                this.title = JsonUtils.optString(subElement, "title", "");
                this.composeTime = JsonUtils.optString(subElement, "composeTime", "");
                this.replyTime = JsonUtils.optString(subElement, "replyTime", "");

                this.pageCount = JsonUtils.optInt(subElement, "pageCount", 0);

                this.clickCount = JsonUtils.optInt(subElement, "clickCount", 0);

                this.noteId = JsonUtils.optInt(subElement, "noteId", 0);
                this.replyCount = JsonUtils.optInt(subElement, "replyCount", 0);
                this.size = JsonUtils.optInt(subElement, "size", 0);

                this.clientPageCount = JsonUtils.optInt(subElement, "clientCount", 0);

                this.categoryId = JsonUtils.optString(subElement, "categoryId", null);

                this.authorId = JsonUtils.optInt(subElement, "authorId", 0);
                this.author = JsonUtils.optString(subElement, "author", "");

                // As in parseJson, pageIndex changes only when the key is present.
                if (subElement.has("pageIndex")) {
                    this.pageIndex = JsonUtils.optInt(subElement, "pageIndex", 1);
                }

                this.authorReplyTime = JsonUtils.optString(subElement, "authorReplyTime", "");
                this.authorReplyCount = JsonUtils.optInt(subElement, "authorReplyCount", 0);

                this.allowReply = JsonUtils.optBoolean(subElement, "allowReply");

                this.url = JsonUtils.optString(subElement, "url", "");

                this.media = JsonUtils.optInt(subElement, "media", 0);
                // grade
                this.grade = JsonUtils.optString(subElement, "grade", "");
                // 图片小标识
                this.smallPic = JsonUtils.optString(subElement, "smallPic", "");
                // 图片大标识
                this.mobilePic = JsonUtils.optString(subElement, "mobilePic", "");
            }
        } catch (JSONException ex) {
            // The trace is printed and the caller sees only the status code 10002.
            ex.printStackTrace();
            result = 10002;
        }
        return result;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Gets the page count.
     * 
     * @return the page count
     */
    public final int getPageCount() {
        return pageCount;
    }

    /**
     * Gets the reply count.
     * 
     * @return the reply count
     */
    public final int getReplyCount() {
        return replyCount;
    }

    /**
     * Gets the click count.
     * 
     * @return the click count
     */
    public final int getClickCount() {
        return clickCount;
    }

    public final List getImages() {
        return images;
    }

    @Override
    public final String toString() {
        // Debug text of the identity, paging, count and time fields; links, media markers and
        // author-reply fields are left out. 256 is only the builder's starting capacity.
        StringBuilder sb = new StringBuilder(256);
        sb.append("categoryid= ").append(categoryId).append(';');
        sb.append("noteid= ").append(noteId).append(';');
        sb.append("title= ").append(title).append(';');
        sb.append("authorId= ").append(authorId).append(';');
        sb.append("author= ").append(author).append(';');
        sb.append("pageCount= ").append(pageCount).append(';');
        sb.append("pageIndex= ").append(pageIndex).append(';');
        sb.append("pageSize= ").append(pageSize).append(';');
        sb.append("clientPageIndex= ").append(clientPageIndex).append(';');
        sb.append("clientPageCount= ").append(clientPageCount).append(';');
        sb.append("replycount= ").append(replyCount).append(';');
        sb.append("clickcount= ").append(clickCount).append(';');
        sb.append("composeTime= ").append(composeTime).append(';');
        sb.append("replyTime= ").append(replyTime);
        return sb.toString();
    }

}
