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

    private PostParams(final PostActivity activity) {
        this.activity = activity;
    }

    PostParams(final PostActivity activity, final byte ignored) {
        this(activity);
    }
}
