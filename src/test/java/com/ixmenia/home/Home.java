package com.ixmenia.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.api.yibu.R;
import com.ixmenia.Welcom;
import com.ixmenia.activity.MainFragmentActivity;
import com.ixmenia.bean.Route;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import host.Host;

/** What the home tests share. */
class Home {

	static final String MOBILE = "13800000004";

	/** The app from its launcher, tapped past the splash: the main screen. */
	static MainFragmentActivity main() throws Exception {
		Welcom welcom = Host.launch(Welcom.class, new Intent());
		welcom.findViewById(R.id.imageView).performClick();
		return (MainFragmentActivity) next(welcom);
	}

	/** Starts the screen from asked for last, its intent parceled as the system passes it. */
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Host.launch(Class.forName(copy.getComponent().getClassName()).asSubclass(Activity.class), copy);
	}

	static Activity awaitNext(Activity from) throws Exception {
		Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** The screen comes back to the front, as when the one above it closes. */
	static void back(Activity activity) {
		Instrumentation in = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		in.callActivityOnPause(activity);
		in.callActivityOnStop(activity);
		in.callActivityOnRestart(activity);
		in.callActivityOnStart(activity);
		in.callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	static void tap(ListView list, Object item) {
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
			}
		}
	}

	static String url(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The routes of a list, or of a reply, as "yyyy-MM-dd HH:mm to_city". */
	static List<String> routes(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Route) {
				out.add(((Route) list.getItemAtPosition(i)).getTimer3() + " " + ((Route) list.getItemAtPosition(i)).getTo_city());
			}
		}
		return out;
	}

	static List<String> routes(JSONObject reply) {
		List<String> out = new ArrayList<String>();
		for (Object o : reply.getJSONArray("lists")) {
			out.add(((JSONObject) o).getString("timer").substring(0, 16) + " " + ((JSONObject) o).getString("to_city"));
		}
		return out;
	}

	/** A field of a screen, e.g. the one holding what it shows in a popup. */
	static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (ReflectiveOperationException e) {
			}
		}
		throw new AssertionError("no field " + name);
	}
}
