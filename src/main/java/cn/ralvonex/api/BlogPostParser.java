/*
 * Turns a blogger reply's data object into a NoteDetail.
 */
package cn.ralvonex.api;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.NoteDetail;

import org.json.JSONException;
import org.json.JSONObject;

final class BlogPostParser implements JsonParser {
    final int pageId;

    {
        // Set once in the initializer, so every parsed NoteDetail gets page id 0.
        pageId = 0;
    }

    @Override
    public final BaseEntity parse(JSONObject jsonObject)
            throws JSONException {
        return new NoteDetail(pageId, jsonObject);
    }

}
