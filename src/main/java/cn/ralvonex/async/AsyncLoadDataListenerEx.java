/*
 * Adds a progress callback, which AsyncLoadTask.reportProgress requires of its listener.
 */
package cn.ralvonex.async;

public interface AsyncLoadDataListenerEx extends AsyncLoadDataListener {

    void onGetAsyncLoadProgress(Object loadParam, Object... values);
}
