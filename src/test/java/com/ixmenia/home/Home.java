package com.ixmenia.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixmenia.bean.Route;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the home tests share. */
class Home {

	static final String MOBILE = "13800000004";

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
}
