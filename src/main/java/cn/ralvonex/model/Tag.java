/*
 * Tag name with an occurrence count. The count defaults to 1, whether the tag is built from a name
 * alone or from JSON that lacks "times".
 */
package cn.ralvonex.model;

import cn.ralvonex.util.JsonUtils;

import org.json.JSONObject;

/**
 * 标签(tag)
 *
 */
public final class Tag extends BaseEntity {
    private int count;
    private String tagName;

    public Tag() {
    }

    public Tag(String tgName) {
        this.count = 1;
        this.tagName = tgName;
    }

    public Tag(JSONObject obj) {
        // The count is read from the "times" key.
        this.count = JsonUtils.optInt(obj, "times", 1);
        this.tagName = JsonUtils.optString(obj, "tagName", "");
    }

    public String getTagName() {
        return tagName;
    }
}
