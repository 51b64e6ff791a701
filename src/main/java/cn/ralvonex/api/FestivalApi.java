/*
 * Fetches festival startup settings for the given screen size, parsed into a StartupConfig.
 */
package cn.ralvonex.api;

import android.content.Context;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.model.ResultCode;

/**
 * 节日相关api
 * 
 * 
 */
public final class FestivalApi {

    public static ResultCode getFestival(Context context, int width, int height) {
        // resolution is width and height joined by x; for example, 720 and 1280 give
        // resolution=720x1280.
        String url = new StringBuilder(ServerConfig.getInstance(context).getBaseUrl())
                .append("mobileFestival/festivalStand?resolution=")
                .append(width).append("x").append(height).toString();
        return ApiClient.fetchDefault(context, url, new FestivalParser());
    }
}
