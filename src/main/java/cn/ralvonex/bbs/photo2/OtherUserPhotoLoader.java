/*
 * Builds the getOtherUserPhoto URL from the configured API base with user id, page number and page
 * size as query parameters. It fetches the list through ApiClient with the viewing account's
 * cookie and parses each item with PhotoJsonParser.
 */
package cn.ralvonex.bbs.photo2;

import android.content.Context;

import cn.ralvonex.api.ApiClient;
import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;

/**
 * 获取图库中其它用户的照片访问接口的读取图库内容类。
 */
public final class OtherUserPhotoLoader {
    /**
     * 获取其它用户的图库照片。
     */
    public static ResultCode fetchOtherUserPhotos(final Context context, final int otherUserId, final int pageNo, final int pageSize, final UserAccount userAccount) {
        StringBuilder sb = new StringBuilder(ServerConfig.getInstance(context).getApiUrl());
        sb.append("photo/getOtherUserPhoto?");
        sb.append("userId=").append(otherUserId);
        sb.append("&pageNo=").append(pageNo);
        sb.append("&pageSize=").append(pageSize);
        // userAccount must not be null, because its cookie is read here.
        return ApiClient.fetchList(context, sb.toString(), userAccount.getCookie(), new PhotoJsonParser());
    }
}
