/*
 * Parses book-info data into a BookDetail and returns the BaseEntity from its toBook, not the
 * BookDetail itself.
 */
package cn.ralvonex.api;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.BookDetail;

import org.json.JSONException;
import org.json.JSONObject;

final class BookInfoParser implements JsonParser {

    @Override
    public BaseEntity parse(JSONObject jsonObject)
            throws JSONException {
        BookDetail detail = new BookDetail(jsonObject);
        return detail.toBook();
    }
}
