/*
 * Notice entity built from a JSON object. Each of the three fields falls back to an empty string
 * when its key is absent, while the no-argument constructor leaves all three null.
 */
package cn.ralvonex.bbs.model;

import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.util.JsonUtils;

import org.json.JSONObject;

public final class RemoteNotice extends BaseEntity {
    private String summary;
    private String link;
    private String message;

    public RemoteNotice() {
    }

    public RemoteNotice(final JSONObject jsonObject) {
        summary = JsonUtils.optString(jsonObject, "s", "");
        link = JsonUtils.optString(jsonObject, "l", "");
        message = JsonUtils.optString(jsonObject, "m", "");
    }

    public final String getSummary() {
        return summary;
    }

    public final String getMessage() {
        return message;
    }
}
