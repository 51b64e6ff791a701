/*
 * Sends the user's mark and collect requests to the server. Each method starts from the base URL
 * that ServerConfig holds for the context, appends an endpoint path and its query string, and
 * calls ApiClient.fetchWithCookie with the account's cookie. The two list calls pass a parser:
 * MarkListParser gives a PagedResult and CollectListParser gives a PagedList. The add, delete,
 * update and setBlock calls pass null. The class keeps no state besides the static endpoint paths.
 */
package cn.ralvonex.api;

import android.content.Context;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.model.FavoriteNote;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.util.UrlUtils;

/**
 * 标签收藏接口
 */
public final class MarkCollectApi {

    /**
     * Endpoint paths relative to the server base URL. Each is appended straight after
     * getBaseUrl(), so the base URL must supply any separating slash.
     */
    private static String markAddPath = "q/mark/bbsMarkAdd";
    private static String markSelectPath = "q/mark/bbsMarkSelect";
    private static String markSelectIdsPath = "q/mark/bbsMarkSelectIds";
    private static String markDelPath = "q/mark/bbsMarkDel";
    private static String markDelAllPath = "q/mark/bbsMarkDelAll";
    private static String markUpdatePath = "q/mark/update";
    private static String addCollectBbsPath = "userStand/addCollectBbs";
    private static String getCollectBbsPath = "userStand/getcollectBbs";
    private static String isArticleCollectedPath = "userStand/isArticleCollected";
    private static String setBlockPath = "userStand/setblock";
    private static String getBlockByJsonPath = "userStand/getblockbyjson";
    private static String delCollectPath = "userStand/delcollect";
    private static String addCollectForumPath = "userStand/addCollectForum";
    private static String getCollectForumPath = "userStand/getCollectForum";
    private static String delCollectForumPath = "userStand/delCollectForum";

    /**
     * 获取帖子收藏记录
     *
     * @param context     上下文
     * @param userAccount 用户账号信息
     * @return 返回收藏列表数据
     */
    public static ResultCode loadMarks(Context context, UserAccount userAccount) {
        // Only one fixed page is asked for. The query is ?pageSize=100&pageNo=1, so a user with
        // more than 100 marks gets only that first page from this method.
        int pageSize = 100;
        int pageNo = 1;
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl());
        apiUrlBuilder.append(markSelectPath);
        apiUrlBuilder.append("?pageSize=");
        apiUrlBuilder.append(pageSize);
        apiUrlBuilder.append("&pageNo=");
        apiUrlBuilder.append(pageNo);
        // MarkListParser turns the response JSON into a PagedResult.
        return ApiClient.fetchWithCookie(context, apiUrlBuilder.toString(), userAccount.getCookie(), new MarkListParser());
    }

    /**
     * 新增自定收藏目录
     *
     * @param context     上下文
     * @param userAccount 用户账号信息
     * @return 新增收藏记录
     */
    public static ResultCode setBlock(Context context, UserAccount userAccount, String title) {
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        apiUrlBuilder.append(setBlockPath);
        // The title argument is sent under the blockId parameter name.
        apiUrlBuilder.append("?blockId=");
        apiUrlBuilder.append(title);
        return ApiClient.fetchWithCookie(context, apiUrlBuilder.toString(), userAccount.getCookie(), null);
    }

    /**
     * 新增收藏
     *
     * @param context 上下文
     * @param mark    代表的一个具体的收藏事件信息
     * @return 收藏信息结构，标识收藏目录
     */
    public static ResultCode addMark(Context context, FavoriteNote mark, UserAccount userAccount) {
        // Builds the same markAddPath query as addMarkDetailed, reading each value from the
        // FavoriteNote. Keep the two parameter lists in step when the endpoint changes.
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        apiUrlBuilder.append(markAddPath);
        apiUrlBuilder.append("?categoryId=");
        apiUrlBuilder.append(mark.getCategoryId());
        apiUrlBuilder.append("&title=");
        // Title and author are free text, so they go through UrlUtils.urlEncode; an & or = in them
        // would otherwise split into extra query parameters. The id values are appended in their
        // plain string form.
        apiUrlBuilder.append(UrlUtils.urlEncode(mark.getTitle()));
        apiUrlBuilder.append("&noteId=");
        apiUrlBuilder.append(mark.getNoteId());
        apiUrlBuilder.append("&userId=");
        apiUrlBuilder.append(mark.getUserId());
        apiUrlBuilder.append("&userName=");
        // The note's author is sent under the userName parameter.
        apiUrlBuilder.append(UrlUtils.urlEncode(mark.getAuthor()));
        apiUrlBuilder.append("&markResId=");
        apiUrlBuilder.append(mark.getMarkResId());
        apiUrlBuilder.append("&markFloorId=");
        apiUrlBuilder.append(mark.getMarkFloorId());
        return ApiClient.fetchWithCookie(context, apiUrlBuilder.toString(), userAccount.getCookie(), null);
    }

    /**
     * 删除收藏
     *
     * @param context     上下文
     * @param categoryId  标识目录
     * @param noteId      具体帖子
     * @param userAccount 用户账号信息
     * @return 删除后可能存在的收藏目录
     */
    public static ResultCode deleteMark(Context context, String categoryId,
                                        int noteId, UserAccount userAccount) {
        // Removes a mark addressed by both category and note on the markDelPath endpoint. For
        // categoryId "5" and noteId 42 the query is ?categoryId=5&noteId=42.
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        apiUrlBuilder.append(markDelPath);
        apiUrlBuilder.append("?categoryId=");
        apiUrlBuilder.append(categoryId);
        apiUrlBuilder.append("&noteId=");
        apiUrlBuilder.append(noteId);
        return ApiClient.fetchWithCookie(context, apiUrlBuilder.toString(), userAccount.getCookie(), null);
    }

    /**
     * 删除收藏（文章、知识收藏共用接口）
     *
     * @param context     上下文
     * @param id          收藏的标识
     * @param userAccount 用户账号信息
     * @return 删除后可能存在的收藏目录
     */
    public static ResultCode deleteCollect(Context context, String id, UserAccount userAccount) {
        // Uses the userStand delete endpoint with a single id, unlike deleteMark, which addresses
        // a mark by category and note. The id is appended as given.
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        apiUrlBuilder.append(delCollectPath);
        apiUrlBuilder.append("?id=");
        apiUrlBuilder.append(id);
        return ApiClient.fetchWithCookie(context, apiUrlBuilder.toString(), userAccount.getCookie(), null);
    }

    /**
     * 新增收藏
     *
     * @param context    上下文
     * @param categoryId 收藏目录标识
     * @param title      帖子标题
     * @param noteId     帖子标识
     * @param userId     用户标识
     * @param userName   用户昵称
     * @return 收藏信息结构，标识收藏目录
     */
    public static ResultCode addMarkDetailed(Context context, String categoryId, String title,
                                             int noteId, int userId, String userName, int markResId, int markFloorId, UserAccount userAccount) {
        // Same request as addMark, with the fields passed one by one. For noteId 7, userId 3,
        // markResId 0 and markFloorId 2, the query ends
        // &noteId=7&userId=3&userName=...&markResId=0&markFloorId=2.
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        apiUrlBuilder.append(markAddPath);
        apiUrlBuilder.append("?categoryId=");
        apiUrlBuilder.append(categoryId);
        apiUrlBuilder.append("&title=");
        // Only title and userName are URL-encoded. categoryId is a String but goes in as given.
        apiUrlBuilder.append(UrlUtils.urlEncode(title));
        apiUrlBuilder.append("&noteId=");
        apiUrlBuilder.append(noteId);
        apiUrlBuilder.append("&userId=");
        apiUrlBuilder.append(userId);
        apiUrlBuilder.append("&userName=");
        apiUrlBuilder.append(UrlUtils.urlEncode(userName));
        apiUrlBuilder.append("&markResId=");
        apiUrlBuilder.append(markResId);
        apiUrlBuilder.append("&markFloorId=");
        apiUrlBuilder.append(markFloorId);
        return ApiClient.fetchWithCookie(context, apiUrlBuilder.toString(), userAccount.getCookie(), null);
    }

    /**
     * 文章、知识收藏列表
     *
     * @param context     上下文
     * @param userAccount 用户账号信息
     * @return 收藏列表数据
     */
    public static ResultCode getBlockByJson(Context context, UserAccount userAccount) {
        // The user id is taken from the account rather than from a parameter. The same UserAccount
        // also supplies the cookie.
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl());
        apiUrlBuilder.append(getBlockByJsonPath);
        apiUrlBuilder.append("?userId=");
        apiUrlBuilder.append(userAccount.getUserId());
        // CollectListParser wraps the response in a PagedList.
        return ApiClient.fetchWithCookie(context, apiUrlBuilder.toString(), userAccount.getCookie(), new CollectListParser());
    }

    /**
     * 更新收藏
     *
     * @param context    上下文
     * @param categoryId 收藏目录标识
     * @param noteId     帖子标识
     * @return 收藏信息结构，标识收藏目录
     */
    public static ResultCode updateMark(Context context, String categoryId, int noteId, UserAccount userAccount) {
        // Sends categoryId and noteId to the update endpoint. The query has the same shape as
        // deleteMark's but uses a different path.
        StringBuilder apiUrlBuilder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        apiUrlBuilder.append(markUpdatePath);
        apiUrlBuilder.append("?categoryId=");
        apiUrlBuilder.append(categoryId);
        apiUrlBuilder.append("&noteId=");
        apiUrlBuilder.append(noteId);
        return ApiClient.fetchWithCookie(context, apiUrlBuilder.toString(), userAccount.getCookie(), null);
    }
}
