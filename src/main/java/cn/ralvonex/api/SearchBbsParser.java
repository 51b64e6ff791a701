package cn.ralvonex.api;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.NoteFeed;

/**
 * Used by searchPosts. It gives the same NoteFeed result as SearchForumParser.
 */
final class SearchBbsParser implements JsonParser {
    @Override
    public final BaseEntity parse(final JSONObject json) throws JSONException {
        return new NoteFeed(json);
    }
}
