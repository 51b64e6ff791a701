/*
 * Turns a collect-list JSON response into a PagedList; MarkCollectApi.getBlockByJson passes it to
 * ApiClient.fetchWithCookie as the parser.
 */
package cn.ralvonex.api;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.PagedList;

/**
 * 收藏列表解析
 *
 */
final class CollectListParser implements JsonParser {
    @Override
    public final BaseEntity parse(final JSONObject json) throws JSONException {
        return new PagedList(json);
    }
}
