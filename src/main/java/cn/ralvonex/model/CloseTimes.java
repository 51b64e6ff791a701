/*
 * Holds two optional timestamps and maps them to and from JSON as epoch-millisecond longs under
 * "hotCloseTime" and "noteCloseTime". parseJson and toJson mirror each other: a missing key
 * becomes null, and a null field removes its key.
 */
package cn.ralvonex.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloseTimes implements JsonConvertible {
    private Date hotCloseTime;
    private Date noteCloseTime;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // A missing key resets the field to null, so parsing again into the same object never
        // keeps an older time.
        if (json.has("hotCloseTime")) {
            hotCloseTime = new Date(json.getLong("hotCloseTime"));
        } else {
            hotCloseTime = null;
        }
        if (json.has("noteCloseTime")) {
            noteCloseTime = new Date(json.getLong("noteCloseTime"));
        } else {
            noteCloseTime = null;
        }
    }

    @Override
    public void toJson(JSONObject json) throws JSONException {
        /** hotCloseTime **/
        if (hotCloseTime == null) {
            // The key is removed rather than skipped, so a reused JSONObject does not carry a
            // stale time.
            json.remove("hotCloseTime");
        } else {
            json.put("hotCloseTime", hotCloseTime.getTime());
        }
        /** noteCloseTime **/
        if (noteCloseTime == null) {
            json.remove("noteCloseTime");
        } else {
            json.put("noteCloseTime", noteCloseTime.getTime());
        }
    }
}
