/*
 * Answers whether a list is empty through ValidateHelper.isEmptyCollection, which decides how null
 * is treated.
 */
package la.meizhi.app.util;

import java.util.List;

import la.meizhi.app.utils.ValidateHelper;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return ValidateHelper.isEmptyCollection(list);
    }
}
