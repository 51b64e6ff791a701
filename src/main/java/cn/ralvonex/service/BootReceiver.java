/*
 * Abstract broadcast receiver base; subclasses must implement onReceive, and it defines only a
 * private log tag.
 */
package cn.ralvonex.service;

import android.content.BroadcastReceiver;

/**
 * 描述： 开机启动
 */
public abstract class BootReceiver extends BroadcastReceiver {
    private final static String logTag = BootReceiver.class.getName();
}
