/*
 * Lets an object hand its MiniUpbarLinearLayout to callers that need it.
 */
package cn.ralvonex.bbs.photo;

import cn.ralvonex.bbs.view.MiniUpbarLinearLayout;

public interface UpbarHost {
    MiniUpbarLinearLayout getUpbar();
}
