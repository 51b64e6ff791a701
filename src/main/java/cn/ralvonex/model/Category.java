/*
 * Board category settings built from JSON: a length limit and an optional list of sub-entries read
 * as strings.
 */
package cn.ralvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版面分类项
 */
public final class Category extends BaseEntity {
    private int limitLen;
    private List subList;

    /**
     * 构造函数
     */
    public Category() {
    }

    /**
     * 构造函数
     * 
     * @param json
     *            json 对象数据源
     * @throws JSONException
     *             抛出异常
     */
    public Category(JSONObject json) throws JSONException {
        // limitLen defaults to 0 when the key is absent.
        limitLen = json.has("limitLen") ? json.getInt("limitLen") : 0;
        // With a "sub" array, every element is converted with getString. Without the key, subList
        // is null rather than empty, so callers must check for null.
        if (json.has("sub")) {
            JSONArray arr = json.getJSONArray("sub");
            if (subList != null) {
                subList.clear();
            } else {
                subList = new ArrayList();
            }
            for (int i = 0; i < arr.length(); i++) {
                subList.add(arr.getString(i));
            }
        } else {
            subList = null;
        }
    }

    public int getLimitLen() {
        return limitLen;
    }

    public List getSubList() {
        return subList;
    }
}
