/*
 * Lets a model fill itself from a JSONObject and write its fields into a given one.
 */
package cn.ralvonex.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {
   
    void parseJson(final JSONObject json) throws JSONException;

    void toJson(final JSONObject json) throws JSONException;
}
