package com.ixmenia.charter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.api.yibu.R;
import com.ixmenia.widget.time.WheelView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import host.Host;

/** What the charter tests share: the app from its launcher, rows of a list by what they show, the time picker. */
class Charter {

	static final String MOBILE = "13800000002", FRESH = "13800000008";
	/** Next year: times picked in it lie ahead whenever the tests run. */
	static final int YEAR = LocalDate.now().getYear() + 1;

	/** Logged in as mobile, the main screen after a first launch tapped past the splash. */
	static Activity main(String mobile) throws Exception {
		Host.login(mobile);
		return Host.main();
	}

	/** The group trip list (拼团出行), opened from the home tab's ct_car, with its first reply shown. */
	static Activity groupTrips(Activity main) throws Exception {
		main.findViewById(R.id.ct_car).performClick();
		Activity zx = Host.next(main);
		ListView list = Host.list(zx);
		Host.waitFor(() -> list.getChildCount() > 1);
		return zx;
	}

	/** The row of the list that shows text, scrolled to as a user does. */
	static View row(ListView list, String text) {
		for (int top = -1; top < list.getCount(); top++) {
			if (top >= 0) {
				list.setSelection(top);
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < list.getChildCount(); i++) {
				if (Host.shown(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** What all rows of the list show, those scrolled out of sight too. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			out.addAll(Host.shown(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** Taps the row of the list that shows text. */
	static void tapRow(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static final int[] WHEELS = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.month }, FIRST = { 1990, 1, 1, 0, 0, 1 };

	/** Taps the time field, turns the picker's wheels (year, month, day, hour, minute, then month again if given), confirms: the text shown. */
	static String pickTime(Activity activity, int field, int... time) {
		activity.findViewById(field).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < time.length; i++) {
			((WheelView) picker.findViewById(WHEELS[i])).setCurrentItem(time[i] - FIRST[i]);
		}
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Host.shown(activity.findViewById(field)).get(0);
	}
}
