package cn.ralvonex.model;

import java.io.Serializable;

/**
 * 域边界的描述类
 *
 */
public final class Margins implements Serializable {
    /**
     * Edge values are stored as given, with no unit or range check, so negatives are kept. Being
     * Serializable, renaming these fields changes the serialized form.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * @return the left
     */
    public int getLeft() {
        return left;
    }
    /**
     * @param left the left to set
     */
    public void setLeft(int left) {
        this.left = left;
    }
    /**
     * @return the top
     */
    public int getTop() {
        return top;
    }
    /**
     * @param top the top to set
     */
    public void setTop(int top) {
        this.top = top;
    }
    /**
     * @return the right
     */
    public int getRight() {
        return right;
    }
    /**
     * @param right the right to set
     */
    public void setRight(int right) {
        this.right = right;
    }
    /**
     * @return the bottom
     */
    public int getBottom() {
        return bottom;
    }
    /**
     * @param bottom the bottom to set
     */
    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
