/*
 * Pairs any BaseEntity target with a text label through plain setters and getters, with no checks
 * on either.
 */
package cn.ralvonex.model;

/**
 * 绑定类
 */
public final class Binding extends BaseEntity {
    private BaseEntity target;
    private String label;

    public BaseEntity getTarget() {
        return target;
    }

    public void setTarget(BaseEntity t) {
        target = t;
    }

    public void setLabel(String lab) {
        label = lab;
    }

    public String getLabel() {
        return label;
    }
}
