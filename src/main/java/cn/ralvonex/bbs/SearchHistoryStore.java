/*
 * Stores a list of strings as a single '|'-terminated string in SharedPreferences and reads it
 * back into a list.
 */
package cn.ralvonex.bbs;

import android.content.SharedPreferences;

import cn.ralvonex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryStore {
    public static SharedPreferences.Editor saveList(SharedPreferences.Editor editor, String key,
            List list) {

        if (list != null) {
            Object[] arr = list.toArray();
            String history = "";
            int length = arr.length;
            for (int i = 0; i < length; i++) {
                // Each entry is followed by '|', so [a, b] is saved as "a|b|". A null list writes
                // nothing and returns the editor unchanged.
                history += arr[i].toString();
                history += "|";
            }
            editor.putString(key, history);
        }
        return editor;
    }

    public static List loadList(SharedPreferences preferences, String key, List list) {
        String history = preferences.getString(key, "");
        if (!StringUtils.isEmpty(history)) {
            // Splitting "a|b|" gives a and b, and empty pieces are skipped. Entries are added only
            // when list is null; a list that is passed in comes back as it was, and so does any
            // list when nothing is stored.
            String[] arr = history.split("\\|");
            if (null == list) {
                list = new ArrayList<String>();
                for (String acr : arr) {
                    if (!StringUtils.isEmpty(acr)) {
                        list.add(acr);
                    }
                }
            }
        }
        return list;
    }
}
