/*
 * Maps one element of a chapter list reply to a Chapter entity on each call.
 */
package cn.ralvonex.api;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.Chapter;

import org.json.JSONException;
import org.json.JSONObject;

final class ChapterListParser implements JsonParser {

    @Override
    public BaseEntity parse(JSONObject jsonObject) throws JSONException {
        return new Chapter(jsonObject);
    }

}
