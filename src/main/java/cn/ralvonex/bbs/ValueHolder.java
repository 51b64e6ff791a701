/*
 * Plain mutable holder of three public int fields, with no logic.
 */
package cn.ralvonex.bbs;

final class ValueHolder {

    public int position;
    public int offset;
    public int length;
}
