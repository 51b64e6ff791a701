/*
 * Extends NoteKey with the list-view details of a note: times, digest, picture link, counts,
 * category, grade, page number and media type. parseJson first runs the NoteKey parse, then fills
 * these fields, accepting alternate key spellings and deriving image, video and audio flags from
 * the media bit mask. toJson mirrors it after the NoteKey output. sequence and order are set only
 * through setters and never go to JSON.
 */
package cn.ralvonex.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.util.JsonUtils;

public final class NoteSummary extends NoteKey {
    /** The compose time. */
    private String composeTime;

    /** The reply time. */
    private String replyTime;

    /** The digest. */
    private String digest;

    /** The reply count. */
    private int replyCount;

    /** The click count. */
    private int clickCount;

    /** pic. */
    private String picUrl;

    /***
     * 当前帖子在列表中的位置
     */
    private int sequence;

    /**
     * grade 等级
     */
    private String grade;

    /**
     * Kept as a string, parsed with "0" as its default.
     */
    private String pageNo;

    /**
     * category
     */
    private String categoryName;

    /**
     * 媒体类型，按二进制位标记：第0位图片，第2位视频，第3位声音，默认为0
     */
    private int media;

    /**
     * 是否是图片
     */
    private boolean image;

    /**
     * 是否是视频
     */
    private boolean video;

    /**
     * 是否是声音
     */
    private boolean audio;

    /** 用来保存该帖子的序号 */
    private int order;

    /**
     * Instantiates a new note summary.
     * */
    public NoteSummary() {
    }

    /***
     * json转换成 NoteSummary 对象使用
     * 
     * @param json
     * @throws JSONException
     */
    public NoteSummary(final JSONObject json) throws JSONException {
        parseJson(json);
    }

    public final String getPageNo() {
        return pageNo;
    }

    public final void setSequence(final int value) {
        sequence = value;
    }

    public final void setCategoryName(final String value) {
        categoryName = value;
    }

    @Override
    public final void parseJson(final JSONObject json) throws JSONException {
        super.parseJson(json);

        // Reset to null before the lookup, so a JSON with neither "composetime" nor "createTime"
        // clears any earlier value. When both keys exist, the lowercase one wins.
        composeTime = null;
        if (json.has("composetime")) {
            composeTime = JsonUtils.optString(json, "composetime", "");
        } else if (json.has("createTime")) {
            composeTime = JsonUtils.optString(json, "createTime", "");
        }
        // Values longer than 19 characters are cut to their first 19, so a 23-character time loses
        // its last 4. Null or empty values pass through untouched.
        if (!TextUtils.isEmpty(composeTime) && composeTime.length() > 19) {
            composeTime = composeTime.substring(0, 19);
        }
        replyTime = null;
        // Same rule as composeTime: "replytime" beats "replyTime", and when neither exists the
        // field stays null.
        if (json.has("replytime")) {
            replyTime = JsonUtils.optString(json, "replytime", "");
        } else if (json.has("replyTime")) {
            replyTime = JsonUtils.optString(json, "replyTime", "");
        }

        if (!TextUtils.isEmpty(replyTime) && replyTime.length() > 19) {
            replyTime = replyTime.substring(0, 19);
        }

        if (json.has("digest")) {
            digest = json.getString("digest");
        } else {
            digest = null;
        }

        if (json.has("picurl")) {
            picUrl = json.getString("picurl");
        } else {
            picUrl = null;
        }

        replyCount = JsonUtils.optInt(json, "replyCount", 0);
        clickCount = JsonUtils.optInt(json, "clickCount", 0);

        categoryName = JsonUtils.optString(json, "categoryName", "");

        grade = JsonUtils.optString(json, "grade", "");

        pageNo = JsonUtils.optString(json, "pageNo", "0");

        media = JsonUtils.optInt(json, "media", 0);

        // Both branches clear the three flags, so a reparse never keeps an old flag. The loop
        // walks the binary digits from the lowest bit: counter equal to the length reads bit 0
        // (image), length-2 reads bit 2 (video) and length-3 reads bit 3 (audio), while bit 1 sets
        // nothing. For example, 13 is "1101" and sets all three flags, and 5 is "101" and sets
        // image and video.
        if (media == 0) {
            image = false;
            video = false;
            audio = false;
        } else {
            image = false;
            video = false;
            audio = false;
            String stringFormat = Integer.toBinaryString(media);
            for (int counter = stringFormat.length(); counter > 0; counter--) {
                char oneChar = stringFormat.charAt(counter - 1);
                if (counter == stringFormat.length() && oneChar == '1') {
                    image = true;
                }
                if (counter == stringFormat.length() - 2 && oneChar == '1') {
                    video = true;
                }
                if (counter == stringFormat.length() - 3 && oneChar == '1') {
                    audio = true;
                }
            }
        }
    }

    public final void setOrder(int value) {
        this.order = value;
    }

    @Override
    public final void toJson(final JSONObject json) throws JSONException {
        super.toJson(json);
        if (composeTime != null) {
            json.put("createTime", composeTime);
        }
        if (replyTime != null) {
            json.put("replyTime", replyTime);
        }
        if (digest != null) {
            json.put("digest", digest);
        }
        if (picUrl != null) {
            json.put("picurl", picUrl);
        }
        json.put("replyCount", replyCount);
        json.put("clickCount", clickCount);

        json.put("categoryName", categoryName);
        json.put("grade", grade);
        json.put("media", media);
        json.put("pageNo", pageNo);
    }

    /**
     * Set only by parseJson from bit 0 of media; no setter changes it.
     */
    public final boolean isImage() {
        return this.image;
    }

    public final boolean isVideo() {
        return this.video;
    }

    public final boolean isAudio() {
        return this.audio;
    }

    /**
     * get Grade.
     * 
     * @return the grade
     */
    public final String getGrade() {
        return grade;
    }

    /**
     * get categoryName.
     * 
     * @return the categoryName
     */
    public final String getCategoryName() {
        return categoryName;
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

    /**
     * Gets the compose time.
     * 
     * @return the compose time
     */
    public final String getComposeTime() {
        return composeTime;
    }

    /**
     * Gets the reply time.
     * 
     * @return the reply time
     */
    public final String getReplyTime() {
        return replyTime;
    }

    public final int getSequence() {
        return sequence;
    }

    public final int getOrder() {
        return order;
    }
}
