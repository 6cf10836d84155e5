/*
 * Stores up to ten search keywords as one comma-joined string under a single SharedPreferences
 * key, oldest first, and returns them as a list, newest first. add and delect both read the list
 * through get, change it and then write it back reversed. Because of this, the stored order and
 * the list order stay opposite to each other.
 */
package la.meizhi.app.gogal.activity.search;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.utils.SharedPreferencesUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 搜索历史记录类
 */

public class SearchHistoryRecords {


    private static final String KEY = "HISTORY_RECORDS"; // sp key
    /**
     * Upper limit on stored entries. Adding to a full list drops the oldest entry.
     */
    private static int saveCount = 10; // 保存的搜索记录取前多少条

    /**
     * 添加历史记录
     *
     * @param context
     * @param value
     */
    public static void add(Context context, String value) {
        // The new value is passed as the default, so when nothing is stored the list holds just
        // that keyword, and it is saved on its own.
        List<String> list = get(context, value);
        if (ValidateHelper.isEmptyCollection(list)) {
            SharedPreferencesUtils.put(context, KEY, value);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(value)) {
                    list.remove(i);
                }
            }
            // At ten entries the last one, which is the oldest, is removed before the new keyword
            // goes first, so the count stays at ten.
            if (list.size() >= saveCount)
                list.remove(list.size() - 1);
            list.add(0, value);

            StringBuffer buffer = new StringBuffer();
            // The string is written from the end of the list, so storage runs from oldest to
            // newest: the list [c, b, a] is saved as "a,b,c".
            for (int i = list.size() - 1; i >= 0; i--) {
                if (i == list.size() - 1) {
                    buffer.append(list.get(i));
                } else {
                    buffer.append("," + list.get(i));
                }
            }
            SharedPreferencesUtils.put(context, KEY, buffer.toString());
        }
    }

    /**
     * 获取历史记录
     *
     * @param context
     * @param defaultValue
     * @return
     */
    public static List<String> get(Context context, String defaultValue) {
        // Empty pieces are skipped, so the empty default gives an empty list. Each piece is
        // inserted at the front, which reverses the stored order: "a,b,c" becomes [c, b, a].
        String[] history = SharedPreferencesUtils.get(context, KEY, defaultValue).toString().split(",");
        List<String> list = new ArrayList<>();
        if (history.length > 0) {
            for (int i = 0; i < history.length; i++) {
                if (!TextUtils.isEmpty(history[i])) {
                    list.add(0, history[i]);
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 清空所有记录
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferencesUtils.clear(context);
    }

    /**
     * 删除单个历史记录
     *
     * @param context
     * @param position
     */
    public static void delect(Context context, int position) {
        List<String> list = get(context, "");
        // position counts in the newest-first order that get returns, so 0 removes the latest
        // search.
        if (position >= list.size())
            throw new IndexOutOfBoundsException("要删除的位置大于历史记录中的总数！");
        if (position < 0)
            throw new IndexOutOfBoundsException("要删除的位置不能为负数！");
        list.remove(position);
        // The list is saved back oldest first, in the same layout that add uses.
        StringBuffer buffer = new StringBuffer();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i == list.size() - 1) {
                buffer.append(list.get(i));
            } else {
                buffer.append("," + list.get(i));
            }
        }
        SharedPreferencesUtils.put(context, KEY, buffer.toString());
    }


}
