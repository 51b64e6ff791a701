/*
 * Callback that LoadingView invokes when its retry panel is clicked.
 */
package cn.ralvonex.bbs.view;

public abstract interface RetryListener
{
  public abstract void onRetry();
}
