/*
 * Parses a book detail response, made of a "list" array of chapters and a "summary" object of book
 * fields, and converts it to a Book through toBook. Either part may be absent or null, which
 * leaves chapters null or the summary fields at their defaults.
 */
package cn.ralvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍详细
 */
public final class BookDetail extends BaseEntity {
	private String author;
	private int bookId;
	private String bookName;
	private int clickCount;
	private String summary;
	private String picture;
	private String regTimeCheck;

	private List chapters = null;

	/**
	 * 构造函数
	 * 
	 * @param json
	 *            json 对象数据
	 * @throws JSONException
	 *             抛出异常
	 */
	public BookDetail(JSONObject json) throws JSONException {
		if (json.has("list") && !json.isNull("list")) {
			JSONArray arr = json.getJSONArray("list");
			if (arr != null) {
				chapters = new ArrayList();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject chJson = arr.getJSONObject(i);
					chapters.add(new Chapter(chJson));
				}
			}
		}
		if (json.has("summary") && !json.isNull("summary")) {
			JSONObject summ = json.getJSONObject("summary");
			// Once summary is present, all seven of its keys are required; a missing one throws
			// JSONException.
			this.author = summ.getString("author");
			this.bookId = summ.getInt("bookId");
			this.bookName = summ.getString("bookName");
			this.clickCount = summ.getInt("clickCount");
			this.summary = summ.getString("summary");
			this.picture = summ.getString("picture");
			this.regTimeCheck = summ.getString("regtimeChk");
		}
	}

	/**
	 * 转换成Book对象
	 * 
	 * @return Book
	 */
	public Book toBook() {
		Book b = new Book();
		b.setAuthor(author);
		b.setBookId(bookId);
		b.setTitle(bookName);
		// The chapter list is handed over by reference, so the Book and this object share the same
		// list.
		b.setChapters(chapters);
		b.setPicture(picture);
		b.setSummary(summary);
		// The click count becomes the book's hotDegree.
		b.setHotDegree(clickCount);
		return b;
	}
}
