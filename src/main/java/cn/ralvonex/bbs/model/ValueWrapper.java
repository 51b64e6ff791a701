/*
 * Serializable holder of one object set at construction; serializing it also needs the held value
 * to be serializable.
 */
package cn.ralvonex.bbs.model;

import java.io.Serializable;

public final class ValueWrapper implements Serializable {
    private Object value;

    public ValueWrapper(final Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return value;
    }
}
