/*
 * Picks the image size to request from the picture mode in ReaderSettings and the current network
 * type. NONE mode always gives NONE. Network types 0 and 2 map AUTO, WIFIBIG and WIFISMALL, while
 * other types map only AUTO (to SMALL) and fall through.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.setting.ImageMode;
import cn.ralvonex.util.UiUtils;

/**
 * 图片尺寸的计算器
 */
public final class ImageSizeResolver {
    public static ImageSize resolveImageSize(final Context activity) {
        final ImageMode mode = ((ReaderSettings) AppSession.getConfig()).getViewPicMode();
        if (mode == ImageMode.NONE) return ImageSize.NONE;
        int networkType = UiUtils.getNetworkType(activity);
        if (networkType == 0) {
            if (mode == ImageMode.AUTO) return ImageSize.AUTO;
            if (mode == ImageMode.WIFIBIG) return ImageSize.MIDDLE;
            if (mode == ImageMode.WIFISMALL) return ImageSize.SMALL;
        } else if (networkType == 2) {
            if (mode == ImageMode.AUTO) return ImageSize.MIDDLE;
            if (mode == ImageMode.WIFIBIG) return ImageSize.MIDDLE;
            if (mode == ImageMode.WIFISMALL) return ImageSize.SMALL;
        } else {
            if (mode == ImageMode.AUTO) return ImageSize.SMALL;
        }
        // Reached for BIG and SMALL on any network, and for WIFIBIG or WIFISMALL on types other
        // than 0 and 2, which end as NONE; e.g. WIFISMALL on type 1 returns NONE.
        if (mode == ImageMode.BIG) return ImageSize.MIDDLE;
        if (mode == ImageMode.SMALL) return ImageSize.SMALL;
        return ImageSize.NONE;
    }
}
