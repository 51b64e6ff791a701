/*
 * Maps a chapter reply's JSON object to a ChapterContent entity; EbookApi.getChapter feeds it list
 * elements.
 */
package cn.ralvonex.api;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.ChapterContent;

import org.json.JSONException;
import org.json.JSONObject;

final class ChapterParser implements JsonParser {

    @Override
    public BaseEntity parse(JSONObject jsonObject) throws JSONException {
        return new ChapterContent(jsonObject);
    }

}
