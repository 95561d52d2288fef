package com.ixmenia.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.api.yibu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixmenia.activity.MainFragmentActivity;
import com.ixmenia.bean.Custormer;
import com.ixmenia.bean.Route;
import com.ixmenia.common.SPUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import host.Host;
import stubserver.Api;

/** The booking user's way through the app; intents and results pass as parceled copies, as the system passes them. */
class Flow {

	static final String PHONE = "13800000006", UID = "6";

	/** Tomorrow's 07:00 trip on line 1 (杭州 → 上海, 60 a seat), as the app formats a trip's time. */
	static final String TRIP = LocalDate.now().plusDays(1) + " 07:00";

	private static final List<Intent> requests = new ArrayList<Intent>();

	/** A copy of the stand-in's record in list key whose field has the value, or null. */
	static JSONObject stored(String key, String field, String value) throws Exception {
		Api api = Host.server().getApi();
		synchronized (api) {
			for (Object o : api.d.getJSONArray(key)) {
				if (((JSONObject) o).getString(field).equals(value)) {
					return (JSONObject) ((JSONObject) o).clone();
				}
			}
		}
		return null;
	}

	static Intent copy(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Starts the activity that from asked for last. */
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		requests.add(intent);
		return Host.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), copy(intent));
	}

	/** Hands the result of the finished child to the caller that started it for a result. */
	static void back(Activity child, Activity caller) {
		Intent request = null;
		for (Intent r : requests) {
			request = r.getComponent().getClassName().equals(child.getClass().getName()) ? r : request;
		}
		Intent result = shadowOf(child).getResultIntent();
		shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), result == null ? null : copy(result));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The row of the screen's list whose item matches, once the list has it, scrolled into view. */
	static View row(Activity activity, Predicate<Object> which) throws Exception {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_information)).getRefreshableView();
		int[] at = { -1 };
		Host.waitFor(() -> {
			for (int i = 0; i < list.getCount(); i++) {
				at[0] = list.getItemAtPosition(i) != null && which.test(list.getItemAtPosition(i)) ? i : at[0];
			}
			return at[0] >= 0;
		});
		list.setSelection(at[0]);
		Host.waitFor(() -> !list.isLayoutRequested() && at[0] >= list.getFirstVisiblePosition() && at[0] <= list.getLastVisiblePosition());
		return list.getChildAt(at[0] - list.getFirstVisiblePosition());
	}

	static View passenger(Activity activity, String name) throws Exception {
		return row(activity, c -> ((Custormer) c).getName().equals(name));
	}

	static boolean ticked(View row) {
		return ((CheckBox) row.findViewById(R.id.checkBox1)).isChecked();
	}

	/** Logged in, from the main screen: 专线, then the row of the trip on the first tab; the route detail once its line is in. */
	static Activity route() throws Exception {
		Host.login(PHONE);
		SPUtil.put("WOXINGD_CURRENT_CITY", "杭州");
		Activity main = Host.launch(MainFragmentActivity.class, new Intent());
		main.findViewById(R.id.zx_car).performClick();
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity lines = next(main);
		View row = row(lines, r -> ((Route) r).getPid() == 1 && ((Route) r).getTimer3().equals(TRIP));
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		Activity route = next(lines);
		Host.waitFor(() -> text(route, R.id.tv_start).length() > 0 && text(route, R.id.tv_tpsm2).length() > 0);
		return route;
	}

	/** 选择乘客 from the route detail: ticks the named passengers, 确定, back on the route once its price is in. */
	static void choose(Activity route, String... names) throws Exception {
		String price = text(route, R.id.tv_money3);
		route.findViewById(R.id.iv_choice).performClick();
		Activity choice = next(route);
		for (String name : names) {
			passenger(choice, name).findViewById(R.id.layout).performClick();
		}
		choice.findViewById(R.id.bt_next).performClick();
		back(choice, route);
		Host.waitFor(() -> !text(route, R.id.tv_money3).equals(price));
	}
}
