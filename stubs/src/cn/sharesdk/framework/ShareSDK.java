/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the platforms (Wechat, WechatMoments, QQ, ShortMessage) by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

	/**
	 * Does nothing here, whereas the real ShareSDK.initSDK sets the SDK up with the app key before
	 * any platform is used.
	 */
	public static void initSDK(Context context, String appKey) {
	}

	// 平台配置（appkey 等）无需保存
	public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name))
			return new Wechat(context);
		if (WechatMoments.NAME.equals(name))
			return new WechatMoments(context);
		if (QQ.NAME.equals(name))
			return new QQ(context);
		if (ShortMessage.NAME.equals(name))
			return new ShortMessage(context);
		return null;
	}

	// 统计事件，无需处理
	public static void logDemoEvent(int event, Platform platform) {
	}
}
