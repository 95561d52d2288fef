/*
 * Holds process-wide settings and builds the header map sent with uploads and WebView loads: the
 * user's uid, the app's version name and a fixed platform value. AppContext.onCreate fills
 * registrationid at startup.
 */
package com.ixmenia;

import android.content.Context;

import com.ixmenia.common.Constants;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置
 */
public class AppConfig {

	/** 接口地址前缀 */
	public static String URL_Prefix = Constants.API_ROOT;

	/** 1 = 回到主页时强制显示首页 */
	public static int TYPE = 0;

	/** 推送注册id */
	public static String registrationid = "";

	/**
	 * 请求头（FinalHttp 上传、WebView 加载）
	 */
	public static Map<String, String> getMap(Context context) {
		// A new map is built on every call, so a caller can add entries without affecting other
		// requests.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", StringUtils.notNull(TokenUtils.getUser().getUid()));
		String version = "";
		try {
			// If the package lookup fails, the exception is ignored and version keeps its initial
			// value.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		map.put("version", StringUtils.notNull(version));
		map.put("platform", "android");
		return map;
	}
}
