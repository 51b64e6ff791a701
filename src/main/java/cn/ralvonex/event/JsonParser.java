/*
 * Converts one JSONObject into a BaseEntity, letting JSONException propagate to the caller.
 */
package cn.ralvonex.event;

import cn.ralvonex.model.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析回调
 * 
 */
public interface JsonParser {
     BaseEntity parse(JSONObject object) throws JSONException;
}
