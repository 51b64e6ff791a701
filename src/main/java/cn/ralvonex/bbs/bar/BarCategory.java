/*
 * Names the kinds of board menu; BarItemProvider builds one item list for MODULE and shares a
 * second list between the other two kinds.
 */
package cn.ralvonex.bbs.bar;

/**
 * 板块种类
 */
public enum BarCategory {
    /**
     * 收藏和下载
     */
    COLLECTDOWNLOAD(0),

    /**
     * 热门
     */
    HOT(1),

    /**
     * 模块
     */
    MODULE(2);

    BarCategory(int code) {
        this.code = code;
    }

    private final int code;
}
