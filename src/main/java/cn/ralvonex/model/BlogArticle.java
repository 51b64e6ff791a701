/*
 * Article for a column post identified by a blog id and a post id. parseJson fills both ids and
 * then chains to Article for title and author, and toJson mirrors that order; compareTo orders
 * distinct instances by the two ids.
 */
package cn.ralvonex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏论坛
 */
public final class BlogArticle extends Article {

	private int blogId;
	private int postId;

	public int getBlogId() {
		return blogId;
	}

	public void setBlogId(int value) {
		blogId = value;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// The camelCase key is tried before the lowercase one, and a missing or JSON-null value
		// leaves 0, e.g. {"blogid":7} gives 7.
		if (json.has("blogId")) {
			this.blogId = json.isNull("blogId") ? 0 : json.getInt("blogId");
		} else if (json.has("blogid")) {
			this.blogId = json.isNull("blogid") ? 0 : json.getInt("blogid");
		} else {
			blogId = 0;
		}
		if (json.has("postId")) {
			this.postId = json.isNull("postId") ? 0 : json.getInt("postId");
		} else if (json.has("articleid")) {
			this.postId = json.isNull("articleid") ? 0 : json.getInt("articleid");
		} else {
			this.postId = 0;
		}
		super.parseJson(json);
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int pid) {
		postId = pid;
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		super.toJson(json);
		// Only the camelCase keys are written, so this output parses back through the first
		// branches of parseJson.
		json.put("blogId", this.blogId);
		json.put("postId", this.postId);
	}

	@Override
	public int compareTo(Object obj) {
		// super gives 0 only for the very same object. Two distinct articles with equal blogId and
		// postId still compare as 0 here, and (3,7) against (3,10) gives -1.
		int obJudge = super.compareTo(obj);
		if (obJudge != 0) {
			if (obj instanceof BlogArticle) {
				BlogArticle nObj = (BlogArticle) obj;
				// Orders by blogId, then by postId. A
				// non-BlogArticle gives -1.
				if (this.blogId > nObj.blogId || (this.blogId == nObj.blogId && this.postId > nObj.postId)) {
					return 1;
				} else if (this.blogId < nObj.blogId || (this.blogId == nObj.blogId && this.postId < nObj.postId)) {
					return -1;
				} else {
					return 0;
				}
			} else {
				return -1;
			}
		} else {
			return 0;
		}
	}
}
