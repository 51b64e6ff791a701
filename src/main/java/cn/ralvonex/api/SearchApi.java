/*
 * Runs the search requests; none of them send a cookie. Each method appends an endpoint and query
 * to the ServerConfig base URL, URL-encodes any keyword, and calls ApiClient.fetchObject with a
 * parser matched to that endpoint. HotWordParser handles hot words, SearchArticleParser handles
 * forumStand/search, SearchForumParser handles forumStand/bbs, and SearchBbsParser handles
 * search/bbs.
 */
package cn.ralvonex.api;

import android.content.Context;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.util.UrlUtils;

/**
 * 搜索
 *
 */
public final class SearchApi {

    /**
     * 获取热词
     *
     * @param context 上下文
     * @return Tag列表数据
     */
    public static ResultCode getHotWords(Context context) {
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        // The cycle parameter is fixed at CYCLE_ALL, so the request path ends in
        // search/hotWord?cycle=2.
        final int CYCLE_ALL = 2;
        apiUrlBuilder.append("search/hotWord?");
        apiUrlBuilder.append("cycle=");
        apiUrlBuilder.append(CYCLE_ALL);
        return ApiClient.fetchObject(context, apiUrlBuilder.toString(), new HotWordParser());
    }

    /**
     * 搜索文章(关键词)
     *
     * @param context 上下文
     * @param keyword 关键字
     * @return 列表数据
     */
    public static ResultCode searchForums(Context context, String keyword) {
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        // Only the encoded keyword is sent; this call sends no paging values.
        apiUrlBuilder.append("forumStand/search?");
        apiUrlBuilder.append("word=");
        apiUrlBuilder.append(UrlUtils.urlEncode(keyword));
        return ApiClient.fetchObject(context, apiUrlBuilder.toString(), new SearchArticleParser());
    }

    /**
     * 搜索贴子(关键词)
     *
     * @param context 上下文
     * @param keyword 关键词
     * @param pageNo  起始页面
     * @return 文章信息数据
     */
    public static ResultCode getForumPosts(Context context, String keyword, int pageNo) {
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        // Type, page size and page number follow the keyword. getForumPosts(ctx, "java", 3) gives
        // forumStand/bbs?word=java&type=1&pageSize=20&pageNo=3. pageNo is passed through without
        // any range check.
        final int TYPE_DESC = 1;
        final int PAGE_SIZE = 20;
        apiUrlBuilder.append("forumStand/bbs?");
        apiUrlBuilder.append("word=");
        apiUrlBuilder.append(UrlUtils.urlEncode(keyword));
        apiUrlBuilder.append("&type=");
        apiUrlBuilder.append(TYPE_DESC);
        apiUrlBuilder.append("&pageSize=");
        apiUrlBuilder.append(PAGE_SIZE);
        apiUrlBuilder.append("&pageNo=");
        apiUrlBuilder.append(pageNo);
        return ApiClient.fetchObject(context, apiUrlBuilder.toString(), new SearchForumParser());
    }

    /**
     * 搜索板块贴子(关键词)
     *
     * @param context    上下文
     * @param keyword    关键词
     * @param categoryId 板块标识
     * @param pageNo     起始页面
     * @return 文章信息数据
     */
    public static ResultCode searchPosts(Context context, String keyword, String categoryId, int pageNo) {
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        final int PAGE_SIZE = 20;
        final int F_TYPE_TITLE = 3;
        apiUrlBuilder.append("search/bbs?");
        apiUrlBuilder.append("word=");
        apiUrlBuilder.append(UrlUtils.urlEncode(keyword));
        // categoryId is appended as given, between the keyword and the paging values, and f is
        // fixed at F_TYPE_TITLE. For keyword "a", categoryId "9" and pageNo 1, the query is
        // word=a&categoryId=9&pageSize=20&pageNo=1&f=3.
        apiUrlBuilder.append("&categoryId=");
        apiUrlBuilder.append(categoryId);
        apiUrlBuilder.append("&pageSize=");
        apiUrlBuilder.append(PAGE_SIZE);
        apiUrlBuilder.append("&pageNo=");
        apiUrlBuilder.append(pageNo);
        apiUrlBuilder.append("&f=");
        apiUrlBuilder.append(F_TYPE_TITLE);
        return ApiClient.fetchObject(context, apiUrlBuilder.toString(), new SearchBbsParser());
    }
}
