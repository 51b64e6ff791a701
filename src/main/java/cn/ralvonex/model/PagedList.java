package cn.ralvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PagedList extends BaseEntity {

    /** The total. */
    private int total;

    /** The items. */
    private List items;

    /**
     * Instantiates a new paged list.
     */
    public PagedList() {
    }

    /**
     * Instantiates a new paged list.
     * 
     * @param itemsList
     *            the items
     */
    public PagedList(List itemsList) {
        // total mirrors the given list's size, and a null list gives 0.
        items = itemsList;
        if (itemsList == null) {
            total = 0;
        } else {
            total = itemsList.size();
        }
    }

    /***
     * json转换成 PagedList 对象使用
     * 
     * @param json
     * @throws JSONException
     */
    public PagedList(final JSONObject json) throws JSONException {
        // total is taken as sent, not recounted from list. When the key is absent it stays 0.
        if (json.has("total")) {
            total = json.getInt("total");
        }

        items = null;

        // A missing or null list leaves items null, not empty. Each element is parsed as a
        // Category2, so a non-object element throws.
        if (!json.isNull("list")) {
            JSONArray itemsJson = json.getJSONArray("list");
            if (itemsJson != null) {
                items = new ArrayList();
                for (int i = 0; i < itemsJson.length(); i++) {
                    JSONObject innerJson = itemsJson.getJSONObject(i);
                    items.add(new Category2(innerJson));
                }
            }
        }

    }

    /**
     * Gets the items.
     * 
     * @return the items
     */
    public final List getItems() {
        return items;
    }

}
