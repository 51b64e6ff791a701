/*
 * A setting picked from a list. keys and values are parallel arrays, selectedKey holds the chosen
 * key, and the label is the value at that key's position. keys must be set before selectKeyAt,
 * getSelectedLabel or findSelectedIndex is called.
 */
package cn.ralvonex.bbs.model;

import cn.ralvonex.setting.SettingItem;

public final class ChoiceSetting extends SettingItem {
    private String selectedKey;
    private String[] keys;
    private String[] values;
    /**
     * Stored separately: selectKeyAt does not change it, so it holds only what setIndex last set.
     */
    private int      index;

    public ChoiceSetting() {
    }

    public ChoiceSetting(String title, int id) {
        super(title, id);
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(final int index) {
        this.index = index;
    }

    public final void setSelectedKey(final String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public final void setValues(final String[] values) {
        this.values = values;
    }

    public final String getSelectedKey() {
        return selectedKey;
    }

    public final void selectKeyAt(final int pos) {
        selectedKey = keys[pos];
    }

    public final void setKeys(final String[] keys) {
        this.keys = keys;
    }

    public final String[] getValues() {
        return values;
    }

    /**
     * Compares with keys[i].equals, so a null selectedKey finds nothing and returns null, and no
     * key may be null. Example: keys {"a","b"}, values {"A","B"} and selected key "b" give "B".
     */
    public final String getSelectedLabel() {
        String result = null;
        String key = selectedKey;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                result = values[i];
                break;
            }
        }
        return result;
    }

    /**
     * Same scan as getSelectedLabel, but returns the position, or -1 when no key matches.
     */
    public final int findSelectedIndex() {
        int result = -1;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(selectedKey)) {
                result = i;
                break;
            }
        }
        return result;
    }
}
