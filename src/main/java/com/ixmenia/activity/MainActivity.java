/*
 * Home screen that shows a pull-to-refresh list of recommended routes, topped by a paged grid of
 * categories, with a sliding side menu and header buttons. onCreate reads the stored city, wires
 * the views, shows cached routes and then sends the category request (code 1001 is routes, 1002 is
 * categories). The category success handler builds the category pages and then sends the route
 * request, and the route success handler replaces the list and saves it to the cache. Both
 * requests share one listener that switches on the request code. Pull-to-refresh and a city picked
 * in CityActivity send the route request again.
 */
package com.ixmenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.AppContext;
import com.ixmenia.CacheHelper;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.AppAdapter;
import com.ixmenia.adapter.RouteListAdapter;
import com.ixmenia.bean.Category;
import com.ixmenia.bean.Route;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.common.ExitUtil;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;
import com.ixmenia.widget.DrawerView;
import com.ixmenia.widget.MyViewPagerAdapter;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout ll;
	private ViewPager viewPager;
	protected SlidingMenu side_drawer;
	private SharedPreferences sharedPreferences;
	int screenWidth;
	/**
	 * Categories per pager page, matching the four grid columns; it is a float so the division in
	 * initViews is not truncated, e.g. 9 categories give ceil(9 / 4.0) = 3 pages.
	 */
	private static final float APP_PAGE_SIZE = 4.0f;
	private static Date date;
	private SimpleDateFormat format;
	/**
	 * Day string in yyyy-MM-dd form, fixed once in onCreate and sent as the yyyymmdd parameter of
	 * every route request.
	 */
	private String time;
	private TextView newMessageBadge;
	private View headerView;
	private View IVgoto;
	private ImageButton IVjia;
	private Button IVline;
	private TextView TVcity;
	private ImageView IVleft;
	private ImageView IVright;
	private Button iv_goto2;
	private String city;

	private PullToRefreshListView puListView;
	private CacheHelper<List<Route>> cacheHelper = new CacheHelper<List<Route>>();// 缓存帮助类
	/**
	 * Starts empty and is replaced by the parsed route response each time request 1001 succeeds.
	 */
	private List<Route> RouteList = new ArrayList<Route>(0);// 缓存
	private AppContext app = AppContext.getInstance();
	private RouteListAdapter adapter;
	private PullRefreshTool pullRefreshTool;
	private List<Category> CategoryList = new ArrayList<Category>(0);
	/**
	 * One indicator dot per category page, added in the same order as pages, so index i in this
	 * list is page i in the pager.
	 */
	private List<ImageView> imgLists = new ArrayList<ImageView>();
	final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	private MyViewPagerAdapter myViewPagerAdapter;
	private ArrayList<GridView> pages;
	private ExitUtil exitUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// Registers this activity with the shared ExitUtil instance that onKeyDown calls on a
		// second Back press.
		new ExitUtil();
		exitUtil = ExitUtil.getInstance();
		exitUtil.addActivity(this);
		date = new Date();
		format = new SimpleDateFormat("yyyy-MM-dd");
		time = format.format(date);
		sharedPreferences = getSharedPreferences("WOXINGD_CURRENT_CITY",
				MODE_PRIVATE);
		// Empty when no city has been stored; resetData then falls back to the located city.
		city = sharedPreferences.getString("city", "");
		initView();
		initSlidingMenu();
		initData();
		// RouteList is still the empty initial list at this point, so cached routes fill the list
		// until the network response arrives.
		if (!CollectionUtils.isNonempty(RouteList)) {
			showCacheData();
		}
		initListener();
		// Only the category request starts here; the route request is chained from its success
		// handler.
		CategoryList();
	}

	// 初始化适配器
	private void initCategory() {
		// Needs pages, so it must run after initViews has built them.
		myViewPagerAdapter = new MyViewPagerAdapter(MainActivity.this, pages);
		viewPager.setAdapter(myViewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The selected page's dot gets a2 and every other dot gets a1.
				imgLists.get(position).setImageResource(R.drawable.a2);
				for (int j = 0; j < imgLists.size(); j++) {
					if (j != position)
						imgLists.get(j).setImageResource(R.drawable.a1);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// 把分类添加进去
	public void initViews() {
		// Rounds up so a partly filled last page still gets a page; an empty category list gives
		// zero pages and no dots.
		int PageCount = (int) Math.ceil(CategoryList.size() / APP_PAGE_SIZE);
		pages = new ArrayList<GridView>();
		for (int i = 0; i < PageCount; i++) {
			GridView appPage = new GridView(this);
			// Each page's adapter receives the whole category list together with its page index
			// and the page count.
			appPage.setAdapter(new AppAdapter(this, CategoryList, i, PageCount));
			appPage.setNumColumns(4);
			pages.add(appPage);
			ImageView imageView = new ImageView(getApplicationContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(layoutParams);
			if (i == 0) {
				// 默认选中第一张图片
				imageView.setImageResource(R.drawable.a2);
			} else {
				imageView.setImageResource(R.drawable.a1);
			}
			ll.addView(imageView);
			imgLists.add(imageView);
			ll.setClickable(false);

		}

	}

	/**
	 * Builds the route URL from the day, the user id and the departure city. The city comes from
	 * the "city" preference, or, if that is empty, from the location preference with "市" removed
	 * (so "杭州市" becomes "杭州"). The request is sent with code 1001.
	 */
	private void resetData() {

		SharedPreferences shareLocationPreference = getSharedPreferences(
				"WOXINGD_CURRENT_CITY", MODE_PRIVATE);
		city = shareLocationPreference.getString("city", "");
		if (TextUtils.isEmpty(city)) {
			SharedPreferences locationPreference = app
					.getLocationPreference();// 获取当前所在城市
			city = locationPreference.getString("WOXINGD_CURRENT_CITY", "");
			city = city.replace("市", "");
		}
		String url = AppConfig.URL_Prefix + "recom.do?yyyymmdd=" + time
				+ "&uid=" + TokenUtils.getUser().getUid() + "&from_city="
				+ URLEncoder.encode(StringUtils.notNull(city));
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1001, request, this);
	}

	/**
	 * Sends the category request with code 1002. The timer is the "yyyy-MM-dd HH:mm:ss" timestamp
	 * that onClick saves, and its space is replaced with %20 so the query string stays valid.
	 * Before the first save it is empty.
	 */
	private void CategoryList() {
		String timer = sharedPreferences.getString("timer", "");
		timer = timer.replaceAll(" ", "%20");
		String url = AppConfig.URL_Prefix + "category.do?uid="
				+ TokenUtils.getUser().getUid() + "&timer=" + timer;
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1002, request, this);
	}

	private void initView() {
		// The category pager is inflated as a separate view and added as a list header, so it
		// scrolls together with the routes.
		headerView = LayoutInflater.from(this).inflate(R.layout.view_mian, null);
		ll = (LinearLayout) headerView.findViewById(R.id.ll);
		viewPager = (ViewPager) headerView.findViewById(R.id.myviewpager);
		IVgoto = findViewById(R.id.iv_goto);
		IVjia = (ImageButton) findViewById(R.id.iv_jia);
		IVline = (Button) findViewById(R.id.iv_line);
		TVcity = (TextView) findViewById(R.id.tv_city);
		IVleft = (ImageView) findViewById(R.id.left);
		IVright = (ImageView) findViewById(R.id.right);
		newMessageBadge = (TextView) findViewById(R.id.tv);
		iv_goto2 = (Button) findViewById(R.id.iv_goto2);
		puListView = (PullToRefreshListView) findViewById(R.id.list_information);
		ListView mListView = puListView.getRefreshableView();
		// The header is added here, before initData gives the list an adapter; initView must
		// therefore run before initData.
		mListView.addHeaderView(headerView);
		View nodataView = findViewById(R.id.nodata);
		if (null == pullRefreshTool) {
			pullRefreshTool = new PullRefreshTool(1);
		}
		// Gives the tool both the empty-state view and the list it controls.
		pullRefreshTool.setPrimeViews(nodataView, puListView);

	}

	private void initData() {
		adapter = new RouteListAdapter(this, RouteList);
		pullRefreshTool.setAdapter(adapter);

	}

	protected void initSlidingMenu() {
		side_drawer =new DrawerView(this, app).initSlidingMenu();

	}

	private void initListener() {
		IVgoto.setOnClickListener(this);
		IVjia.setOnClickListener(this);
		IVline.setOnClickListener(this);
		TVcity.setOnClickListener(this);
		IVleft.setOnClickListener(this);
		IVright.setOnClickListener(this);
		iv_goto2.setOnClickListener(this);
		AbsListView listView = (AbsListView) pullRefreshTool
				.getPullToRefreshAdapterViewBase().getRefreshableView();
		listView.setOnItemClickListener(this);
		// Pull-to-refresh reloads only the routes; categories are fetched once, from onCreate.
		pullRefreshTool
				.setRefreshListener(new PullRefreshTool.OnPullRefreshListener() {
					@Override
					public void onRefresh() {
						resetData();
					}
				});
	}

	private void showCacheData() {
		// Reads the list under the same "RouteList" key that the 1001 success handler saves under.
		cacheHelper.openObject("RouteList",
				new CacheHelper.CacheListener<List<Route>>() {
					@Override
					public void onRead(List<Route> routes) {
						adapter.resetData(routes);
					}
				});
	}

	RequestListener<String> listener = new RequestListener<String>() {
		@Override
		protected void onSuccess(int what, String response) {
			// 1001 is the route list and 1002 is the category list plus the unread-message count.
			switch (what) {
			case 1001:
				JSONObject jsobj = (JSONObject) JSON.parse(response);
				// 以lists为关键字，获取JSON数据
				String listsJson = jsobj.getString("lists");
				// 把JSON串转成Route的列表
				RouteList = JSON.parseArray(listsJson, Route.class);

				for (int i = 0; i < RouteList.size(); i++) {
				}
				// Saved so that the next launch's showCacheData has data to show before the
				// network response arrives.
				cacheHelper.saveObject("RouteList", RouteList);
				adapter.resetData(RouteList);
				pullRefreshTool.finishRefresh();
				break;
			case 1002:
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				// The badge is shown only when status is 0 and the count is nonzero; it is never
				// hidden here, only by the right-button click.
				int status = resultObj.getInteger("status");
				if (status == 0) {
					int newmesscount = resultObj.getInteger("newmesscount");
					if (newmesscount != 0) {
						newMessageBadge.setVisibility(View.VISIBLE);
					}
				}
				// The category list is parsed from the same full response body.
				CategoryList = ParseUtils.parseCategoryList(response);
				initViews();
				initCategory();
				// Routes are requested only after the categories have arrived.
				resetData();
				break;
			default:
				break;
			}

		}

		@Override
		protected void onError(int what, int errorCode, String errorMessage) {
			// Code -3 gets the network message and any other code the server message; either way
			// the refresh indicator is stopped.
			if (errorCode == -3) {
				UIHelper.showToastShort(app, "网络不给力啊！");
			} else {
				UIHelper.showToastShort(app, "服务器异常!");

			}
			pullRefreshTool.finishRefresh();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// The left button toggles the side drawer open or closed.
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			} else {
				side_drawer.showMenu();
			}
			break;
		case R.id.right:
			// This timestamp is what the category request sends as timer. Hiding newMessageBadge clears the
			// new-message badge.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timer = df.format(new Date());
			SharedPreferences preferences = app.getSharedPreferences(
					"WOXINGD_CURRENT_CITY", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("timer", timer);
			editor.commit();
			UIHelper.startMyInformationActivity(this);
			newMessageBadge.setVisibility(View.GONE);
			break;
		case R.id.tv_city:
			Intent intent = new Intent(this, CityActivity.class);
			// Request code 101 is handled in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		case R.id.iv_goto:
			// An empty user id means the user is not logged in, so the login screen opens instead.
			if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
				UIHelper.showToastShort(app, "请登录");
				UIHelper.startLoginActivity(this);
				return;
			}
			UIHelper.startCity2Activity(this);
			break;
		case R.id.iv_goto2:
			if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
				UIHelper.showToastShort(app, "请登录");
				UIHelper.startLoginActivity(this);
				return;
			}
			UIHelper.startCity2Activity(this);

			break;
		case R.id.iv_line:// 我的约车
			if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
				UIHelper.showToastShort(app, "请登录");
				UIHelper.startLoginActivity(this);
				return;
			}
			UIHelper.startMyWantCarActivity(this);
			break;
		case R.id.iv_jia:
			UIHelper.startDecisionLineActivity(this);
			break;

		default:
			break;
		}
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

			// The first Back press, or one more than 2000 ms after the last recorded press, shows
			// the hint and records the time; a second press within 2000 ms exits. Presses at 0 ms
			// and 1500 ms exit, while presses at 0 ms and 2500 ms show the hint twice.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				exitUtil.exit();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			// Returning without a result, as when the picker is cancelled, gives null data and
			// leaves the city unchanged.
			if (data == null) {
				return;
			}
			// The picked city is kept only in the field and is not written to preferences.
			city = data.getExtras().getString("city");
			TVcity.setText(city);
			resetData();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
			UIHelper.showToastShort(app, "请登录");
			UIHelper.startLoginActivity(this);
			return;
		}
		// The position counts the header rows, and for a header row getItemAtPosition returns
		// null, which the check below skips.
		Route route = (Route) parent.getItemAtPosition(position);
		if (null != route) {
			UIHelper.startRotuteActivity(MainActivity.this, route);
		}

	}

	@Override
	protected void onDestroy() {
		SharedPreferences preferences = app.getSharedPreferences(
				"WOXINGD_CURRENT_CITY", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Clears the saved city so the next launch starts again from the located city.
		editor.putString("city", "");
		editor.commit();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics page timing for the home page; onPause closes it under the same name.
		MobclickAgent.onPageStart("主页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("主页");
		MobclickAgent.onPause(this);
	}

}
