/*
 * Fetches the startup configuration sized to the screen in the background, records the
 * registration client type from it, and on completion tells the listener whether a software update
 * is offered. A successful fetch sets the session client type and persists its code on a separate
 * RegisterTypeReporter thread. A failed fetch clears expired festival data instead. The config
 * returned by onGetAsyncLoadData is the value onGetAsyncLoadDataCompleted inspects.
 */
package cn.ralvonex.bbs;

import android.app.Activity;

import cn.ralvonex.api.FestivalApi;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.photo.ResultCallback;
import cn.ralvonex.model.AppVersion;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.StartupConfig;
import cn.ralvonex.data.FestivalCleaner;
import cn.ralvonex.setting.ClientType;
import cn.ralvonex.util.UiUtils;

public final class RegisterTypeLoader implements AsyncLoadDataListener {
    final Activity activity;
    private ResultCallback listener;

    public RegisterTypeLoader(final Activity activity, ResultCallback listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final Object onGetAsyncLoadData(AsyncLoadTask progressListener, Object param) {
        int screenWitdh = UiUtils.getScreenWidth(this.activity);
        int screenHeight = UiUtils.getScreenHeight(this.activity);

        ResultCode resultCode = FestivalApi
                .getFestival(this.activity, screenWitdh, screenHeight);

        StartupConfig config = null;
        if (resultCode != null && resultCode.isSuccess() && resultCode.getData() != null) {

            config = (StartupConfig) resultCode.getData();
            String registerType = config.getRegType();
            ClientType clientType = ClientType.CLIENT;
            // Only regType "1" selects WEB. A null value or any other value keeps CLIENT.
            if (registerType != null && registerType.equals("1")) {
                clientType = ClientType.WEB;
            }
            AppSession.getInstance().setClientType(clientType);
            final String statusText = String.valueOf(clientType.getCode());

            new Thread(new RegisterTypeReporter(this, statusText)).start();
        } else {
            FestivalCleaner cleaner = new FestivalCleaner();
            cleaner.clearExpiredFestivals(this.activity);
        }

        // This is null on failure, and the completion step reports that to the listener as no
        // update.
        return config;
    }

    @Override
    public final void onGetAsyncLoadDataCompleted(Object param, Object result) {
        if (listener != null) {
            if (result != null) {
                StartupConfig config = (StartupConfig) result;
                // The listener gets the AppVersion only when an update is flagged and its details
                // are present. In every other case, including a failed fetch, it gets null, and
                // with no listener nothing is reported.
                if (config.isUpdateSoft() && config.getSoft() != null) {
                    AppVersion version = config.getSoft();
                    listener.onResult(version);
                } else {
                    listener.onResult(null);
                }
            } else {
                listener.onResult(null);
            }
        }
    }
}
