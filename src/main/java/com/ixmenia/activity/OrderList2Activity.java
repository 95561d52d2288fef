/*
 * Lists routes for one city, one category and one day, with day stepping, a calendar pick and a
 * category popup. onCreate fixes today's date, reads the saved category as the title and reads the
 * city from location preferences. It then requests categories (code 1003) and, after showing any
 * cached routes, requests today's routes (code 1001). Every route request goes through
 * ayncLoadNews, which takes the category from the action bar title and the day from its argument;
 * backTime and the shared calendar hold the selected day between steps.
 */
package com.ixmenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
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
import com.ixmenia.adapter.OrderListAdapter2;
import com.ixmenia.bean.Category;
import com.ixmenia.bean.Route;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.common.DateUtil;
import com.ixmenia.common.DensityUtil;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;
import com.ixmenia.widget.FiltratePopupWindow;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class OrderList2Activity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private OrderListAdapter2 adapter;
	private CacheHelper<List<Route>> cacheHelper = new CacheHelper<List<Route>>();
	private List<Route> orderRouteList = new ArrayList<Route>();
	private List<Category> CategoryList = new ArrayList<Category>();
	private PullRefreshTool pullRefreshTool;
	private String city;
	private String city2;
	private Button button;
	private TextView TVpreviousDay, TVdate, TVnextDay;
	// 当前、起始日期
	private String time, backTime, today;
	private String title;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyymmdd");
	// 日历
	private Calendar calendar;
	private static Date date;
	private SimpleDateFormat format;
	private FiltratePopupWindow typePW;
	private Drawable topArrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		date = new Date();
		format = new SimpleDateFormat("yyyy-MM-dd");
		// The calendar starts at the current time and is moved by previousDay, nextDay and the
		// calendar result, so each step is relative to the last chosen day.
		calendar = Calendar.getInstance();
		// time, backTime and today all start as today's yyyy-MM-dd string; today stays fixed as
		// the reference for the day labels.
		time = format.format(date);
		backTime = time;
		today = time;
		// The category chosen in the popup is stored under "orderList2", so the screen reopens on
		// the last category, or 学校 if none was saved.
		title = SPUtil.get("orderList2", "学校").toString();
		initIntent();
		initView();
		// initListener needs the pullRefreshTool that initView creates, and initData hands the
		// adapter to it, so these calls keep this order.
		initListener();
		initData();
		CategoryList();
		// orderRouteList is still the empty list created with the field. On creation the cached
		// routes are therefore shown first and, when online, a fresh load for today starts.
		if (!CollectionUtils.isNonempty(orderRouteList)) {
			showCacheData();
			// 网络不给力进行网络连接提醒，下拉加载网络信息
			if (app.isNetworkConnected()) {
				pullRefreshTool.doPullRefreshing();
				ayncLoadNews(time);
			} else {
				UIHelper.showToastShort(app,
						getString(R.string.network_not_connected));
			}
		}
	}

	private void initIntent() {
		city = app.getLocationPreference().getString("WOXINGD_CURRENT_CITY",
				"");
		// The 市 suffix is removed from the city name before it is sent as from_city.
		city = city.replace("市", "");
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText(title);
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		PullToRefreshListView puListView = (PullToRefreshListView) findViewById(R.id.list_information);
		button = (Button) this.findViewById(R.id.button1);
		button.setVisibility(View.GONE);
		TVpreviousDay = (TextView) findViewById(R.id.tv1);
		TVdate = (TextView) findViewById(R.id.tv2);
		TVnextDay = (TextView) findViewById(R.id.tv3);
		topArrow = this.getResources().getDrawable(R.drawable.icon_bottom);
		topArrow.setBounds(0, 0, topArrow.getMinimumWidth(),
				topArrow.getMinimumHeight());
		actionbarTitle.setCompoundDrawables(null, null, topArrow, null);
		View nodataView = this.findViewById(R.id.nodata);
		if (pullRefreshTool == null) {
			pullRefreshTool = new PullRefreshTool(1);
		}
		pullRefreshTool.setPrimeViews(nodataView, puListView);
		TVpreviousDay.setText("< 前一天");
		TVnextDay.setText("后一天  >");
		TVdate.setText(time + " 今天");
	}

	private void initListener() {
		TVpreviousDay.setOnClickListener(this);
		TVnextDay.setOnClickListener(this);
		TVdate.setOnClickListener(this);
		((AbsListView) pullRefreshTool.getPullToRefreshAdapterViewBase()
				.getRefreshableView()).setOnItemClickListener(this);
		pullRefreshTool
				.setRefreshListener(new PullRefreshTool.OnPullRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull-down reloads the currently selected day, which is not necessarily
						// today.
						ayncLoadNews(backTime);
					}
				});
	}

	private void initData() {
		if (adapter == null) {
			adapter = new OrderListAdapter2(this, orderRouteList);
		}
		pullRefreshTool.setAdapter(adapter);
	}

	/**
	 * The argument shadows the backTime field, and callers pass the day to load. The category
	 * comes from the action bar title text, so setting the title before calling this is what
	 * switches category.
	 */
	private void ayncLoadNews(String backTime) {
		String url = AppConfig.URL_Prefix + "zhuanxian.do?&uid="
				+ TokenUtils.getUser().getUid() + "&from_city="
				+ URLEncoder.encode(StringUtils.notNull(city))
				+ "&p_subtype="
				+ URLEncoder.encode(StringUtils.notNull(actionbarTitle
						.getText().toString())) + "&yyyymmdd=" + backTime;
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1001, request, this);
	}

	private void CategoryList() {
		String url = AppConfig.URL_Prefix + "category.do?";
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1003, request, this);
	}

	private void showCacheData() {
		cacheHelper.openObject("orderRouteList",
				new CacheHelper.CacheListener<List<Route>>() {
					public void onRead(List<Route> route) {
						adapter.resetData(route);
					}
				});
	}

	private RequestListener<String> listener = new RequestListener<String>() {
		protected void onError(int what, int code, String message) {
            pullRefreshTool.finishRefresh();
		}

		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				// The parsed list replaces the field and is saved under the same key that
				// showCacheData reads, so the next launch shows it before the network answers.
				orderRouteList = ParseUtils.parseRouteList(response);
				cacheHelper.saveObject("orderRouteList", orderRouteList);
				adapter.resetData(orderRouteList);
			    pullRefreshTool.finishRefresh();
				break;
			case 1002:
				JSONObject object = (JSONObject) JSON.parse(response);
				break;
			case 1003:
				// The title gets its click handler only in initTypePopup, which runs after this
				// reply.
				CategoryList = ParseUtils.parseCategoryList(response);
				initTypePopup();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An empty user id sends the user to login instead of opening the route.
		if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
			UIHelper.showToastShort(app, "请登录");
			UIHelper.startLoginActivity(OrderList2Activity.this);
		} else {
			Route route = (Route) parent.getItemAtPosition(position);
			if (route != null) {
				UIHelper.startRotuteActivity(OrderList2Activity.this, route);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			previousDay();
			break;
		case R.id.tv2:
			// Request code 101 is matched in onActivityResult, which takes the chosen day from the
			// "inday" extra.
			UIHelper.startCalendarActivity(OrderList2Activity.this, 101);
			break;
		case R.id.tv3:
			nextDay();
			break;
		}
	}

	private void previousDay() {
		boolean flag = false;
		try {
			// parse reads the leading yyyy-MM-dd and ignores the label after it. The shown day at
			// midnight counts as before the current moment for today and earlier days, so the step
			// back happens only while a future day is shown. If parsing fails, the flag stays
			// false and the step goes ahead.
			Date date2 = format.parse(TVdate.getText().toString());
			flag = date2.before(new Date());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (flag == false) {
			calendar.add(calendar.DATE, -1);
			date = calendar.getTime();
			backTime = format.format(date);
			// The result of DateUtil.getDay picks the label: 0, 1 and 2 get today, tomorrow and
			// the day after. Values above 2 get a weekday name from DateUtil.getWeek, and any
			// other value leaves the old label text.
			int day = DateUtil.getDay(today, backTime);
			if (day == 0) {
				TVdate.setText(backTime + " 今天");
			} else if (day == 1) {
				TVdate.setText(backTime + " 明天");
			} else if (day == 2) {
				TVdate.setText(backTime + " 后天");
			} else if (day > 2) {
				TVdate.setText(backTime + " " + DateUtil.getWeek(backTime));
			}
			ayncLoadNews(backTime);
		}
	}

	private void nextDay() {
		// There is no upper bound: each tap moves the shared calendar one day forward and reloads,
		// labelling the day the same way as previousDay.
		calendar.add(calendar.DATE, 1);
		date = calendar.getTime();
		backTime = format.format(date);
		int day = DateUtil.getDay(today, backTime);
		if (day == 0) {
			TVdate.setText(backTime + " 今天");
		} else if (day == 1) {
			TVdate.setText(backTime + " 明天");
		} else if (day == 2) {
			TVdate.setText(backTime + " 后天");
		} else if (day > 2) {
			TVdate.setText(backTime + " " + DateUtil.getWeek(backTime));
		}
		ayncLoadNews(backTime);
	}

	private void initTypePopup() {
		// 设置类型选择Popup
		int height = DensityUtil.dipToPx(app, 50);
		typePW = new FiltratePopupWindow(CategoryList, this, height);
		// Popup id 0 is the one case filtrateListener handles.
		typePW.setOnCheckedChangeListener(0, filtrateListener);
		actionbarTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typePW.show(actionbarTitle);
			}
		});
		typePW.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
	}

	private FiltratePopupWindow.FiltrateOnCheckedChangeListener filtrateListener = new FiltratePopupWindow.FiltrateOnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(int popupId, int checkedPosition,
				String name) {
			switch (popupId) {
			case 0: // 类型
				// The title is both the shown category and the p_subtype value that ayncLoadNews
				// sends. It is saved so onCreate restores it, and the reload keeps the selected
				// day.
				actionbarTitle.setText(name);
				SPUtil.put("orderList2", name);
				ayncLoadNews(backTime);
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			if (data != null) {
				Bundle b = data.getExtras();
				try {
					// Moving the calendar to the chosen day makes later previous and next steps
					// start from it; the label is set to the raw string without a day suffix.
					date = format.parse(b.getString("inday"));
					calendar.setTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				TVdate.setText(b.getString("inday"));
				backTime = b.getString("inday");
				ayncLoadNews(b.getString("inday"));
				break;
			} else {
				// With no result data the method returns without calling the superclass.
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 友盟
	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the title read in onCreate; picking another category later does not
		// change the name reported here or in onPause.
		MobclickAgent.onPageStart(title);
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(title);
		MobclickAgent.onPause(this);
	}
}
