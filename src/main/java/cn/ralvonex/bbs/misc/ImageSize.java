/*
 * Image size choices, each with a fixed int code (NONE -1 up to AUTO 4) read through getValue.
 */
package cn.ralvonex.bbs.misc;

public enum ImageSize {
    NONE(-1), SMALL(0), MIDDLE(1), LARGE(2), SIZE460(3), AUTO(4);
    private final int value;

    private ImageSize(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
