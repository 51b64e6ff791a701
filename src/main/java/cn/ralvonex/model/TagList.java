/*
 * Parses the "tag" array of a JSON object into Tag instances, which getTags returns.
 */
package cn.ralvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签列表
 */
public final class TagList extends BaseEntity {
	
	private List tags;
	
	public TagList() {
	}
	
	public TagList(JSONObject obj) throws JSONException {
		tags=null;
		// A missing or null "tag" key leaves tags null rather than empty, while an empty array
		// gives an empty list.
		if(!obj.isNull("tag")){
			JSONArray jsonArray = obj.getJSONArray("tag");
			if(jsonArray!=null){
				tags = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					Tag tag = new Tag(object);
					tags.add(tag);
				}
			}
		}
	}
	
	public List getTags() {
		return tags;
	}
	
}
