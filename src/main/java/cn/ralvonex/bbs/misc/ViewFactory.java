package cn.ralvonex.bbs.misc;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.ralvonex.bbs.gesture.DataListener;
import cn.ralvonex.bbs.view.ImageLinkSpan;

/**
 * 控件工厂类
 */
public final class ViewFactory {

    /**
     * 创建ImageLinkSpan，图片在给定宽度内水平居中
     * 
     * @param text 文本
     * @param address 地址
     * @param bitmap 图片信息
     * @param maxWidth 最大宽度
     * @param linkHandler 处理程序
     * @return ImageLinkSpan
     */
    public static ImageLinkSpan createViewFromBitmap(String text, String address, Bitmap bitmap, int maxWidth, DataListener linkHandler) {
        Drawable drawable = new BitmapDrawable(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int offsetX = (int) Math.floor((maxWidth - width) / 2);
        drawable.setBounds(offsetX, 0, width > 0 ? width + offsetX : 0, height > 0 ? height : 0);
        ImageLinkSpan imageSpan = new ImageLinkSpan(drawable, text, address);
        imageSpan.setLinkHandler(linkHandler);
        return imageSpan;
    }

    /**
     * 创建ImageLinkSpan
     * 
     * @param text 文本，为空时不带链接
     * @param address 地址
     * @param drawable drawable
     * @param left 左边距
     * @param linkHandler 处理程序
     * @return ImageLinkSpan
     */
    public static ImageLinkSpan createViewFromDrawable(String text, String address, Drawable drawable, int left, DataListener linkHandler) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int offsetX = left;
        drawable.setBounds(offsetX, 0, width > 0 ? width + offsetX : 0, height > 0 ? height : 0);
        ImageLinkSpan imageSpan = null;
        if (TextUtils.isEmpty(text)) {
            imageSpan = new ImageLinkSpan(drawable);
        } else {
            imageSpan = new ImageLinkSpan(drawable, text, address);
        }
        imageSpan.setLinkHandler(linkHandler);
        return imageSpan;
    }

    /**
     * 获取指定索引上的参数（仅支持索引0到2）
     * 
     * @param arr 数组
     * @param index 索引
     * @return 索引上的字符串
     */
    public static String pickParam(String[] arr, int index) {
        int length = arr.length;
        if (length >= 3 && index == 2) {
            return arr[2];
        } else if (length >= 2 && index == 1) {
            return arr[1];
        } else if (length > 0 && index == 0) {
            return arr[0];
        } else {
            return null;
        }
    }
}
