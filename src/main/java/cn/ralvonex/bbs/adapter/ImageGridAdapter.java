/*
 * Shows a grid of images, one per RemoteNotice, each loaded by its summary string through a single
 * AsyncImageLoader. getView uses the loader's bitmap when it has one. Otherwise it clears the
 * image and asks the loader to fill it.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.download.AsyncImageLoader;
import cn.ralvonex.bbs.model.RemoteNotice;

import java.util.ArrayList;

public final class ImageGridAdapter extends BaseAdapter {

    private final Context context;

    private final ArrayList items;

    private final AsyncImageLoader bitmapCache;

    private int imageSize;

    public ImageGridAdapter(Context context, ArrayList items, int imageSize) {
        this.context = context;
        this.items = items;
        this.imageSize = imageSize;
        bitmapCache = new AsyncImageLoader();
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.gridview_photo, null);
        }
        final RemoteNotice remoteNotice = (RemoteNotice) items.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.iv_photo_preview);
        // A size of 0 or less becomes 160 on the first call, without setting layout params. Later
        // calls then take the other branch. With size -1, the first view bound keeps its inflated
        // size, and views bound afterwards get 160 by 160 cells.
        if (imageSize <= 0) {
            imageSize = 160;
        } else {
            view.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
            // The image is 3 pixels smaller than its cell each way, for example 157 by 157 in a
            // 160 cell.
            image.setLayoutParams(new RelativeLayout.LayoutParams(imageSize - 3, imageSize - 3));
        }
        // Tags the view with the same summary passed to the loader, so the view records which
        // image it was bound for.
        image.setTag(remoteNotice.getSummary());
        Bitmap bitmap = bitmapCache.getBitmap(context, remoteNotice.getSummary(), imageSize, false);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageBitmap(null);
            bitmapCache.loadBitmapSync(context, image, remoteNotice.getSummary(), imageSize);
        }
        return view;
    }
}
