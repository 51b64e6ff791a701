/*
 * Base for article models that read and write the shared title, author id and author name through
 * the JsonConvertible parseJson and toJson pair, which subclasses override and may chain to. The
 * deleted flag can only be switched on, through markDeleted.
 */
package cn.ralvonex.model;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章
 */
public abstract class Article extends BaseEntity implements JsonConvertible {
	protected String title;
	protected int authorId;
	protected String author;
	protected String summary;
	private boolean deleted;

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		this.title = json.has("title") && !json.isNull("title") ? json.getString("title") : null;
		// authorId is read as text and parsed, so {"authorId":"42"} yields 42. A missing or null
		// key gives "", which leaves the current authorId untouched, and non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		String aid = json.has("authorId") && !json.isNull("authorId") ? json.getString("authorId") : "";
		if (aid.length() > 0) {
			this.authorId = Integer.parseInt(aid);
		}
		this.author = json.has("author") && !json.isNull("author") ? json.getString("author") : null;
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		// An empty title or author is left out of the output, while authorId is always written, 0
		// included.
		if (!TextUtils.isEmpty(this.title)) {
			json.put("title", this.title);
		}
		json.put("authorId", this.authorId);
		if (!TextUtils.isEmpty(this.author)) {
			json.put("author", this.author);
		}
	}

	public void setAuthorId(int aid) {
		this.authorId = aid;
	}

	public void setTitle(String tit) {
		this.title = tit;
	}

	public void setAuthor(String aname) {
		this.author = aname;
	}

	public void markDeleted() {
		this.deleted = true;
	}

	public String getTitle() {
		return title;
	}

	public int getAuthorId() {
		return authorId;
	}

	public String getAuthor() {
		return author;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public String getSummary() {
		return summary;
	}

	// set when an article is built from an offline item; nothing reads them back
	private Date date;
	private int channelId;

	public void setDate(Date date) {
		this.date = date;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
}
