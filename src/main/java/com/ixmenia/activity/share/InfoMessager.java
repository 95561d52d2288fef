/*
 * Shows toast messages from any thread by posting the work to the main looper, where one shared
 * Toast is reused under a lock. The first call creates the toast at the bottom of the screen;
 * later calls change its text and duration and show it again.
 */
package com.ixmenia.activity.share;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示条辅助工具类
 */
public class InfoMessager {

    private static Handler handler = new Handler(Looper.getMainLooper());

    private static Toast toast = null;

    private static Object synObj = new Object();

    private static int sysVersion = Build.VERSION.SDK_INT;

    public static void showMessage(Context act, String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context act, int msg) {
        showMessage(act, act.getResources().getString(msg),
                Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final String msg,
                                   final int len) {
        // Callers on any thread end up here, so the toast is only ever touched on the main thread,
        // in posting order.
        handler.post(new Runnable() {

            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        // On API levels up to Ice Cream Sandwich, the old toast is cancelled
                        // before it is reused.
                        if (sysVersion <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            toast.cancel();
                        }

                        toast.setText(msg);
                        toast.setDuration(len);

                    } else {
                        // Only the first call's Context builds the toast; the contexts passed in
                        // later calls are ignored.
                        toast = Toast.makeText(act, msg, len);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                    }

                    toast.show();

                }
            }
        });
    }

}
