/*
 * Outcome of a load: a success flag, a code and a message fixed at construction, plus a LoadState
 * that can be attached afterwards with setExtra.
 */
package cn.ralvonex.bbs.model;

public final class LoadResult {
    private final boolean success;
    private final int     code;
    private final String  message;
    private LoadState extra;

    /**
     * A message with a code always counts as a success.
     */
    public LoadResult(final String message, final int code) {
        this.success = true;
        this.code = code;
        this.message = message;
    }

    /**
     * The code defaults to 1 and the message to null.
     */
    public LoadResult(final boolean success) {
        this.success = success;
        code = 1;
        message = null;
    }

    public LoadResult(final boolean success, final byte variant) {
        this.success = success;
        code = 1;
        message = null;
    }

    public final void setExtra(LoadState extra) {
        this.extra = extra;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public final LoadState getExtra() {
        return extra;
    }
}
