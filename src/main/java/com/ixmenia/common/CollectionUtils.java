/*
 * Null-safe emptiness checks: each overload returns true only for a non-null array, list or map
 * holding at least one element.
 */
package com.ixmenia.common;

import java.util.List;
import java.util.Map;

/**
 * 集合辅助类
 */
public class CollectionUtils
{
    public static boolean isNonempty(Object[] array)
    {
        return (array != null && array.length != 0);
    }

    public static boolean isNonempty(List<?> list)
    {
        return (list != null && list.size() != 0);
    }

    public static boolean isNonempty(Map<?, ?> map)
    {
        return (map != null && map.size() != 0);
    }
}
