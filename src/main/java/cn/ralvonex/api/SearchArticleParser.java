package cn.ralvonex.api;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.PagedList;

/**
 * Used by searchForums. The response becomes a PagedList.
 */
final class SearchArticleParser implements JsonParser {
    @Override
    public final BaseEntity parse(final JSONObject json) throws JSONException {
        return new PagedList(json);
    }
}
