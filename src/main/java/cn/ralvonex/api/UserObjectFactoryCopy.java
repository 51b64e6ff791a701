/*
 * Implements JsonParser by passing each JSONObject to the NoteSummary constructor and returning
 * the result as a BaseEntity; any JSONException propagates.
 */
package cn.ralvonex.api;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.event.JsonParser;

final class UserObjectFactoryCopy implements JsonParser {
    @Override
    public final BaseEntity parse(final JSONObject obj) throws JSONException {
        return new NoteSummary(obj);
    }
}
