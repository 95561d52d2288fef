/*
 * Builds its view in code with no layout file and sets up the common action bar from BaseActivity.
 * The date listener closes the page on the first date picked.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * 选择出发日期：从今天起可选，点中一天即以 "inday"（yyyy-MM-dd）返回给调用页。
 */
public class CalendarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CalendarView calendarView = new CalendarView(this);
		// 初始选中今天，今天以前的日子不能选
		calendarView.setMinDate(calendarView.getDate());
		setContentView(calendarView);
		initActionBar();
		actionbarTitle.setText("选择日期");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				Intent intent = new Intent();
				// CalendarView and GregorianCalendar both count months from 0, so month is passed
				// through unchanged. SimpleDateFormat pads both month and day, so month index 2
				// with day 5 gives the suffix -03-05.
				intent.putExtra("inday", new SimpleDateFormat("yyyy-MM-dd").format(
						new GregorianCalendar(year, month, dayOfMonth).getTime()));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end are paired under the same name in onResume and onPause so that
		// analytics records the time spent on the page.
		MobclickAgent.onPageStart("选择日期");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择日期");
		MobclickAgent.onPause(this);
	}
}
