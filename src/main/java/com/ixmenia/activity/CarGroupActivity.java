/*
 * Form for publishing a group charter trip, either one-way or return. Cities come from two city
 * screens and are re-read from preferences in onResume. Travel times come from a wheel picker
 * dialog, and the one-way radio button toggles the return-time row. Next validates the times and
 * posts the form to zxadd.do under request code 1001. On a zero status the activity shows a toast
 * and finishes; otherwise it shows the server's reason. Umeng tracks the page between onResume and
 * onPause.
 */
package com.ixmenia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;
import com.ixmenia.widget.LoadingDialog;
import com.ixmenia.widget.time.JudgeDate;
import com.ixmenia.widget.time.ScreenInfo;
import com.ixmenia.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**<b>组团包车页面</b>
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class CarGroupActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_next;
	private TextView et_esc, et_go, from_city, to_city;
	private EditText from_site, to_site;
	private LoadingDialog loadDialog;
	// Full pattern with minutes. The date-only string from onClick does not match it, so showTimePicker
	// falls back to the current time.
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// Created once with the activity, so the picker seed date is always the day this screen was
	// opened.
	private Calendar calendar = Calendar.getInstance();
	private WheelMain wheelMain;
	private RadioButton shuang_rb, dan_rb;
	private LinearLayout layout_esc;
	// Safe in a field initializer because the inherited app field is set by BaseActivity's
	// initializer, which runs before this class's initializers.
	private SharedPreferences locationShp = app.getLocationPreference();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_car);
		// Must run before initDate, which uses actionbarTitle, leftParent and leftIV that
		// initActionBar(0) binds.
		initActionBar();
		initView();
		initDate();
		initListener();
	}

	/**
	 * <b>实例化布局</b>
	 */
	private void initView() {
		shuang_rb = (RadioButton) findViewById(R.id.shuang_rb);
		dan_rb = (RadioButton) findViewById(R.id.dan_rb);
		layout_esc = (LinearLayout) findViewById(R.id.layout_esc);
		et_esc = (TextView) findViewById(R.id.et_esc);
		et_go = (TextView) findViewById(R.id.et_go);
		from_city = (TextView) findViewById(R.id.from_city);
		to_city = (TextView) findViewById(R.id.to_city);
		from_site = (EditText) findViewById(R.id.from_site);
		to_site = (EditText) findViewById(R.id.to_site);
		bt_next = (Button) findViewById(R.id.bt_next);
		loadDialog = new LoadingDialog(this, R.style.loading_dialog);
	}

	/**
	 * <b>初始数据</b>
	 */
	private void initDate() {
		actionbarTitle.setText("包车组团");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		et_go.setOnClickListener(this);
		et_esc.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		from_city.setOnClickListener(this);
		to_city.setOnClickListener(this);
		//切换单双程入口
		dan_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					dan_rb.setTextColor(getResources().getColor(R.color.white));
					shuang_rb.setTextColor(getResources().getColor(
							R.color.text_dark_gray));
					layout_esc.setVisibility(View.GONE);
				} else {
					dan_rb.setTextColor(getResources().getColor(
							R.color.text_dark_gray));
					shuang_rb.setTextColor(getResources().getColor(
							R.color.white));
					layout_esc.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:// 下一步按钮
			initNext();
			break;
		case R.id.from_city:// 选择城市
			startActivity(new Intent(this, CityActivity.class));
			break;
		case R.id.to_city:
			startActivity(new Intent(this, CityActivity2.class));
			break;
		case R.id.et_go:// 时间选择
			// Builds an unpadded date string; Calendar.MONTH is 0-based, so March gives 2 and the
			// string holds 3.
			showTimePicker(et_go, calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case R.id.et_esc:// 返回时间选择
			showTimePicker(et_esc, calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH));
			break;

		default:
			break;
		}
	}

	/**
	 * <b>时间选择控件</b>
	 * 
	 * @param textview
	 * @param content
	 */
	private void showTimePicker(final TextView textview, String content) {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// A local Calendar shadows the field, so the picker is seeded fresh on each open.
		if (JudgeDate.isDate(content, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(content));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Month is passed still 0-based, taken directly from Calendar.MONTH.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, h, m);
		new AlertDialog.Builder(this, R.style.Theme_Transparent).setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// wheelMain is replaced on every open, so the button reads the picker in
						// the dialog that is currently showing.
						textview.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * <b>点击下一步判断</b>
	 */
	private void initNext() {
		// All fields are read before the branch; a one-way request leaves out rtimer even if the
		// return field has text.
		String fromCity = from_city.getText().toString().trim();
		String toCity = to_city.getText().toString().trim();
		String fromSite = from_site.getText().toString().trim();
		String toSite = to_site.getText().toString().trim();
		String timer = et_go.getText().toString().trim();
		String rtimer = et_esc.getText().toString().trim();
		if (dan_rb.isChecked()) {
			// Only the departure time is required in this branch; cities and sites are sent as
			// they are.
			if (StringUtils.isEmpty(et_go.getText().toString())) {
				UIHelper.showToastShort(app, "出发时间不能为空");
			} else {
				loadDialog.show();
				String requestURL = AppConfig.URL_Prefix + "zxadd.do?";
				StringRequest request = new StringRequest(
						Request.Method.POST, requestURL,
						listener);
				request.putParams("uid", TokenUtils.getUser().getUid());
				request.putParams("from_city", fromCity);
				request.putParams("to_city", toCity);
				request.putParams("from_site", fromSite);
				request.putParams("to_site", toSite);
				// Appends ":00" as seconds after the picked time text.
				request.putParams("timer", timer + ":00");
				app.addRequestQueue(1001, request, listener);
			}
		} else {
			if (StringUtils.isEmpty(et_go.getText().toString())) {
				UIHelper.showToastShort(app, "出发时间不能为空");
			} else if (StringUtils.isEmpty(et_esc.getText().toString())) {
				UIHelper.showToastShort(app, "返回时间不能为空");
			} else {
				loadDialog.show();
				String requestURL = AppConfig.URL_Prefix + "zxadd.do?";
				StringRequest request = new StringRequest(
						Request.Method.POST, requestURL,
						listener);
				request.putParams("uid", TokenUtils.getUser().getUid());
				request.putParams("from_city", fromCity);
				request.putParams("to_city", toCity);
				request.putParams("from_site", fromSite);
				request.putParams("to_site", toSite);
				request.putParams("timer", timer + ":00");
				request.putParams("rtimer", rtimer + ":00");
				app.addRequestQueue(1001, request, listener);
			}
		}
	}

	// Both outcomes dismiss the loading dialog opened in initNext; a zero status means success and
	// closes the form.
	RequestListener<String> listener = new RequestListener<String>() {
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				loadDialog.dismiss();
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				String reason = resultObj.getString("reason");
				if (status == 0) {
					UIHelper.showToastShort(app, "发布成功");
					finish();
				} else {
					UIHelper.showToastShort(app, reason);
				}
				break;
			}
		}

		protected void onError(int what, int code, String message) {
			loadDialog.dismiss();
			UIHelper.showToastShort(app, "网络不给力啊！");
		}
	};
	@Override
	protected void onResume() {
		// Re-read on every resume so a city picked on another screen shows on return; the default
		// is Hangzhou, and the 市 suffix is stripped, so "杭州市" shows as "杭州".
		from_city.setText(locationShp.getString(
				"WOXINGD_CURRENT_CITY", "杭州").replace("市", ""));
		// With nothing stored, the destination label is blank.
		to_city.setText(SPUtil.get("WOXINGD_CURRENT_CITY2", "")
				+ "");
		super.onResume();
		// The page name matches the onPageEnd call in onPause, so Umeng pairs the two.
		MobclickAgent.onPageStart("组团包车");  
		MobclickAgent.onResume(this);   	
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组团包车"); 
		MobclickAgent.onPause(this);
	}
}
