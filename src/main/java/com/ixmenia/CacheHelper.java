/*
 * Typed wrapper over AppContext's object files. T is cast to Serializable on save, and on read the
 * callback runs synchronously, and only when a readable object exists.
 */
package com.ixmenia;

import java.io.Serializable;

/**
 * 列表数据缓存：写入 files 目录，读取后即在调用的线程回调
 */
public class CacheHelper<T> {

	public interface CacheListener<T> {
		void onRead(T t);
	}

	public boolean saveObject(String key, T t) {
		return AppContext.getInstance().saveObject(key, (Serializable) t);
	}

	/**
	 * 读取缓存，有数据时立即回调 onRead，所以缓存先显示，之后到的网络回复再替换它
	 */
	@SuppressWarnings("unchecked")
	public void openObject(final String key, final CacheListener<T> listener) {
		T t = (T) AppContext.getInstance().readObject(key);
		if (t != null)
			listener.onRead(t);
	}
}
