/*
 * Helpers for lists kept in ascending order by a comparator: one inserts an element only if no
 * equal element exists, the other throws unless the order is strictly increasing.
 */
package la.meizhi.app.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Algorithms {
    public static <K> boolean add2SortedList(List<K> list, K data, Comparator<K> cmp) {
        int idx = Collections.binarySearch(list, data, cmp);
        if (idx < 0) {
            // binarySearch returns minus the insertion point minus one when the element is absent;
            // for example -3 gives index 2, which keeps the list sorted. A list that is not
            // already sorted by cmp gives an undefined position.
            int newIndex = -idx - 1;
            list.add(newIndex, data);
            return true;
        }

        return false;
    }

    public static <K> void checkSortList(List<? extends K> list, Comparator<? super K> cmp) {
        K prevKey = null;
        for (K key : list) {
            // Equal neighbours also throw, so duplicates count as a failure; a null element
            // becomes prevKey, so the pair that follows it is not compared.
            if (prevKey != null && cmp.compare(prevKey, key) >= 0) {
                throw new IllegalAccessError("sort list failed");
            } else {
                prevKey = key;
            }
        }
    }
}
