/*
 * Pairs a display name with an entity, both fixed at construction, plus a tag object that can be
 * set later.
 */
package cn.ralvonex.bbs.model;

import cn.ralvonex.model.BaseEntity;

public final class NamedItem {
    private final BaseEntity item;
    private final String     name;
    private Object tag;

    public NamedItem(final String name, final BaseEntity item) {
        this.name = name;
        this.item = item;
    }

    public final String getName() {
        return name;
    }

    public final void setTag(final Object tag) {
        this.tag = tag;
    }

    public final BaseEntity getItem() {
        return item;
    }
}
