/*
 * Chapter id and name, parsed from JSON under either of two key spellings and written back under
 * the camelCase ones. The JSON constructor only runs parseJson.
 */
package cn.ralvonex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节
 */
public final class Chapter extends BaseEntity implements JsonConvertible {
	private int chapterId;
	private String chapterName;

	/**
	 * 构造函数
	 */
	public Chapter() {

	}

	/**
	 * 构造函数
	 * 
	 * @param json
	 *            json对象
	 * @throws JSONException
	 *             异常
	 */
	public Chapter(JSONObject json) throws JSONException {
		parseJson(json);
	}

	public int getChapterId() {
		return chapterId;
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
		// chapterId is preferred, and otherwise id is required; the same holds for chapterName and
		// name. If neither key of a pair exists, JSONException is thrown.
		if (json.has("chapterId")) {
			this.chapterId = json.getInt("chapterId");
		} else {
			this.chapterId = json.getInt("id");
		}
		if (json.has("chapterName")) {
			this.chapterName = json.getString("chapterName");
		} else {
			this.chapterName = json.getString("name");
		}
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		json.put("chapterId", this.chapterId);
		json.put("chapterName", this.chapterName);
	}
}
