/*
 * Worker-pool job that fills a ViewItem's bitmap through the loader, then sends it with code 1 so
 * the handler swaps the matching image spans on its thread.
 */
package cn.ralvonex.bbs.download;

import android.content.Context;
import android.os.Message;

import cn.ralvonex.bbs.model.ViewItem;

final class SpanImageTask implements Runnable {

    final AsyncImageLoader owner;
    final Context context;
    final ViewItem request;

    SpanImageTask(AsyncImageLoader asyncImageLoader, Context context, ViewItem item) {
        this.owner = asyncImageLoader;
        this.context = context;
        this.request = item;
    }

    @Override
    public final void run() {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = owner.loadSpanBitmap(context, request);
        owner.handler.sendMessage(message);
    }

}
