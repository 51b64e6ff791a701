/*
 * Starts the offline download service, gated on the network type UiUtils reports. Type 0 only
 * shows a network-error toast, type 1 shows DialogHelper's action dialog whose listener performs
 * the start, and any other type starts at once. An item-specific start first marks the item READY
 * in the download table and then starts the service.
 */
package cn.ralvonex.bbs.download;

import android.content.Context;
import android.content.Intent;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.misc.DialogHelper;
import cn.ralvonex.bbs.offline.OfflineDbAccess;
import cn.ralvonex.model.DownloadState;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.UniqueItem;
import cn.ralvonex.offline.DownloadDao;
import cn.ralvonex.util.UiUtils;

/**
 * 
 * 此类描述的是：开始离线下载服务
 */
public final class DownloadLauncher {

    public static void startDownloadOrPrompt(Context context) {
        int networkType = UiUtils.getNetworkType(context);
        if (networkType == 0) {
            UiUtils.showToast(context, R.string.err_network_not_available);
            return;
        }
        if (networkType == 1) {
            DialogHelper.showActionDialog(context, new StartServiceCallback(context));
            return;
        }

        startDownloadService(context);
    }

    public static void startDownloadFor(Context context, UniqueItem coreItem) {
        int networkType = UiUtils.getNetworkType(context);
        if (networkType == 0) {
            UiUtils.showToast(context, R.string.err_network_not_available);
            return;
        }
        if (networkType == 1) {
            DialogHelper.showActionDialog(context, new EnqueueCallback(context, coreItem));
            return;
        }

        enqueueAndStartService(context, coreItem);
    }

    /**
     * Only a positive count from ensureOfflineRecord is success; the usual network check then
     * decides whether the service starts.
     */
    public static void enqueueOfflineDownload(Context context, NoteSummary summary, int type) {
        int count = OfflineDbAccess.ensureOfflineRecord(context, summary, type);
        if (count > 0) {
        	UiUtils.showToast(context, R.string.op_success);
            startDownloadOrPrompt(context);
            return;
        }
        UiUtils.showToast(context, R.string.err_data_op);
    }

    static void startDownloadService(Context context) {
        Intent intent = new Intent(context, MiniDownloadService.class);
        context.startService(intent);
    }

    /**
     * Package-private so the dialog listeners can call it; the READY state is written before the
     * service is started.
     */
    static void enqueueAndStartService(Context context, UniqueItem coreItem) {
        coreItem.setSettings(DownloadState.READY);
        DownloadDao.updateDownloadState(context, coreItem);
        startDownloadService(context);
    }

}
