package cn.ralvonex.config;

import cn.ralvonex.setting.Orientation;

/**
 * The settings object as ConfigStore fills it and the activities read their orientation from it.
 */
public interface AppConfig {

    Orientation getOrientation();

    /**
     * Applies one stored name/value pair.
     */
    void setValue(String name, String value);
}
