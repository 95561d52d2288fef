/*
 * Keeps every registered activity in one static list; exit finishes them in registration order,
 * empties the list and requests garbage collection.
 */
package com.ixmenia.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序退出辅助工具类
 */
public class ExitUtil
{
    private static List<Activity> all_list = new ArrayList<Activity>();

    private static ExitUtil exitUtil;

    /**
     * Created lazily on the first call; the list is static, so every instance shares it.
     */
    public static ExitUtil getInstance()
    {
        if (exitUtil == null)
            exitUtil = new ExitUtil();
        return exitUtil;
    }

    public void addActivity(Activity activity)
    {
        all_list.add(activity);
    }

    public void exit()
    {
        for (Activity activity : all_list)
        {
            activity.finish();
        }
        all_list.clear();
        System.gc();
    }
}
