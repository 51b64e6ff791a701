/*
 * Holds one note's saved reading position as PageStore.loadPageInfo reads it from the page table:
 * local page and step indexes, server page index and count, an external URL and the owner-only
 * flag.
 */
package cn.ralvonex.data;

/**
 * 页码信息
 * 
 */
public final class PageInfo {
    // 页码
    private int      pageIndex;

    // 步进
    private int      stepIndex;

    // 服务器页码
    private int      serverPageIndex;

    // 服务器总页数
    private int      serverPageCount;

    // 外部路径
    private String   exUrl;

    // 是否只看楼主
    private boolean  ownerView;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setExUrl(String exUrl) {
        this.exUrl = exUrl;
    }

    public void setOwnerView(boolean ownerView) {
        this.ownerView = ownerView;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setServerPageIndex(int serverPageIndex) {
        this.serverPageIndex = serverPageIndex;
    }

    public void setServerPageCount(int serverPageCount) {
        this.serverPageCount = serverPageCount;
    }

    /**
     * Set from ISOWNERVIEW equal to 1, and false when that column is NULL or never loaded.
     */
    public boolean isOwnerView() {
        return ownerView;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

}
