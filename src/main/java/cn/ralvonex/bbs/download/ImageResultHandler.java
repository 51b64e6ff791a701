/*
 * Applies finished image loads on the handler's thread, switching on the code the worker tasks
 * set. Code 1 comes from SpanImageTask and replaces matching image spans in a TextView with spans
 * built from the bitmap; code 2 comes from LoadImageTask and sets the bitmap on an ImageView. Both
 * paths ignore a result with no bitmap, and any other code does nothing.
 */
package cn.ralvonex.bbs.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.gesture.DataListener;
import cn.ralvonex.bbs.misc.ViewFactory;
import cn.ralvonex.bbs.model.ViewItem;
import cn.ralvonex.bbs.view.ImageLinkSpan;
import cn.ralvonex.util.UiUtils;

final class ImageResultHandler extends Handler {

    final AsyncImageLoader owner;

    ImageResultHandler(AsyncImageLoader loader) {
        this.owner = loader;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {

            case 1: // load image span
                ViewItem  viewItem = (ViewItem ) message.obj;
                if ((viewItem != null) && (viewItem.getImage() != null)) {
                    // The item's view must be a TextView whose text is Spannable, or these casts
                    // throw.
                    TextView textView = (TextView) viewItem.getView();
                    Bitmap bitmap = viewItem.getImage();
                    String key = viewItem.getTitle();
                    String showTitle = viewItem.getSummary();
                    int size = viewItem.getPosition();
                    DataListener listener = viewItem.getHandler();
                    Spannable text = (Spannable) textView.getText();
                    ImageLinkSpan[] spans = text.getSpans(0, text.length(), ImageLinkSpan.class);
                    int length = spans.length;
                    // getSpans returns an array snapshot, so removing spans inside the loop is
                    // allowed; every span whose source equals the key gets its own new span.
                    for (int k = 0; k < length; ++k) {
                        ImageLinkSpan imageLinkSpan = spans[k];
                        if (imageLinkSpan != null) {
                            String source = imageLinkSpan.getSource();
                            if (source != null && key.equals(source)) {
                                ImageLinkSpan linkSpan = ViewFactory.createViewFromBitmap(key, showTitle, bitmap, size, listener);
                                int startIndex = text.getSpanStart(imageLinkSpan);
                                int endIndex = text.getSpanEnd(imageLinkSpan);
                                text.removeSpan(imageLinkSpan);
                                // The new span keeps the old start and end, so the surrounding
                                // text is left unchanged.
                                text.setSpan(linkSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                break;

            case 2:
                ViewItem viewItem2 = (ViewItem) message.obj;
                if ((viewItem2 != null) && (viewItem2.getImage() != null)) {
                    String src = viewItem2.getTitle();
                    ImageView imageView = (ImageView) viewItem2.getView();
                    String tag = (String) imageView.getTag();
                    // A view may be reused for another URL while the download runs; the tag check
                    // drops a result whose URL no longer matches the view.
                    if (tag != null && tag.equals(src)) {
                        Bitmap bitmap = viewItem2.getImage();
                        imageView.setImageBitmap(bitmap);
                        if ((bitmap == null) && (imageView != null)) {
                            Context context = imageView.getContext();
                            UiUtils.showToast(context, R.string.err_get_data);
                        }
                    }
                }
                break;
        }
    }

}
