/*
 * Null-safe emptiness checks for any List. null counts as empty, so the two methods always return
 * opposite results.
 */
package app.util3;

import java.util.List;

/**
 * ListUtils - 列表判空工具
 */
public abstract class ListUtils {

    /**
     * 判断列表是否为空
     */
    public static boolean isListEmpty(final List list) {
        return null == list || list.isEmpty();
    }

    /**
     * 判断列表是否不为空
     */
    public static boolean isListNotEmpty(final List list) {
        return null != list && !list.isEmpty();
    }
}
