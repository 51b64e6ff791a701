package cn.ralvonex.bbs;

/**
 * A mutable bag of post fields; its byte constructor argument is unused.
 */
final class PostParams {

    final PostActivity activity;
    String title;
    String content;
    String tag;
    String source;
    int page;

    PostParams(final PostActivity activity) {
        this.activity = activity;
    }

    PostParams(final PostActivity activity, final byte ignored) {
        this(activity);
    }

    // The compose screen offers no choice of post kind or sub-board, so a new post is sent with
    // kind 0 and no sub-board.
    static void initKind(final PostParams params) {
        params.page = 0;
    }

    static void initSource(final PostParams params) {
        params.source = null;
    }
}
