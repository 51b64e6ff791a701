/*
 * Parses a forum page reply's data into a NoteDetail tagged with the page number given at
 * construction.
 */
package cn.ralvonex.api;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.NoteDetail;

import org.json.JSONException;
import org.json.JSONObject;

final class ForumPageParser implements JsonParser {
	final int pageNo;
	ForumPageParser(int pageNo) {
		this.pageNo=pageNo;
	}
	
	@Override
    public final BaseEntity parse(JSONObject jsonObject) throws JSONException {
	    return new NoteDetail(pageNo, jsonObject);
    }
}
