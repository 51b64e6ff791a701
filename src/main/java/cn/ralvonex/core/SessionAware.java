package cn.ralvonex.core;

import cn.ralvonex.setting.ImageMode;

/**
 * Settings that choose how pictures are shown.
 */
public interface SessionAware {

    ImageMode getViewPicMode();
}
