/*
 * Abstract broadcast receiver base whose subclasses implement onReceive.
 */
package cn.ralvonex.service;

import android.content.BroadcastReceiver;

/**
 * 描述： 网络设置改变监听
 */
public abstract class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Uses this class's simple name, so subclasses share this tag rather than getting their own.
     */
    protected final static String logTag = ConnectionChangeReceiver.class.getSimpleName();
}
