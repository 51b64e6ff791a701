package cn.ralvonex.api;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.PagedResult;

/**
 * 收藏列表解析
 */
final class MarkListParser implements JsonParser {
    /**
     * Wraps the whole response object in a PagedResult. A JSONException from it propagates to the
     * caller.
     */
    @Override
    public final BaseEntity parse(final JSONObject json) throws JSONException {
        return new PagedResult(json);
    }
}
