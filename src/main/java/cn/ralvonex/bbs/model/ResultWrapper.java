/*
 * Holds a value and a flag: the empty constructor gives flag 1 and a null value, and the
 * one-argument constructor gives flag 0 with the given value.
 */
package cn.ralvonex.bbs.model;

public final class ResultWrapper {
    private final int flag;
    private final Object value;

    public ResultWrapper() {
        flag = 1;
        value = null;
    }

    public ResultWrapper(final Object value) {
        flag = 0;
        this.value = value;
    }

    public final int getFlag() {
        return flag;
    }

    public final Object getValue() {
        return value;
    }
}
