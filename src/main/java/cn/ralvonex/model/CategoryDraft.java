package cn.ralvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿的版面分类
 */
public final class CategoryDraft extends Category2 {
	private int limitLen;
	private List subList;

	/**
	 * 构造函数
	 */
	public CategoryDraft() {

	}

	/**
	 * 构造函数
	 * 
	 * @param base
	 *            版面分类
	 */
	public CategoryDraft(Category2 base) {
		// copyFromBase clears subList and limitLen, so those come only from fromCategory or
		// parseJson.
		copyFromBase(base);
	}

	public int getLimitLen() {
		return limitLen;
	}

	public void setLimitLen(int lmt) {
		limitLen = lmt;
	}

	public void fromCategory(Category category) {
		// Shares the Category's list instance rather than copying it.
		subList = category.getSubList();
		limitLen = category.getLimitLen();
	}

	public void copyFromBase(Category2 base) {
		id = base.getId();
		name = base.getName();
		type = base.getType();
		setWeight(base.getWeight());
		subList = null;
		limitLen = 0;
	}

	public void setSubList(List lst) {
		subList = lst;
	}

	/**
	 * 解析json对象
	 * 
	 * @param json
	 *            json对象
	 * @throws JSONException
	 *             异常
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		limitLen = json.has("limitLen") ? json.getInt("limitLen") : 0;
		if (json.has("sub")) {
			JSONArray arr = json.getJSONArray("sub");
			// The existing list is cleared in place, so a list shared through fromCategory or
			// setSubList is emptied too.
			if (subList != null) {
				subList.clear();
			} else {
				subList = new ArrayList();
			}
			for (int i = 0; i < arr.length(); i++) {
				subList.add(arr.getString(i));
			}
		} else {
			// A missing "sub" gives null, not an empty list. A missing "limitLen" gives 0.
			subList = null;
		}
	}

	/**
	 * 获取版面列表
	 * 
	 * @return List
	 */
	public List getSubList() {
		return subList;
	}

	// the board's picture mode read by the bar popup; nothing in the tree sets it, so it is 0
	private int imageMode;

	public int getImageMode() {
		return imageMode;
	}
}
