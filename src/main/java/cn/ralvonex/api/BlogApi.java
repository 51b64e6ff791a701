/*
 * Builds the blogStand/blogger URL from the configured base URL and fetches it as a cookie-less
 * GET, parsing data into a NoteDetail.
 */
package cn.ralvonex.api;

import android.content.Context;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.model.ResultCode;

/**
 * 博客相关api
 *
 */
public final class BlogApi {

    /**
     * pageNo is always sent as 0, and blogId and postId are appended as plain integers.
     */
    public static ResultCode getBlogger(Context context, int blogId, int postId) {
        StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        builder.append("blogStand/blogger");
        builder.append("?blogId=").append(blogId);
        builder.append("&postId=").append(postId);
        builder.append("&pageNo=").append(0);
        return ApiClient.fetchDefault(context, builder.toString(),
                new BlogPostParser());
    }
}
