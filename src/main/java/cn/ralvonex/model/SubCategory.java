/*
 * Category2 plus an alias set only by its setter; the inherited parsing ignores it and equality
 * compares ids only.
 */
package cn.ralvonex.model;

/***
 * 表示二级版块的 model
 */
public final class SubCategory extends Category2 {

    private String alias;

    public SubCategory() {
    }

    public SubCategory(String anId, String aName) {
        super(anId, aName);
    }

    public final String getAlias() {
        return alias;
    }

    public final void setAlias(String value) {
        alias = value;
    }
}
