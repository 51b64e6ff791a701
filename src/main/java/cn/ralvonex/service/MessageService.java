/*
 * Abstract IntentService base; subclasses supply onHandleIntent, which runs queued intents on one
 * worker thread.
 */
package cn.ralvonex.service;

import android.app.IntentService;

/**
 * 描述: 推送服务,继承IntentService。
 */
public abstract class MessageService extends IntentService {
	private final static String logTag = MessageService.class.getName();
	public MessageService() {
		// This name labels that worker thread.
		super("ralvonex_message_push");
	}
}
