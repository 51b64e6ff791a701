/*
 * Worker-pool job that blocks on downloading and decoding one image, then posts the ViewItem to
 * the loader's handler with code 2 so the ImageView is updated on the handler's thread.
 */
package cn.ralvonex.bbs.download;

import android.content.Context;
import android.os.Message;
import android.view.View;

final class LoadImageTask implements Runnable {

    final AsyncImageLoader owner;
    final Context context;
    final View view;
    final String url;
    final int size;

    LoadImageTask(AsyncImageLoader asyncImageLoader, Context context, View view, String url, int size) {
        this.owner = asyncImageLoader;
        this.context = context;
        this.view = view;
        this.url = url;
        this.size = size;
    }

    @Override
    public final void run() {
        Message message = Message.obtain();
        message.what = 2;
        message.obj = owner.loadBitmapSync(context, view, url, size);
        owner.handler.sendMessage(message);
    }
}
