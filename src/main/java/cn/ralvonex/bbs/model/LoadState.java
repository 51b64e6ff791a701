/*
 * Mutable progress record for a load, holding a status code, a count and any data object. It is
 * carried as LoadResult's extra.
 */
package cn.ralvonex.bbs.model;

import cn.ralvonex.model.BaseEntity;

public final class LoadState extends BaseEntity {
    /**
     * Stays -1 until setStatus is called.
     */
    private int status = -1;
    private int count;
    private Object data;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(final int status) {
        this.status = status;
    }

    public final void setData(final Object data) {
        this.data = data;
    }

    public final Object getData() {
        return this.data;
    }

    public final void setCount(final int count) {
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }
}
