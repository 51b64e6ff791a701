/*
 * Wraps the hot-word JSON response in a TagList; SearchApi.getHotWords passes it to
 * ApiClient.fetchObject as the parser.
 */
package cn.ralvonex.api;

import cn.ralvonex.model.TagList;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;

/**
 * 热词列表解析
 *
 */
final class HotWordParser implements JsonParser {
    @Override
    public final BaseEntity parse(final JSONObject json) throws JSONException {
        return new TagList(json);
    }
}
