/*
 * Flags calls within 500 ms of the last accepted call; flagged calls don't move that mark.
 */
package com.ixmenia.common;

public class ButtonUtil
{
    private static long lastClickTime;

    public static boolean isFastDoubleClick()
    {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500)
        {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
