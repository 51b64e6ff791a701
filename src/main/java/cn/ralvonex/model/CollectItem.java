/*
 * Favorite entry read from a database row. fromCursor is the only way to fill it: it maps each
 * named column into a field, turns the time stamp text into a Date and turns the download state
 * code into a DownloadState through DownloadState.fromCode. The rest of the class is read-only
 * getters, and equality is object identity.
 */
package cn.ralvonex.model;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * 收藏项
 */
public final class CollectItem {
	private int id;
	private int collectType;
	private int type;
	// 收藏的链接
	private String url;

	private String title;
	// 作者ID
	private String writerId;
	// 作者
	private String writer;
	// 收藏所在的版面
	private String categoryName;
	// 标记的ID号
	private int markResId;
	// 标记楼层的编号
	private int markFloorId;
	// 标示帖子等级
	private int grade;
	// 用户ID
	private int userId;
	// 收藏时间
	private java.util.Date timeStamp;
	// 当前到几页了
	private int pageIndex;
	// 全部多少页
	private int pageCount;
	// 下载标识
	private int downloadFlag;
	// 删除
	private int deleted;

	private DownloadState downloadState;

	// 更新数
	private int updateCount;

	public int getId() {
		return id;
	}

	public int getCollectType() {
		return collectType;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getWriterId() {
		return writerId;
	}

	public String getWriter() {
		return writer;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getMarkFloorId() {
		return markFloorId;
	}

	@Override
	public boolean equals(Object obj) {
		// Any object that is not a CollectItem gives false. For CollectItems it falls back to
		// Object.equals, so two items built from the same row are still unequal.
		if (obj == null || !(obj instanceof CollectItem)) {
			return false;
		}
		return super.equals(obj);
	}

	/**
	 * 从cursor生成收藏项
	 * 
	 * @param c
	 *            游标
	 * @return 收藏项Collect
	 */
	public static CollectItem fromCursor(Cursor c) {
		CollectItem ret = new CollectItem();
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
		// cursor must carry every column named below and be positioned on a row.
		ret.id = c.getInt(c.getColumnIndexOrThrow("_id"));
		ret.collectType = c.getInt(c.getColumnIndexOrThrow("COLLECTTYPE"));
		ret.title = c.getString(c.getColumnIndexOrThrow("TITLE"));
		ret.type = c.getInt(c.getColumnIndexOrThrow("TYPE"));
		ret.url = c.getString(c.getColumnIndexOrThrow("URL"));
		ret.writerId = c.getString(c.getColumnIndexOrThrow("WRITERID"));
		ret.writer = c.getString(c.getColumnIndexOrThrow("WRITER"));
		ret.categoryName = c.getString(c.getColumnIndexOrThrow("CATEGORYNAME"));
		ret.markResId = c.getInt(c.getColumnIndexOrThrow("MARKRESID"));
		ret.markFloorId = c.getInt(c.getColumnIndexOrThrow("MARKFLOORID"));
		ret.grade = c.getInt(c.getColumnIndexOrThrow("GRADE"));
		ret.userId = c.getInt(c.getColumnIndexOrThrow("USERID"));
		// A stamp made only of digits is taken as milliseconds since the epoch, e.g. "1000" is
		// 1000 ms after it. Empty, null or non-digit text falls back to the current time, and a
		// digit string too long for a long makes Long.parseLong throw NumberFormatException.
		String stamp = c.getString(c.getColumnIndexOrThrow("TIME_STAMP"));
		if (!TextUtils.isEmpty(stamp) && TextUtils.isDigitsOnly(stamp)) {
			ret.timeStamp = new java.util.Date(Long.parseLong(stamp));
		} else {
			ret.timeStamp = new java.util.Date();
		}
		ret.pageIndex = c.getInt(c.getColumnIndexOrThrow("PAGEINDEX"));
		ret.pageCount = c.getInt(c.getColumnIndexOrThrow("PAGECOUNT"));
		// fromCode throws IllegalArgumentException for -1 or any unknown code, so such a row
		// cannot be converted at all.
		ret.downloadState = DownloadState.fromCode(c.getInt(c.getColumnIndexOrThrow("DOWNLOADSTATE")));
		ret.downloadFlag = c.getInt(c.getColumnIndexOrThrow("DOWNLOADFLAG"));
		ret.deleted = c.getInt(c.getColumnIndexOrThrow("IS_DELETE"));
		ret.updateCount = c.getInt(c.getColumnIndexOrThrow("UPDATERESCOUNT"));
		return ret;
	}

	/**
	 * 获取收藏时间
	 * 
	 * @return Date
	 */
	public java.util.Date getTimeStamp() {
		return timeStamp;
	}

	/**
	 * 获取当前页
	 * 
	 * @return 页
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * 获取总页数
	 * 
	 * @return 总页数
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * 获取下载标识
	 * 
	 * @return 下载标识
	 */
	public int getDownloadFlag() {
		return downloadFlag;
	}

	/**
	 * 获取下载状态
	 * 
	 * @return DownloadState 下载状态
	 */
	public DownloadState getDownloadState() {
		return downloadState;
	}

	/**
	 * 获取删除标记
	 * 
	 * @return int
	 */
	public int isDeleted() {
		// Returns the raw IS_DELETE column value rather than a boolean.
		return deleted;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since both rely on object identity.
		return super.hashCode();
	}

	public int getUpdateCount() {
		return updateCount;
	}
}
