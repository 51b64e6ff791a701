/*
 * Converts note, blog, book and category entities to and from key strings made of name=value parts
 * joined by &. toKeyString and toNoteRecord write the keys, the latter into a Record with a type
 * code in its count field. parseNoteLink reads them back from a PageSettings according to its
 * type, and buildCategoryKey writes the note form directly.
 */
package cn.ralvonex.util;

import cn.ralvonex.model.Article;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.BlogArticle;
import cn.ralvonex.model.Book;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.NoteDetail2;
import cn.ralvonex.model.NoteKey;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.PageSettings;
import cn.ralvonex.model.Record;

import java.util.Date;

/**
 * Keys take the forms categoryId=X&noteId=N, blogId=B&articleId=P, bookId=K and moduleId=M.
 * parseNoteLink splits them on & and strips these prefixes, so prefixes and part order must stay
 * in step across all methods.
 */
public final class NoteKeyConverter {
    /**
     * Checks the types in order and returns null for null or for any entity outside these five
     * types; NoteKey and NoteDetail2 give the same note form.
     */
    public static String toKeyString(final BaseEntity entity) {
        String keyString = null;
        if (entity instanceof NoteKey) {
            final NoteKey noteKey = (NoteKey) entity;
            keyString = new StringBuilder().append(NOTE_CATEGORY).append(noteKey.getCategoryId()).append("&")
                    .append(NOTE_CODE).append(noteKey.getNoteId()).toString();
        } else if (entity instanceof NoteDetail2) {
            final NoteDetail2 note = (NoteDetail2) entity;
            keyString = new StringBuilder().append(NOTE_CATEGORY).append(note.getCategoryId()).append("&")
                    .append(NOTE_CODE).append(note.getNoteId()).toString();
        } else if (entity instanceof BlogArticle) {
            final BlogArticle blog = (BlogArticle) entity;
            // The post id goes under articleId=, so blog 7 with post 13 gives
            // blogId=7&articleId=13.
            keyString = new StringBuilder().append(BLOG_CODE).append(blog.getBlogId()).append("&").append(ARTICLE_CODE)
                    .append(blog.getPostId()).toString();
        } else if (entity instanceof Book) {
            final Book book = (Book) entity;
            keyString = new StringBuilder().append(BOOK_CODE).append(book.getBookId()).toString();
        } else if (entity instanceof Category2) {
            final Category2 category = (Category2) entity;
            // A category becomes moduleId= plus its id, a form parseNoteLink has no branch for.
            keyString = new StringBuilder().append(MODULE_CODE).append(category.getId()).toString();
        }

        return keyString;
    }

    /**
     * For example, ("abc", 42) gives categoryId=abc&noteId=42.
     */
    public static String buildCategoryKey(final String categoryKey, final int noteId) {
        // Matches toKeyString's output for a NoteKey with the same ids, so parseNoteLink type 0
        // reads it back.
        return new StringBuilder().append(NOTE_CATEGORY).append(categoryKey).append("&").append(NOTE_CODE)
                .append(noteId).toString();
    }

    /**
     * Picks the entity by item type, using the same codes 0 to 2 that toNoteRecord stores as
     * count; any other type, including the category code 3, gives null.
     */
    public static Article parseNoteLink(final PageSettings item) {
        Article note = null;
        if (item.getType() == 0) {
            NoteSummary noteSummary = new NoteSummary();
            noteSummary.setTitle(item.getTitle());
            // The summary must hold an & with a part on each side, or keys[1] throws. For
            // example, categoryId=abc&noteId=42 gives category abc and note 42.
            String[] keys = item.getSummary().split("&");
            // replace removes the prefix wherever it occurs, not only at the start, so the prefix
            // text inside an id would be removed too.
            noteSummary.setCategoryId(keys[0].replace(NOTE_CATEGORY, ""));
            noteSummary.setNoteId(NumberUtils.parseIntSafely(keys[1].replace(NOTE_CODE, "")));
            noteSummary.setDate(item.getDate());
            note = noteSummary;
        } else if (item.getType() == 1) {
            BlogArticle blogArticle = new BlogArticle();
            blogArticle.setTitle(item.getTitle());
            // Needs the same two-part shape as type 0, or keys[1] throws; blogId=7&articleId=13
            // gives blog 7 and post 13.
            String[] keys = item.getSummary().split("&");
            blogArticle.setBlogId(NumberUtils.parseIntSafely(keys[0].replace(BLOG_CODE, "")));
            blogArticle.setPostId(NumberUtils.parseIntSafely(keys[1].replace(ARTICLE_CODE, "")));
            blogArticle.setDate(item.getDate());
            note = blogArticle;
        } else if (item.getType() == 2) {
            Book book = new Book();
            // No split here: bookId=5 gives 5, and any text after the id, such as an & part, stays
            // in what parseIntSafely receives.
            book.setBookId(NumberUtils.parseIntSafely(item.getSummary().replace(BOOK_CODE, "")));
            book.setTitle(item.getTitle());
            book.markFinished();
            book.setDate(item.getDate());
            note = book;
        }

        return note;
    }

    /**
     * Wraps an entity in a new Record dated now, holding the title, the key string as summary and
     * a type code in count: 0 note, 1 blog, 2 book, 3 category. Null or any other type gives null.
     */
    public static Record toNoteRecord(final BaseEntity entity) {
        Record record = null;
        if (entity instanceof NoteSummary) {
            final NoteSummary noteSummary = (NoteSummary) entity;
            record = new Record();
            record.setCount(0);
            record.setDate(new Date());
            record.setTitle(noteSummary.getTitle());
            // Takes a NoteSummary, which toKeyString does not accept, but writes the same note
            // form, so parseNoteLink type 0 can rebuild it.
            final String summary = new StringBuilder().append(NOTE_CATEGORY).append(noteSummary.getCategoryId())
                    .append("&").append(NOTE_CODE).append(noteSummary.getNoteId()).toString();
            record.setSummary(summary);
        } else if (entity instanceof BlogArticle) {
            final BlogArticle blogArticle = (BlogArticle) entity;
            record = new Record();
            record.setCount(1);
            record.setDate(new Date());
            record.setTitle(blogArticle.getTitle());
            final String summary = new StringBuilder().append(BLOG_CODE).append(blogArticle.getBlogId()).append("&")
                    .append(ARTICLE_CODE).append(blogArticle.getPostId()).toString();
            record.setSummary(summary);
        } else if (entity instanceof Book) {
            final Book book = (Book) entity;
            record = new Record();
            record.setCount(2);
            record.setDate(new Date());
            record.setTitle(book.getTitle());
            final String summary = new StringBuilder().append(BOOK_CODE).append(book.getBookId()).toString();
            record.setSummary(summary);

        } else if (entity instanceof Category2) {
            final Category2 category = (Category2) entity;
            record = new Record();
            record.setCount(3);
            record.setDate(new Date());
            // Categories use their name as the title; the other types use their title.
            record.setTitle(category.getName());
            final String summary = new StringBuilder().append(MODULE_CODE).append(category.getId()).toString();
            record.setSummary(summary);
        }
        return record;
    }

    /**
     * These prefixes are shared by every writer and reader here, so changing one alters both the
     * keys written and what parsing strips.
     */
    private static final String NOTE_CATEGORY = "categoryId=";

    private static final String NOTE_CODE = "noteId=";

    private static final String ARTICLE_CODE = "articleId=";

    private static final String BLOG_CODE = "blogId=";

    private static final String BOOK_CODE = "bookId=";

    private static final String MODULE_CODE = "moduleId=";
}
