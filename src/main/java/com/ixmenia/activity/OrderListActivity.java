/*
 * Lists long-distance routes between two cities for one chosen day, lets the user step the day,
 * pick it from a calendar, and press a button that dials a service phone. onCreate builds the
 * views, listeners and adapter, reads the cities, shows cached routes and then requests
 * changtu.do; onResume reads the cities again and repeats the request. All three requests share
 * one listener that branches on the request code: 1001 is the route list, 1002 the needs.do post
 * and 1003 the sysconfig phone. The calendar, backTime and the TVdate label must move together,
 * because stepping, fetching and the back-step check each read a different one of them.
 */
package com.ixmenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.CacheHelper;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.OrderListAdapter;
import com.ixmenia.bean.Route;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.common.DateUtil;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class OrderListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Button button;
	private Date date;
	/**
	 * Starts at the current moment and is the base that each day step adds to; onActivityResult
	 * moves it to the picked day.
	 */
	private Calendar calendar;
	private TextView TVpreviousDay;
	private TextView TVdate;
	private TextView TVnextDay;
	private OrderListAdapter adapter;
	/**
	 * Today's date as yyyy-MM-dd, set once in onCreate.
	 */
	private String time;
	/**
	 * The day being requested, as yyyy-MM-dd. changtu.do receives it with its dashes, while initBT
	 * strips them.
	 */
	private String backTime;
	private SimpleDateFormat format;
	/**
	 * Persists the last route list under the key "orderRouteList" so the next start can show it
	 * before the network answers.
	 */
	private CacheHelper<List<Route>> cacheHelper = new CacheHelper<List<Route>>();
	private List<Route> orderRouteList = new ArrayList<Route>();
	private PullRefreshTool pullRefreshTool;
	// 搜索
	private String city2;
	/**
	 * Origin city, sent as from_city. city2 is sent as to_city. Both are read from SPUtil with 杭州
	 * as the default.
	 */
	private String city;
	/**
	 * Fixed reference day that each step compares backTime against to pick the label.
	 */
	private String today;
	// 电话
	private String phone;
	/**
	 * 格式化日期
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyymmdd");

	/** 请求监听 */
	private RequestListener<String> listener = new RequestListener<String>() {
		// what is the code passed to addRequestQueue, which tells the three requests apart.
		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1002:
				JSONObject object = (JSONObject) JSON.parse(response);
				break;
			case 1001:
				// Each successful fetch replaces the list, writes it to the cache and stops the
				// pull-to-refresh spinner.
				orderRouteList = ParseUtils.parseRouteList(response);
				cacheHelper.saveObject("orderRouteList", orderRouteList);
				adapter.resetData(orderRouteList);
				pullRefreshTool.finishRefresh();
				break;
			case 1003:
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				// Status 0 means success. dics.k4 holds a JSON string that is parsed a second time
				// into Sysconfig. An empty k4 leaves phone null, so the button will not dial.
				int status = resultObj.getInteger("status");
				if (status == 0) {
					JSONObject dics = resultObj.getJSONObject("dics");
					String k4 = dics.getString("k4");
					if (TextUtils.isEmpty(k4)) {
						break;
					}
					Sysconfig sysconfig = JSON.parseObject(k4, Sysconfig.class);
					phone = sysconfig.getCfg_value();
					button.setText("需要其它班次  " + sysconfig.getCfg_value());
				}
				break;
			}
		}

		@Override
		protected void onError(int what, int code, String message) {
			// Errors only stop the spinner; the list keeps what it showed before.
			pullRefreshTool.finishRefresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		// date, time, backTime and today all start on the same day, so the first label and the
		// first fetch are for today.
		date = new Date();
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = Calendar.getInstance();
		time = format.format(date);
		backTime = time;
		today = time;
		// initView has to run first because it creates pullRefreshTool and the views that
		// initListener and initData use.
		initView();
		initListener();
		initData();

		// The cities must be read before ayncLoadNews builds its URL.
		initIntent();

		if (!CollectionUtils.isNonempty(orderRouteList)) {
			// Cached routes fill the list while the request runs. When offline, only the cache and
			// a toast appear.
			showCacheData();
			if (app.isNetworkConnected()) {
				pullRefreshTool.doPullRefreshing();
				ayncLoadNews(backTime);
			} else {
				UIHelper.showToastShort(app,
						getString(R.string.network_not_connected));
			}
		}
		initK4();
	}

	/**
	 * 显示城市
	 * */
	private void initIntent() {

		// Concatenating with "" turns the stored values into strings. city fills the first title
		// and city2 the second.
		city2 = "" + SPUtil.get("WOXINGD_CURRENT_CITY2", "杭州");
		city = "" + SPUtil.get("WOXINGD_CURRENT_CITY", "杭州");
		actionbarTitle.setText(city);
		actionbarTitle2.setText(city2);
	}

	private void initView() {
		initActionBar2();
		button = (Button) findViewById(R.id.button1);
		TVpreviousDay = (TextView) findViewById(R.id.tv1);
		TVdate = (TextView) findViewById(R.id.tv2);
		TVnextDay = (TextView) findViewById(R.id.tv3);
		PullToRefreshListView puListView = (PullToRefreshListView) findViewById(R.id.list_information);
		View nodataView = findViewById(R.id.nodata);
		if (pullRefreshTool == null) {
			pullRefreshTool = new PullRefreshTool(1);
		}
		pullRefreshTool.setPrimeViews(nodataView, puListView);

	}

	/** 获取服务电话 */
	private void initK4() {
		// Fetches the service phone under code 1003, independently of the route list.
		final String url = AppConfig.URL_Prefix + "sysconfig.do?";
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		
		app.addRequestQueue(1003, request, this);
	}
	
	private void initListener() {
		TVpreviousDay.setOnClickListener(this);
		TVdate.setOnClickListener(this);
		TVnextDay.setOnClickListener(this);
		button.setOnClickListener(this);
		((AbsListView) pullRefreshTool.getPullToRefreshAdapterViewBase()
				.getRefreshableView()).setOnItemClickListener(this);
		// A pull gesture reloads whichever day backTime currently holds.
		pullRefreshTool.setRefreshListener(new PullRefreshTool.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				ayncLoadNews(backTime);
			}
		});
		actionbarTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startCityActivity(OrderListActivity.this);
			}
		});
		actionbarTitle2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startCity2Activity(OrderListActivity.this);
			}
		});
	}

	private void initData() {

		TVpreviousDay.setText("＜ 前一天");
		TVnextDay.setText("后一天  ＞");
		TVdate.setText(time + " 今天");

		// The adapter wraps orderRouteList. Later responses swap its data through resetData
		// instead of building a new adapter.
		if (adapter == null)
			adapter = new OrderListAdapter(this, orderRouteList);
		pullRefreshTool.setAdapter(adapter);
	}

	private void ayncLoadNews(String backTime) {
		// The date keeps its dashes here, in the yyyy-MM-dd form, and both cities are URL-encoded.
		String url = AppConfig.URL_Prefix + "changtu.do?" + "&uid=1"
				+ "&from_city=" + URLEncoder.encode(StringUtils.notNull(city))
				+ "&to_city=" + URLEncoder.encode(StringUtils.notNull(city2))
				+ "&yyyymmdd=" + backTime;
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1001, request, this);
	}
	private void initBT()
	{
		// Posts the chosen cities, user id and day under code 1002.
		StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_Prefix + "needs.do?", listener);
		request.putParams("from_city", city);
		request.putParams("to_city", city2);
		request.putParams("uid", TokenUtils.getUser().getUid());
		// Turns yyyy-MM-dd into yyyyMMdd.
		request.putParams("yyyymmdd", backTime.replace("-", ""));
		app.addRequestQueue(1002, request, listener);	
	}

	private void showCacheData() {
		cacheHelper.openObject("orderRouteList",
				new CacheHelper.CacheListener<List<Route>>() {
					@Override
					public void onRead(List<Route> route) {
						adapter.resetData(route);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A user with an empty uid is sent to login and no route opens.
		if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
			UIHelper.showToastShort(app, "请登录");
			UIHelper.startLoginActivity(this);
			return;
		}
		Route route = (Route) parent.getItemAtPosition(position);
		if (route != null) {
			UIHelper.startRotuteActivity(this, route);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			previousDay();
			break;
		case R.id.tv3:
			nextDay();
			break;
		case R.id.tv2:
			UIHelper.startCalendarActivity(this);
			break;
		case R.id.button1:
			// The button both posts the needs request and, when a phone is known, places the call.
			initBT();
			// ACTION_CALL dials at once instead of opening the dialer, and it needs the CALL_PHONE
			// permission.
			// Without the service phone (sysconfig.do not answered yet) nothing is dialled.
			if (phone != null) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 天数-1    ＜ 前一天
	 * */
	private void previousDay() {
		// 如果时间小于系统时间则不能选择
		boolean flag = false;
		// parse reads only the leading date and ignores a suffix such as " 今天". Today's label
		// parses to midnight of today, which is before the current moment, so stepping back from
		// today is refused. From tomorrow's label, midnight tomorrow is not yet past, so one step
		// back is allowed.
		try {
			Date date2 = format.parse(TVdate.getText().toString());
			flag = date2.before(new Date());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// flag also stays false when the parse fails, and then the step goes ahead.
		if (!flag) {

			calendar.add(Calendar.DAY_OF_MONTH, -1);
			date = calendar.getTime();		
			backTime = format.format(date);
			// The result 0, 1 or 2 picks 今天, 明天 or 后天, and anything above 2 shows the weekday. A
			// negative result leaves the label unchanged.
			int day = DateUtil.getDay(today, backTime);
			if (day == 0)
				TVdate.setText(backTime + " 今天");
			else if (day == 1)
				TVdate.setText(backTime + " 明天");
			else if (day == 2)
				TVdate.setText(backTime + " 后天");
			else if (day > 2)
				TVdate.setText(backTime + " " + DateUtil.getWeek(backTime));			
			ayncLoadNews(backTime);
		}
	}

	/**
	 * 天数+1   后一天  ＞ 
	 * */
	private void nextDay() {
		// Nothing limits forward steps; each tap adds exactly one day.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		date = calendar.getTime();
		backTime = format.format(date);
		int day = DateUtil.getDay(today, backTime);
		if (day == 0)
			TVdate.setText(backTime + " 今天");
		else if (day == 1)
			TVdate.setText(backTime + " 明天");
		else if (day == 2)
			TVdate.setText(backTime + " 后天");
		else if (day > 2)
			TVdate.setText(backTime + " " + DateUtil.getWeek(backTime));
		ayncLoadNews(backTime);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			if (data != null) {
				Bundle b = data.getExtras();
				try {
					// Keeps the calendar in step with the picked day, so later steps start from
					// it. If the parse fails, the calendar stays put but the label and the fetch
					// still use the string.
					date = format.parse(b.getString("inday"));
					calendar.setTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				TVdate.setText(b.getString("inday"));
				backTime = b.getString("inday");
				ayncLoadNews(b.getString("inday"));
				break;
			}
			// Without result data the method returns without calling super.
			return;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause.
		MobclickAgent.onPageStart("长途列表"); //统计页面
		MobclickAgent.onResume(this);		
		// Reads the cities again and refetches, so values stored while another screen was on top
		// take effect.
		initIntent();
		ayncLoadNews(backTime);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("长途列表");
		MobclickAgent.onPause(this);
	}

}
