/*
 * Process-wide registry of open activities, kept in a Stack and created on the first getManagement
 * call. Each call adds or removes one entry, so an activity added twice needs two removals.
 */
package com.ixmenia.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * 活动界面管理：BaseActivity 创建时加入，销毁时移除
 */
public class ActivitysManagement {

	private static ActivitysManagement management;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ActivitysManagement getManagement() {
		if (management == null)
			management = new ActivitysManagement();
		return management;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 移出管理；仍在运行的一并结束（onDestroy 里调用时已销毁，只移出）
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing() && !activity.isDestroyed())
			activity.finish();
	}
}
