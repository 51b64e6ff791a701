/*
 * Turns a JSON object's note array into a list of NoteSummary objects, taking the array from
 * "list" when present and otherwise from "notes".
 */
package cn.ralvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoteFeed extends BaseEntity {

    private List notes;

    public NoteFeed() {
    }

    public NoteFeed(final JSONObject json) throws JSONException {
        JSONArray jsonArray = null;
        if (json.has("list")) {
            jsonArray = json.getJSONArray("list");
        } else if (json.has("notes")) {
            jsonArray = json.getJSONArray("notes");
        }
        // With neither key, getNotes returns null rather than an empty list. An empty array gives
        // an empty list, and any element that is not an object throws JSONException.
        if (jsonArray != null) {
            notes = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject noteJson = jsonArray.getJSONObject(i);
                NoteSummary note = new NoteSummary(noteJson);
                notes.add(note);
            }
        } else {
            notes = null;
        }
    }

    public final List getNotes() {
        return notes;
    }

}
