/*
 * Performs the per-item work of offline downloads for forum threads, blog articles and e-books,
 * driven by DownloadService. prepareDownload resolves an item's metadata and page count into its
 * rank and owner. downloadPage, downloadBookPage and downloadSingle then store single pages
 * through OfflineStore, reusing local caches before calling the network APIs. reportDownload sends
 * a log request to the server. Type codes here are 0 forum, 1 blog, 2 book and 3 category, and
 * each item's key string lives in its summary.
 */
package cn.ralvonex.download;

import android.content.Context;
import android.util.Log;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.api.ApiClient;
import cn.ralvonex.api.BlogApi;
import cn.ralvonex.api.EbookApi;
import cn.ralvonex.api.ForumApi;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.Book;
import cn.ralvonex.model.BlogArticle;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.Chapter;
import cn.ralvonex.model.ChapterContent;
import cn.ralvonex.model.DownloadState;
import cn.ralvonex.model.NoteDetail;
import cn.ralvonex.model.NoteDetail2;
import cn.ralvonex.model.NoteKey;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UniqueItem;
import cn.ralvonex.offline.OfflineStore;
import cn.ralvonex.util.NoteKeyConverter;
import cn.ralvonex.util.NumberUtils;
import cn.ralvonex.cache.BookTempDBAccess;
import cn.ralvonex.cache.NoteCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载助手，用于离线功能（电子书、帖子、博客离线）所有下载资源辅助类
 */
public class DownloadHelper {

    private static final String TAG = DownloadHelper.class.getName();

    /**
     * Gets an item ready for paging and returns whether it may proceed. On success, rank holds the
     * number of pages to fetch and the flag is cleared. Types other than 0, 1 and 2 return false
     * with the item untouched.
     */
    public static boolean prepareDownload(Context context, UniqueItem item) {
        boolean result = false;
        int type = item.getType();
        // A blog article is one page, so rank 1 needs no lookup.
        if (type == 1) {
            item.setRank(1);
            item.setFlag(false);
            result = true;
        } else if (type == 2) {
            Book book = (Book) NoteKeyConverter.parseNoteLink(item);
            List<Chapter> chapters = book.getChapters();
            // Book details are refetched when the item is flagged, the book is marked finished, or
            // it has no chapter list. The fetched book is then merged into the parsed one.
            if (item.isFlag() || book.isFinished() || null == book.getChapters()) {
                ResultCode resultCode = EbookApi.getBookInfo(context, book.getBookId());
                if (null == resultCode || !resultCode.isSuccess()) {
                    return false;
                }
                Book tempBook = (Book) resultCode.getData();
                book.mergeFrom(tempBook);
                chapters = book.getChapters();
            }
            // If the chapter list is still empty, it is fetched on its own; an empty result after
            // that aborts.
            if (chapters == null || chapters.size() == 0) {
                ResultCode resultCode = EbookApi.getChapterList(context.getApplicationContext(), book.getBookId());
                if (null == resultCode || !resultCode.isSuccess()) {
                    return false;
                }
                chapters = (ArrayList<Chapter>) resultCode.getData();
                book.setChapters(chapters);
            }
            if (chapters == null || chapters.size() == 0) {
                return false;
            }
            // Each chapter is one page, so a book with 12 chapters gets rank 12 and pages 1 to 12.
            int pageCount = chapters.size();
            OfflineStore.savePageDataForItem(context, item, book, pageCount);
            item.setRank(pageCount);
            item.setOwner(book);
            item.setFlag(false);
            result = true;
        } else if (type == 0) {
            NoteDetail2 noteDetail;
            // A flagged forum item, or one with no attached detail, fetches page 1 now; that page
            // also supplies the page count.
            if (item.isFlag() || item.getOwner() == null) {
                NoteKey noteKey = (NoteKey) NoteKeyConverter.parseNoteLink(item);
                ResultCode resultCode = ForumApi.getContentPage(context.getApplicationContext(), noteKey.getCategoryId(), noteKey.getNoteId(), 1, "forumStand/download");
                if (null == resultCode) {
                    item.setSettings(DownloadState.FAILED);
                    return false;
                }
                // Result code 61 and missing data both mark the thread NOEXISTS, which
                // DownloadService keeps rather than replacing with FAILED. A null result is marked
                // FAILED.
                if (resultCode.getCode() == 61) {
                    item.setSettings(DownloadState.NOEXISTS);
                    return false;
                }
                NoteDetail nd = (NoteDetail) resultCode.getData();
                if (null == nd) {
                    item.setSettings(DownloadState.NOEXISTS);
                    return false;
                }
                // Page 1 is stored here, so a failed save aborts before rank or summary change.
                if (!OfflineStore.savePage(context, item, 1, nd)) {
                    return false;
                }
                noteDetail = NoteDetail2.copyFrom(nd);
                noteDetail.setPageIndex(1);

                // The summary key is rebuilt from the category and note ids in the returned
                // detail, so later downloadPage calls split those ids.
                String newKey = NoteKeyConverter.buildCategoryKey(noteDetail.getCategoryId(), noteDetail.getNoteId());
                if (!newKey.equals(item.getSummary())) {
                    item.setSummary(newKey);
                }
            } else {
                // Otherwise the detail already attached as owner supplies the key and the page
                // count.
                noteDetail = (NoteDetail2) item.getOwner();
                String newKey = NoteKeyConverter.buildCategoryKey(noteDetail.getCategoryId(), noteDetail.getNoteId());
                item.setSummary(newKey);
                if (!newKey.equals(item.getSummary())) {
                    item.setSummary(newKey);
                }
            }
            int pageCount = noteDetail.getPageCount();
            item.setRank(pageCount);
            item.setFlag(false);
            OfflineStore.savePageDataForItem(context, item, noteDetail, pageCount);
            result = true;
        }
        return result;
    }

    /**
     * Fetches and stores one page of a forum item; pageIndex is 1-based. Types 1, 2 and 3 are
     * turned into entities here, but only a NoteSummary goes on to the fetch below, so for them
     * this returns false.
     */
    public static boolean downloadPage(Context context, UniqueItem item, int pageIndex) {
        boolean success = false;
        BaseEntity object = null;
        if (item.getType() == 0) {
            NoteSummary summary = new NoteSummary();
            object = summary;
            summary.setChannelId(item.getChannelId());
            // Forum keys have the form "categoryId=<c>&noteId=<n>". For example,
            // "categoryId=a&noteId=12" splits into "a" and "12".
            String[] keys = item.getSummary().split("&");
            summary.setCategoryId(keys[0].replace("categoryId=", ""));
            summary.setNoteId(NumberUtils.parseIntSafely(keys[1].replace("noteId=", "")));
            summary.setAuthorId(item.getRepeatCount());
        } else if (item.getType() == 1) {
            BlogArticle blogArticle = new BlogArticle();
            object = blogArticle;
            blogArticle.setChannelId(item.getChannelId());
            // Blog keys look like "blogId=<b>&articleId=<a>"; each id goes through parseIntSafely.
            String[] keys = item.getSummary().split("&");
            blogArticle.setBlogId(NumberUtils.parseIntSafely(keys[0].replace("blogId=", "")));
            blogArticle.setPostId(NumberUtils.parseIntSafely(keys[1].replace("articleId=", "")));
            blogArticle.setAuthorId(item.getRepeatCount());
        } else if (item.getType() == 3) {
            Category2 category = new Category2();
            object = category;
            category.setId(item.getSummary().replace("moduleId=", ""));
            category.setWeight(item.getChannelId());
        } else if (item.getType() == 2) {
            Book book = new Book();
            object = book;
            book.setBookId(NumberUtils.parseIntSafely(item.getSummary().replace("bookId=", "")));
            book.setChannelId(item.getChannelId());
            book.markFinished();
            book.setAuthorId(item.getRepeatCount());
        }

        if (object != null && object instanceof NoteSummary) {
            NoteSummary noteSummary = (NoteSummary) object;
            // A positive page id means the page is already in the note cache, so it is copied from
            // there instead of being requested again.
            int pageId = NoteCache.queryPageId(context, noteSummary.getCategoryId(), noteSummary.getNoteId(), pageIndex);
            if (pageId > 0) {
                NoteDetail noteDetail = NoteCache.loadNote(context, noteSummary.getCategoryId(), noteSummary.getNoteId(), pageIndex);
                if (noteDetail != null) {
                    success = OfflineStore.savePage(context, item, pageIndex, noteDetail);
                }
            } else {
                ResultCode resultCode = ForumApi.getContentPage(context.getApplicationContext(), noteSummary.getCategoryId(), noteSummary.getNoteId(), pageIndex, "forumStand/download");
                if (resultCode != null && resultCode.isSuccess()) {
                    NoteDetail noteDetail = (NoteDetail) resultCode.getData();
                    success = OfflineStore.savePage(context, item, pageIndex, noteDetail);
                }
            }
            // A garbage collection is requested after each forum page, whatever the outcome.
            System.gc();
        }

        return success;
    }

    /**
     * Stores a blog article as its single page 1. The item's owner is used when one is attached;
     * otherwise the article is fetched by blog and post id. Both the owner and the fetched data
     * are cast to NoteDetail.
     */
    public static boolean downloadSingle(Context context, UniqueItem item) {
        boolean success = false;
        if (item.getOwner() != null) {
            success = OfflineStore.savePage(context, item, 1, (NoteDetail) item.getOwner());
        } else {
            BlogArticle blogArticle = (BlogArticle) NoteKeyConverter.parseNoteLink(item);
            ResultCode resultCode = BlogApi.getBlogger(context, blogArticle.getBlogId(), blogArticle.getPostId());
            if (null != resultCode && resultCode.isSuccess()) {
                success = OfflineStore.savePage(context, item, 1, (NoteDetail) resultCode.getData());
            }
        }
        System.gc();
        return success;
    }

    /**
     * Stores the chapter at position page of the owner book's chapter list. Page is 1-based, so
     * page 1 reads chapters.get(0). An out-of-range page, a missing owner or a missing chapter
     * list returns false.
     */
    public static boolean downloadBookPage(Context context, UniqueItem item, int page) {
        boolean success = false;
        Book book = (Book) item.getOwner();
        if (null != book) {
            List<Chapter> chapters = book.getChapters();
            if (null != chapters && 0 < page && page <= chapters.size()) {
                Chapter chapter = chapters.get(page - 1);
                int chapterId = chapter.getChapterId();
                // A chapter already in the temporary book store is copied from there. Only when
                // its row id is not positive is the chapter requested from the server.
                if (BookTempDBAccess.getChapterRowId(context, book.getBookId(), chapterId) > 0) {
                    String content = BookTempDBAccess.getChapterContent(context, book.getBookId(), chapterId);
                    if (content != null) {
                        success = OfflineStore.saveNote(context, item, chapterId, content);
                    }
                } else {
                    ResultCode resultCode = EbookApi.getChapter(context.getApplicationContext(), book.getBookId(), chapterId);
                    if (resultCode != null && resultCode.isSuccess()) {
                        List<ChapterContent> contents = (List<ChapterContent>) resultCode.getData();
                        // An empty chapter body counts as success, so the page loop moves on
                        // instead of failing the whole book.
                        if (null == contents || contents.size() <= 0) {
                            success = true;
                        } else {
                            success = OfflineStore.saveNote(context, item, chapterId, contents.get(0).getContent());
                        }
                    } else {
                        // Result codes 250 and 251 are also treated as success, letting the
                        // download continue past those chapters.
                        if (resultCode != null && (resultCode.getCode() == 250 || resultCode.getCode() == 251)) {
                            success = true;
                        }
                    }
                }
                System.gc();
            }
        }
        return success;
    }

    /**
     * Sends a download log request for forum, blog and book items, passing the type name and the
     * item's summary key as query parameters. Other types, or a null key, send nothing. Errors are
     * logged, not thrown, and the response does not affect the caller.
     */
    public static void reportDownload(Context context, UniqueItem item) {
        String t = null;
        if (item.getType() == 0) {
            t = "Forum";
        } else if (item.getType() == 1) {
            t = "Blog";
        } else if (item.getType() == 2) {
            t = "Book";
        }
        String url = item.getSummary();
        if (null == t || null == url) {
            return;
        }

        try {
            // For a book keyed "bookId=7" the request ends in
            // "android/log?url=/v/forumStand/offline/reading&type=DL&t=Book&typeurl=bookId=7".
            String param = "?url=/v/forumStand/offline/reading&type=DL&t=" + t + "&typeurl=" + url;
            StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl());
            builder.append("android/log").append(param);
            ResultCode resultCode = ApiClient.fetchWithCookieAndParams(context, builder.toString(), null, new HashMap<String, String>(), null);
            if (null != resultCode) {
                resultCode.isSuccess();
            }
        } catch (Exception e) {
            Log.e(TAG, "sendDownloadNotify error", e);
        }
    }

}
