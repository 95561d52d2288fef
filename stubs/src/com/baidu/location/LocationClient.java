/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. The fix comes from system properties
 * location.city, location.lat, location.lng, location.addr (default: Xiamen), and reaches the listeners on the
 * main thread after start() and requestLocation().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started, pending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	// 已有一次定位在途时不重复
	public void requestLocation() {
		if (started && !pending) {
			pending = true;
			handler.post(deliver);
		}
	}

	/**
	 * Gives one fix for each start or requestLocation and ignores the option's scan span and
	 * coordinate type, whereas the real client converts to that coordinate type and keeps locating
	 * at that span when it is 1000 ms or more.
	 */
	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			pending = false;
			BDLocation location = new BDLocation(System.getProperty("location.city", "厦门市"),
					Double.parseDouble(System.getProperty("location.lat", "24.485652")),
					Double.parseDouble(System.getProperty("location.lng", "118.096435")),
					"all".equals(option.addrType) ? System.getProperty("location.addr", "福建省厦门市思明区") : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
		}
	};
}
