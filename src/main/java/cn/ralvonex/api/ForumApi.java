/*
 * Builds forumStand URLs from the configured base URL for forum reads. Two methods stream a thread
 * page line by line through HttpLoader.loadLines, with a handler that passes items to a
 * ResultListener, and return the int from loadLines. The others block and return a ResultCode from
 * ApiClient. Page numbers below 1 become 1, and optional parameters are appended only when set.
 */
package cn.ralvonex.api;

import android.content.Context;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.async.Cancelable;
import cn.ralvonex.event.ResultListener;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.net.HttpLoader;
import cn.ralvonex.util.StringUtils;
import cn.ralvonex.util.UrlUtils;

/**
 * 论坛相关api
 *
 */
public final class ForumApi {

	/**
	 * Streams one page of a thread; the handler reports the header and then each reply to
	 * resultListener, and cancelable is passed through to loadLines.
	 */
	public static int getContent(Context context, String categoryId, int noteId, int pageIndex,
			String sourceAddress, Cancelable cancelable, ResultListener resultListener) {
		StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl());
		builder.append("forumStand/contentAndroid?");
		builder.append("categoryId=").append(categoryId);
		builder.append("&noteId=").append(noteId);
		// Clamped before it goes into both the URL and the handler; for example, 0 or -2 becomes
		// page 1.
		if (pageIndex <= 0)
			pageIndex = 1;
		builder.append("&pageNo=").append(pageIndex);
		// sourceAddress is appended as given, without URL-encoding, and only when it is non-empty.
		if (StringUtils.isNotEmpty(sourceAddress))
			builder.append("&sourceAddress=").append(sourceAddress);

		String url = builder.toString();
		return HttpLoader.loadLines(context, cancelable, url, new ForumContentHandler(pageIndex, resultListener));
	}

	public static ResultCode getHotPosts(Context context, int pageNo, int pageSize, int orderBy, int pageBy) {
		StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl());
		builder.append("forumStand/hotw?");
		builder.append("pageNo=").append(pageNo);
		builder.append("&pageSize=").append(pageSize);
		// Only 1 and 2 are sent; any other orderBy or pageBy value is left out of the query.
		if (orderBy == 1 || orderBy == 2) {
			builder.append("&orderBy=").append(orderBy);
		}

		if (pageBy == 1 || pageBy == 2) {
			builder.append("&pageBy=").append(pageBy);
		}
		return ApiClient.fetchListDefault(context, builder.toString(), new UserObjectFactory());
	}

	public static ResultCode getSubForums(Context context, String categoryValue) {
		StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl());
		builder.append("forumStand/sub?");
		builder.append("categoryId=");
		builder.append(categoryValue);
		return ApiClient.fetchDefault(context, builder.toString(), new CategoryFactory());
	}

	/**
	 * Blocking form of getContent: the whole page is one JSON reply, which fetch parses into a
	 * NoteDetail for the clamped page.
	 */
	public static ResultCode getContentPage(Context context, String categoryId, int noteId, int pageIndex, String sourceAddress) {

		StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl());
		builder.append("forumStand/content?");
		builder.append("categoryId=").append(categoryId);
		builder.append("&noteId=").append(noteId);
		if (pageIndex <= 0)
			pageIndex = 1;
		builder.append("&pageNo=").append(pageIndex);
		if (StringUtils.isNotEmpty(sourceAddress)) {
			builder.append("&sourceAddress=").append(sourceAddress);
		}
		String url = builder.toString();
		return ApiClient.fetch(context, url, new ForumPageParser(pageIndex));
	}

	/**
	 * grade picks the grade endpoint over list. firstPostId and firstActionTime are sent as nextId
	 * and nextTime, and a null leaves that parameter out.
	 */
	public static ResultCode getTopicList(Context context, String categoryId, int pageSize, int orderBy, String sub, String firstPostId, String firstActionTime, boolean grade) {
		StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl());
		if (grade) {
			builder.append("forumStand/grade?");
		} else {
			builder.append("forumStand/list?");
		}
		builder.append("categoryId=").append(categoryId);
		builder.append("&pageSize=").append(pageSize);
		builder.append("&orderBy=").append(orderBy);
		if (sub != null) {
			builder.append("&sub=").append(sub);
		}
		if (firstPostId != null) {
			builder.append("&nextId=").append(firstPostId);
		}
		if (firstActionTime != null) {
			// Only nextTime is URL-encoded here; categoryId, sub and nextId go in raw.
			builder.append("&nextTime=").append(UrlUtils.urlEncode(firstActionTime));
		}
		return ApiClient.fetchListDefault(context, builder.toString(), new UserObjectFactory());
	}

	/**
	 * Same request shape as getContent but against contentLzhAsy, and its handler fits the page to
	 * the reply's page count.
	 */
	public static int getContentLzh(Context context, String categoryId, int noteId, int pageIndex,
			String sourceAddress, Cancelable cancelable, ResultListener resultListener) {

		StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl());
		builder.append("forumStand/contentLzhAsy?");
		builder.append("categoryId=").append(categoryId);
		builder.append("&noteId=").append(noteId);
		if (pageIndex <= 0)
			pageIndex = 1;
		builder.append("&pageNo=").append(pageIndex);
		if (StringUtils.isNotEmpty(sourceAddress))
			builder.append("&sourceAddress=").append(sourceAddress);

		String url = builder.toString();
		return HttpLoader.loadLines(context, cancelable, url, new ForumContentLzhHandler(pageIndex, resultListener));
	}

	/**
	 * Always asks for 30 articles. Each of the three next ids is sent only when it is not -1, so
	 * -1 leaves that parameter out.
	 */
	public static ResultCode getMyArticles(Context context, int userId, int publicNextId, int techNextId, int cityNextId) {

		StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl());
		builder.append("forumStand/myArticle?");
		builder.append("userId=").append(userId);
		builder.append("&number=").append(30);

		if (publicNextId != -1)
			builder.append("&publicNextId=").append(publicNextId);
		if (techNextId != -1)
			builder.append("&techNextId=").append(techNextId);
		if (cityNextId != -1)
			builder.append("&cityNextId=").append(cityNextId);

		String url = builder.toString();
		return ApiClient.fetchDefault(context, url, new CursorPageFactory());
	}

}
