/*
 * Application subclass that starts the image loader, the Volley request queue and JPush when the
 * process starts, then acts as a process-wide singleton for them. Other code reaches it through
 * getInstance, which returns null until onCreate has run. Requests go through addRequestQueue,
 * which sets each request's what code, cache choice and tag before queueing it. saveObject,
 * readObject and removeObject serialize objects into private files named by key, and all three
 * lock on the instance monitor.
 */
package com.ixmenia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixmenia.common.volley.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 全局应用程序类：网络请求队列、对象缓存、定位偏好
 */
public class AppContext extends Application {

	private static AppContext instance;
	private RequestQueue requestQueue;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This is assigned first so that anything onCreate starts can already call getInstance.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// addRequestQueue depends on this queue, so a request added before onCreate would reach a
		// null queue.
		requestQueue = Volley.newRequestQueue(this);
		// 推送：注册id 报给 active.do
		JPushInterface.setDebugMode(isDebugMode());
		JPushInterface.init(this);
		AppConfig.registrationid = JPushInterface.getRegistrationID(this);
		Welcom.init();
	}

	/**
	 * 加入请求队列，what 原样回到 RequestListener
	 */
	public void addRequestQueue(int what, StringRequest request, Object tag) {
		// This overload always uses the Volley cache.
		addRequestQueue(what, request, true, tag);
	}

	/**
	 * @param shouldCache 是否使用 Volley 缓存
	 */
	public void addRequestQueue(int what, StringRequest request, boolean shouldCache, Object tag) {
		request.setWhat(what);
		request.setShouldCache(shouldCache);
		// With the tag, Volley's RequestQueue.cancelAll(tag) can drop all of one page's requests
		// together.
		request.setTag(tag);
		requestQueue.add(request);
	}

	/** 定位及城市信息 */
	public SharedPreferences getLocationPreference() {
		return getSharedPreferences("location", Context.MODE_PRIVATE);
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public boolean isDebugMode() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 序列化对象到 files 目录
	 */
	public synchronized boolean saveObject(String key, Serializable ser) {
		ObjectOutputStream oos = null;
		try {
			// openFileOutput in private mode replaces any earlier file saved under the same key.
			oos = new ObjectOutputStream(openFileOutput(key, MODE_PRIVATE));
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取序列化对象，没有或读不出时返回 null
	 */
	public synchronized Serializable readObject(String key) {
		// Checking first means a key that was never saved returns null without an exception being
		// thrown and logged.
		if (!new File(getFilesDir(), key).exists())
			return null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(openFileInput(key));
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// 类结构变了等读不出的缓存直接删掉
			deleteFile(key);
			return null;
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (Exception e) {
			}
		}
	}

	public synchronized boolean removeObject(String key) {
		return deleteFile(key);
	}
}
