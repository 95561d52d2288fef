package com.ixmenia;

import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

/**
 * 列表数据缓存：写入 files 目录，后台读取后在主线程回调
 */
public class CacheHelper<T> {

	public interface CacheListener<T> {
		void onRead(T t);
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public boolean saveObject(String key, T t) {
		return AppContext.getInstance().saveObject(key, (Serializable) t);
	}

	/**
	 * 读取缓存，有数据时在主线程回调 onRead
	 */
	public void openObject(final String key, final CacheListener<T> listener) {
		new Thread() {
			@Override
			public void run() {
				@SuppressWarnings("unchecked")
				final T t = (T) AppContext.getInstance().readObject(key);
				if (t == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onRead(t);
					}
				});
			}
		}.start();
	}
}
