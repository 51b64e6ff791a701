/*
 * Book model that parses a book summary and its chapter list from JSON, writes them back under its
 * own key names, and can overlay fields from another Book through mergeFrom. Chapters are held as
 * a raw List of Chapter objects, built by Chapter's JSON constructor and serialized through
 * Chapter.toJson. compareTo orders distinct Book instances by bookId.
 */
package cn.ralvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.util.StringUtils;

/**
 * 书籍
 */
public final class Book extends Article implements JsonConvertible {
	private int bookId;
	private int hotDegree;
	private String summary2;
	private String picture;
	private boolean finished;
	private boolean free;
	private int viewCount;
	private int commentCount;
	private int subscribeCount;

	private List chapters;
	private String regTimeCheck;

	public void markFinished() {
		finished = true;
	}

	public void setBookId(int bid) {
		bookId = bid;
	}

	/**
	 * Copies from base only what looks set: ids and hotDegree above 0, strings that are neither
	 * empty nor the text "null", and a non-null chapter list, which is shared rather than copied.
	 * free and the view, comment and subscribe counts are always taken from base, and finished is
	 * set to false whatever either book held.
	 */
	public void mergeFrom(Book base) {
		if (base.bookId > 0) {
			this.bookId = base.bookId;
		}
		if (base.hotDegree > 0) {
			this.hotDegree = base.hotDegree;
		}
		if (StringUtils.isNotEmpty(base.summary2) && !base.summary2.equals("null")) {
			this.summary2 = base.summary2;
		}
		if (StringUtils.isNotEmpty(base.picture) && !base.picture.equals("null")) {
			this.picture = base.picture;
		}
		if (StringUtils.isNotEmpty(base.title) && !base.title.equals("null")) {
			this.title = base.title;
		}
		if (StringUtils.isNotEmpty(base.author) && !base.author.equals("null")) {
			this.author = base.author;
		}
		this.finished = false;
		this.free = base.free;
		this.viewCount = base.viewCount;
		this.commentCount = base.commentCount;
		this.subscribeCount = base.subscribeCount;
		if (base.chapters != null) {
			this.chapters = base.chapters;
		}
	}

	public void setSummary(String summ) {
		summary2 = summ;
	}

	public void setChapters(List charray) {
		chapters = charray;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// Each alias pair is tried camelCase first, and hotDegree falls back to clickCount when
		// neither spelling is present. Absent keys leave the field as it was.
		if (json.has("bookId")) {
			this.bookId = json.getInt("bookId");
		} else if (json.has("bookid")) {
			this.bookId = json.getInt("bookid");
		}
		if (json.has("bookName")) {
			this.title = json.getString("bookName");
		} else if (json.has("bookname")) {
			this.title = json.getString("bookname");
		}
		if (json.has("hotDegree")) {
			this.hotDegree = json.getInt("hotDegree");
		} else if (json.has("hotdegree")) {
			this.hotDegree = json.getInt("hotdegree");
		} else if (json.has("clickCount")) {
			this.hotDegree = json.getInt("clickCount");
		}
		// author, summary and picture have no fallback, so a missing key throws JSONException.
		this.author = json.getString("author");
		this.summary2 = json.getString("summary");
		this.picture = json.getString("picture");

		if (json.has("regtimeChk")) {
			this.regTimeCheck = json.getString("regtimeChk");
		}

		// Clearing first means a JSON object without chapterList drops any chapters left from an
		// earlier parse.
		chapters = null;
		if (json.has("chapterList") && !json.isNull("chapterList")) {
			JSONArray arr = json.getJSONArray("chapterList");
			if (arr != null) {
				this.chapters = new ArrayList();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject chJson = arr.getJSONObject(i);
					Chapter cpt = new Chapter(chJson);
					this.chapters.add(cpt);
				}
			}
		}
	}

	public int getBookId() {
		return bookId;
	}

	public void setHotDegree(int degree) {
		hotDegree = degree;
	}

	public void setPicture(String pic) {
		picture = pic;
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		// Unlike BlogArticle, this does not chain to Article.toJson, so authorId is not written.
		// Keys use the spellings parseJson tries first.
		json.put("bookId", this.bookId);
		json.put("bookName", this.title);
		json.put("author", this.author);
		json.put("hotDegree", this.hotDegree);
		json.put("summary", this.summary2);
		json.put("picture", this.picture);
		json.put("regtimeChk", this.regTimeCheck);
		// chapterList is omitted when there are no chapters. Each element must be a Chapter, or
		// the cast throws ClassCastException.
		if (this.chapters != null && this.chapters.size() > 0) {
			JSONArray arr = new JSONArray();
			for (int i = 0; i < this.chapters.size(); i++) {
				JSONObject iJson = new JSONObject();
				Chapter citem = (Chapter) chapters.get(i);
				citem.toJson(iJson);
				arr.put(i, iJson);
			}
			json.put("chapterList", arr);
		}
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public int compareTo(Object obj) {
		// Distinct books with the same bookId compare as 0, and a non-Book argument gives -1; for
		// example, bookId 5 against 9 gives -1.
		int obJudge = super.compareTo(obj);
		if (obJudge != 0) {
			if (obj instanceof Book) {
				Book nObj = (Book) obj;
				if (this.bookId > nObj.bookId) {
					return 1;
				} else if (this.bookId < nObj.bookId) {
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

	public List getChapters() {
		return chapters;
	}

}
