/*
 * Called with true only when OfflineStoreCallback finds a stored note id above zero.
 */
package cn.ralvonex.bbs.misc;

/*
 * 跟callback类一起回执执行结果
 */
public interface OfflineResultListener {
  public void onFinished(boolean result);
}
