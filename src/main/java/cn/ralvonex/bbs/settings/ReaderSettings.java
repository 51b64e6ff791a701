/*
 * Reader preferences kept in memory. onValueChanged receives key/value strings, passes them to the
 * base settings first, then updates the field whose key matches. The getters return the current
 * values, which start at the field initialisers' defaults.
 */
package cn.ralvonex.bbs.settings;

import cn.ralvonex.app.BaseSettings;
import cn.ralvonex.bbs.account.SessionHolder;
import cn.ralvonex.setting.ImageMode;

public class ReaderSettings extends BaseSettings
        implements SessionHolder {
    private boolean filterArticle = false;
    private boolean volumeKeyScroll = true;
    private String fontSize = "NORMAL";
    private boolean clickScroll = false;
    private ImageMode viewPicMode = ImageMode.AUTO;

    public final void setFontSize(final String fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public final void onValueChanged(final String key, final String value) {
        super.onValueChanged(key, value);
        // Boolean.valueOf(String) is true only for "true" in any letter case, so any other text,
        // or null, turns the option off. The key is compared with key.equals, so it must not be
        // null.
        if (key.equals("filter_article")) {
            filterArticle = Boolean.valueOf(value);
        }
        if (key.equals("volumekey_scroll")) {
            volumeKeyScroll = Boolean.valueOf(value);
        }
        if (key.equals("font_size")) {
            fontSize = value;
        }
        if (key.equals("clickscroll")) {
            clickScroll = Boolean.valueOf(value);
        }
        if (key.equals("viewpic")) {
            viewPicMode = ImageMode.parse(value);
        }
    }

    public final boolean isFilterArticle() {
        return filterArticle;
    }

    public final boolean isVolumeKeyScroll() {
        return volumeKeyScroll;
    }

    public final String getFontSize() {
        return fontSize;
    }

    public final boolean isClickScroll() {
        return clickScroll;
    }

    @Override
    public final ImageMode getViewPicMode() {
        return viewPicMode;
    }
}
