/*
 * Builds ebookStand URLs from the configured base URL for a book's chapter list, a single chapter
 * and the book's info, and fetches each as a cookie-less GET.
 */
package cn.ralvonex.api;

import android.content.Context;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.model.ResultCode;

/**
 * 电子书相关api
 * 
 * 
 */
public final class EbookApi {

    public static ResultCode getChapterList(Context context, int bookId) {
        StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        builder.append("ebookStand/chapterList");
        builder.append("?bookId=").append(bookId);
        return ApiClient.fetchListDefault(context, builder.toString(), new ChapterListParser());
    }

    /**
     * Read through the list path, so the reply's data must hold a list array; each element becomes
     * a ChapterContent, and an empty list leaves data unset.
     */
    public static ResultCode getChapter(Context context, int bookId, int chapterId) {
        StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        builder.append("ebookStand/chapter");
        builder.append("?bookId=").append(bookId);
        builder.append("&chapterId=").append(chapterId);
        return ApiClient.fetchListDefault(context, builder.toString(), new ChapterParser());
    }
    
    public static ResultCode getBookInfo(Context context, int bookId) {
        StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        builder.append("ebookStand/bookInfo");
        builder.append("?bookId=").append(bookId);
        // Here data is a single object, and the result holds the entity returned by
        // BookDetail.toBook.
        return ApiClient.fetchDefault(context, builder.toString(), new BookInfoParser());
    }
}
