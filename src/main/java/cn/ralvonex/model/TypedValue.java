/*
 * Mutable holder pairing an int type code with an arbitrary Object value; nothing here checks that
 * the value matches the type.
 */
package cn.ralvonex.model;

public final class TypedValue extends BaseEntity {

    /**
     * 类型
     */
    private int type;

    /** 对象 **/
    private Object value;

    public int getType() {
        return type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * 取出的值
     *
     * @return 返回取得的值
     *
     */
    public Object getValue() {
        return value;
    }

}
