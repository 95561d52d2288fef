/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform: nothing is sent. share() reports to the listener on
 * the main thread: complete when the params hold a title, text or url (else error); the system property
 * share.result=error|cancel makes it report that outcome instead.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams sp) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				String result = System.getProperty("share.result", "");
				if ("cancel".equals(result))
					listener.onCancel(Platform.this, ACTION_SHARE);
				else if ("error".equals(result) || TextUtils.isEmpty(sp.title) && TextUtils.isEmpty(sp.text) && TextUtils.isEmpty(sp.url))
					listener.onError(Platform.this, ACTION_SHARE, new IllegalStateException("share failed: " + name));
				else
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	// 各平台 ShareParams 的基类
	public static class ShareParams {
		int shareType;
		String title, text, imageUrl, url, titleUrl, address;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
