/*
 * Implements JsonParser by passing each JSONObject to the CursorPage constructor and returning the
 * new object as a BaseEntity; any JSONException propagates unchanged.
 */
package cn.ralvonex.api;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.CursorPage;
import cn.ralvonex.event.JsonParser;

final class CursorPageFactory implements JsonParser {
    @Override
    public final BaseEntity parse(final JSONObject object) throws JSONException {
        return new CursorPage(object);
    }
}
