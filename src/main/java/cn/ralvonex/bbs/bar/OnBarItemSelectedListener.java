package cn.ralvonex.bbs.bar;

/**
 * 监听板块条目
 */
public interface OnBarItemSelectedListener {

    /**
     * 板块条目选中
     *
     * @param item 条目
     */
    void onBarItemSelected(BarItem item);
}
