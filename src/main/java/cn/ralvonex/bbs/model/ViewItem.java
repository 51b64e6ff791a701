/*
 * Mutable state for one displayed item: its position, the View showing it, a title, summary and
 * image, a DataListener and a selected flag. It is a plain holder with a getter and a setter for
 * each field. Nothing here loads images, binds views or calls the handler.
 */
package cn.ralvonex.bbs.model;

import android.graphics.Bitmap;
import android.view.View;

import cn.ralvonex.bbs.gesture.DataListener;

public final class ViewItem {
    private int        position;
    private View       view;
    private String     title;
    private String     summary;
    private Bitmap     image;
    /**
     * Only stored and returned here; callers decide when to call it.
     */
    private DataListener handler;
    private boolean    selected;

    public final View getView() {
        return view;
    }

    public final void setPosition(final int position) {
        this.position = position;
    }

    public final void setImage(final Bitmap image) {
        this.image = image;
    }

    public final void setView(final View view) {
        this.view = view;
    }

    public final void setHandler(final DataListener handler) {
        this.handler = handler;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public final String getTitle() {
        return title;
    }

    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    public final String getSummary() {
        return summary;
    }

    public final int getPosition() {
        return position;
    }

    public final DataListener getHandler() {
        return handler;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final Bitmap getImage() {
        return image;
    }
}
