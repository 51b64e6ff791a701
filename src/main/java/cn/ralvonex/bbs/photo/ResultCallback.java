package cn.ralvonex.bbs.photo;

import cn.ralvonex.model.AppVersion;

/**
 * Implementations must handle null, which signals an error.
 */
public interface ResultCallback {

    /**
     * most recent version或者is null (meaning an error occured).
     * 
     * @param lastestVersion
     *            最后版本
     */
    void onResult(AppVersion lastestVersion);
}
