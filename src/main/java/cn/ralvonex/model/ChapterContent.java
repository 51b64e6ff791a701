/*
 * Holds one chapter's text and its paging figures, all read in the constructor from a single JSON
 * object; only the content is exposed.
 */
package cn.ralvonex.model;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.util.StringUtils;

/**
 * 章节具体内容
 */
public final class ChapterContent extends BaseEntity {
	private String content;
	private int bookId;
	private String bookName;
	private int chapterId;
	private String chapterName;
	private String previousChapterId;
	private int nextChapterId;

	private int pageLetter;
	private int chapterLetters;
	private int chapterLetterCount;
	private int curPage;

	/**
	 * 构造函数
	 * 
	 * @param json
	 *            json对象
	 * @throws JSONException
	 *             异常
	 */
	public ChapterContent(JSONObject json) throws JSONException {
		// Every key read here is required, and a missing one throws JSONException.
		this.content = json.getString("chapterContent");
		this.bookId = json.getInt("bookId");
		this.bookName = json.getString("bookName");
		this.chapterId = json.getInt("chapterId");
		this.chapterName = json.getString("chapterName");
		this.previousChapterId = json.getString("previousChapterId");
		// nextChapterId is read as text so that an empty value leaves it at 0. Any other text must
		// be a decimal integer, e.g. "12" gives 12, or Integer.parseInt throws
		// NumberFormatException.
		String nxt = json.getString("nextChapterId");
		if (StringUtils.isNotEmpty(nxt)) {
			this.nextChapterId = Integer.parseInt(nxt);
		}
		this.pageLetter = json.getInt("pageLetter");
		this.chapterLetters = json.getInt("chapterLetters");

		chapterLetterCount = json.getInt("chapterLetters");
		curPage = json.getInt("curpage");

	}

	public String getContent() {
		return content;
	}
}
