/*
 * Turns a festival reply's data object into a StartupConfig entity for ApiClient's fetch methods.
 */
package cn.ralvonex.api;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.StartupConfig;

import org.json.JSONException;
import org.json.JSONObject;

final class FestivalParser implements JsonParser {
    @Override
    public final BaseEntity parse(JSONObject jsonObject)
            throws JSONException {
        return new StartupConfig(jsonObject);
    }
}
