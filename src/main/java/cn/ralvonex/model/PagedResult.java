/*
 * Parses a paged favorites response. total, pageSize and pageNo come from required keys, the page
 * count is derived from them, and a "list" array is turned into FavoriteNote objects.
 */
package cn.ralvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PagedResult extends BaseEntity {
    private int total;
    private int pageCount;
    private int pageSize;
    private int pageNo;
    private List items;

    public PagedResult() {
    }

    public PagedResult(JSONObject obj) throws JSONException {
        total = obj.getInt("total");
        pageSize = obj.getInt("pageSize");
        pageNo = obj.getInt("pageNo");

        // The page count is total divided by pageSize, rounded up: 45 items at 20 per page gives 2
        // remainder 5, so 3 pages. A total of 0 gives 0 without dividing, but pageSize must be
        // nonzero whenever total is positive.
        pageCount = 0;
        if (total > 0) {
            pageCount = total / pageSize;
            if (total % pageSize > 0) {
                pageCount++;
            }
        }

        items = null;
        // isNull is also true for a missing key, so in that case items stays null.
        if (!obj.isNull("list")) {
            JSONArray jsonArray = obj.getJSONArray("list");
            if (jsonArray != null) {
                items = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    FavoriteNote favorite = new FavoriteNote(object);
                    items.add(favorite);
                }
            }
        }
    }

    public List getItems() {
        return items;
    }

}
