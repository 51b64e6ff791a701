/*
 * Parses a cursor-style page response into three next-id cursors and a "list" array of NoteSummary
 * objects, which getItems returns.
 */
package cn.ralvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CursorPage extends BaseEntity {
    /**
     * Each cursor stays -1 when its key is absent or JSON null, because isNull is true in both
     * cases.
     */
    private int publicNextId;
    private int techNextId;
    private int cityNextId;

    private List items;

    public CursorPage() {
    }

    public CursorPage(JSONObject obj) throws JSONException {
        publicNextId = -1;
        techNextId = -1;
        cityNextId = -1;
        if (!obj.isNull("publicNextId")) {
            publicNextId = obj.getInt("publicNextId");
        }
        if (!obj.isNull("techNextId")) {
            techNextId = obj.getInt("techNextId");
        }
        if (!obj.isNull("cityNextId")) {
            cityNextId = obj.getInt("cityNextId");
        }

        // items is null, not empty, when "list" is missing or null, while an empty array gives an
        // empty list. A non-object element makes getJSONObject throw, which ends construction.
        items = null;
        if (obj.has("list") && !obj.isNull("list")) {
            JSONArray jsonArray = obj.getJSONArray("list");
            if (jsonArray != null) {
                items = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    NoteSummary noteSummary = new NoteSummary(object);
                    items.add(noteSummary);
                }
            }
        }
    }

    public List getItems() {
        return items;
    }
}
