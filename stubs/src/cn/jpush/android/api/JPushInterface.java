/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): no push service; the registration id
 * is a random id made once per install and kept in SharedPreferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	// 注册id 在 getRegistrationID 第一次调用时生成
	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
		String rid = sp.getString("registration_id", null);
		if (rid == null) {
			rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString("registration_id", rid).commit();
		}
		return rid;
	}

	// 统计用，无需处理
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
