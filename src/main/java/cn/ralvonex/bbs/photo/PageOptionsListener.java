/*
 * Callback interface with one method taking a PageOptions instance.
 */
package cn.ralvonex.bbs.photo;

public interface PageOptionsListener {

    public void onOptionsChanged(PageOptions options);
}
