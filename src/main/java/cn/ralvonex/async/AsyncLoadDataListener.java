/*
 * Callbacks that AsyncLoadTask runs: the load in the background, then completion on the main
 * thread.
 */
package cn.ralvonex.async;

public interface AsyncLoadDataListener {

    Object onGetAsyncLoadData(AsyncLoadTask task, Object loadParam);

    void onGetAsyncLoadDataCompleted(Object loadParam, Object result);

}
