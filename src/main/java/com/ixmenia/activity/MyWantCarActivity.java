/*
 * Collects a vehicle charter request. The user picks a vehicle type by swiping image pages, fills
 * in city, start and end places, a description and one or two times, and the form is posted to the
 * server. One shared RequestListener tells the requests apart by code: 1003 loads the vehicle
 * types and then starts 1002 for the description hint, and 1001 is the submission. The selected
 * type lives in the action-bar title and the capacity field, which binData and onPageSelected set
 * and initNext sends. Pages, dots and labels are parallel lists that addView fills in carTypes
 * order.
 */
package com.ixmenia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.HorizontalListViewAdapter;
import com.ixmenia.bean.CityType;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;
import com.ixmenia.widget.HorizontalListView;
import com.ixmenia.widget.LoadingDialog;
import com.ixmenia.widget.time.JudgeDate;
import com.ixmenia.widget.time.ScreenInfo;
import com.ixmenia.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我要包车
 * 
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class MyWantCarActivity extends BaseActivity implements View.OnClickListener {
	private EditText ETexplain, TVcity, TVstart, TVend;
	private Button BTnext;
	// Trimmed copies of the four inputs, refreshed by onClick before any button is handled.
	// initNext sends these copies, not the live EditText text.
	private String explain, city, start, end;
	private LinearLayout layout;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private Calendar calendar = Calendar.getInstance();
	private HorizontalListView myhlistview;
	// Capacity of the selected vehicle type. binData sets it to the first type and onPageSelected
	// updates it later; it stays null until the type list has loaded.
	private Integer capacity;
	HorizontalListViewAdapter adapter;
	private ViewPager viewPager;// 页卡内容
	private List<ImageView> imgLists;// ViewPager对应的ImageView集合
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int screenWidth;// 当前手机屏幕的宽度
	private TextView et_go, et_esc;
	private LoadingDialog loadDialog;
	private List<CityType> carTypes = new ArrayList<CityType>();
	private DisplayImageOptions options;
	private WheelMain wheelMain;
	private List<ImageView> dots;// 存放小圆点的集合
	private List<TextView> tvLists;
	private LinearLayout ll_dian;
	private RadioButton shuang_rb, dan_rb;
	private LinearLayout layout_esc;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar);
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		loadDialog = new LoadingDialog(this, R.style.loading_dialog);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;// 获取当前手机屏幕宽度
		// These two lists must exist before carType() runs. The 1003 response calls addView, which
		// appends one dot and one label per vehicle type, in the same order as carTypes.
		dots = new ArrayList<ImageView>();
		tvLists = new ArrayList<TextView>();
		// initView must run first so the views and the city text exist. The type request is queued
		// next and its answer fills the pager later, and listeners are attached last.
		initView();
		carType();
		initListener();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		initActionBar();
		actionbarTitle.setText("我要包车");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		layout = (LinearLayout) findViewById(R.id.layout);
		ETexplain = (EditText) findViewById(R.id.et_explain);
		BTnext = (Button) findViewById(R.id.bt_next);
		TVcity = (EditText) findViewById(R.id.tv_city);
		TVstart = (EditText) findViewById(R.id.tv_start);
		TVend = (EditText) findViewById(R.id.tv_end);
		et_esc = (TextView) findViewById(R.id.et_esc);
		et_go = (TextView) findViewById(R.id.et_go);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ll_dian = (LinearLayout) findViewById(R.id.ll_dian);
		// The default applies when no location was stored. replace removes every occurrence of 市,
		// not only a trailing one.
		city = app.getLocationPreference().getString("WOXINGD_CURRENT_CITY",
				"杭州");
		city = city.replace("市", "");
		TVcity.setText("" + city);
		shuang_rb = (RadioButton) findViewById(R.id.shuang_rb);
		dan_rb = (RadioButton) findViewById(R.id.dan_rb);
		layout_esc = (LinearLayout) findViewById(R.id.layout_esc);
	}

	private void initListener() {
		BTnext.setOnClickListener(this);
		et_go.setOnClickListener(this);
		et_esc.setOnClickListener(this);
		// Checking the single-trip button hides the return-time row and unchecking it shows the
		// row again. The checked button's text turns white and the other turns dark gray.
		dan_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					dan_rb.setTextColor(getResources()
							.getColor(R.color.white));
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

	// 车辆说明
	private void initExplain() {
		// Request 1002 for system configuration. It is queued only from the 1003 success branch,
		// so the hint arrives only after the vehicle types loaded.
		String url = AppConfig.URL_Prefix + "sysconfig.do?";
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1002, request, this);
	}

	@Override
	public void onClick(View v) {
		// All four inputs are read on every click, including the time-picker clicks, so the fields
		// hold the latest values whenever initNext runs.
		explain = ETexplain.getText().toString().trim();
		city = TVcity.getText().toString().trim();
		start = TVstart.getText().toString().trim();
		end = TVend.getText().toString().trim();
		switch (v.getId()) {
		case R.id.bt_next:// 下一步
			// Checks run in this order and stop at the first empty field, so one tap shows at most
			// one toast.
			if (city.length() == 0) {
				UIHelper.showToastShort(app, "请填写城市!");
			} else if (start.length() == 0) {
				UIHelper.showToastShort(app, "请填写出发地点!");
			} else if (end.length() == 0) {
				UIHelper.showToastShort(app, "请填到达地点!");
			} else if (explain.length() == 0) {
				UIHelper.showToastShort(app, "请填写内容!");
			} else {
				initNext();
			}
			break;
		case R.id.et_go:// 出发时间
			// Calendar.MONTH is zero-based, hence the +1. The parts are not zero-padded, so the
			// fifth of March gives text ending in -3-5. The calendar field was created with the
			// activity, so this is the date the screen opened.
			showTimePicker(
					et_go,
					calendar.get(Calendar.YEAR) + "-"
							+ (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case R.id.et_esc:// 返回时间
			showTimePicker(
					et_esc,
					calendar.get(Calendar.YEAR) + "-"
							+ (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}

	}

	private void showTimePicker(final TextView textview, String content) {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = content;
		// A local calendar that starts at the current time. If the date check fails or parsing
		// throws, the wheels open at the current date and time.
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		// The month is passed in zero-based, as Calendar returns it.
		wheelMain.initDateTimePicker(year, month, day, h, m);
		new AlertDialog.Builder(this, R.style.Theme_Transparent)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picked time reaches the view only on confirm; cancel leaves any
						// earlier text in place.
						textview.setText(wheelMain.getTime());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	// 提交包车请求
	private void initNext() {
		// A single trip needs only a departure time. A round trip also needs a return time and
		// sends it as bc_ftime.
		if (dan_rb.isChecked()) {
			if (StringUtils.isEmpty(et_go.getText().toString())) {
				UIHelper.showToastShort(app, "出发时间不能为空");
			} else {
				// This dialog is dismissed by the 1001 success branch or by onError.
				loadDialog.show();
				StringRequest request = new StringRequest(Request.Method.POST,
						AppConfig.URL_Prefix + "baocheadd.do?", listener);
				request.putParams("uid", TokenUtils.getUser().getUid());
				request.putParams("capacity", capacity);
				request.putParams("content", explain);
				request.putParams("from_city", city);
				request.putParams("from_site", start);
				request.putParams("to_site", end);
				// The action-bar title holds the selected vehicle type name, set by binData or
				// onPageSelected, and is sent as the name parameter.
				request.putParams("name", actionbarTitle.getText().toString());
				// ':00' is appended to whatever text the picker wrote into et_go.
				request.putParams("bc_ctime", et_go.getText().toString()
						+ ":00");
				app.addRequestQueue(1001, request, listener);
			}
		} else {
			if (StringUtils.isEmpty(et_go.getText().toString())) {
				UIHelper.showToastShort(app, "出发时间不能为空");
			} else if (StringUtils.isEmpty(et_esc.getText().toString())) {
				UIHelper.showToastShort(app, "返回时间不能为空");
			} else {
				loadDialog.show();
				StringRequest request = new StringRequest(Request.Method.POST,
						AppConfig.URL_Prefix + "baocheadd.do?", listener);
				request.putParams("uid", TokenUtils.getUser().getUid());
				request.putParams("content", explain);
				request.putParams("from_city", city);
				request.putParams("from_site", start);
				request.putParams("to_site", end);
				request.putParams("name", actionbarTitle.getText().toString());
				request.putParams("capacity", capacity);
				request.putParams("bc_ctime", et_go.getText().toString()
						+ ":00");
				request.putParams("bc_ftime", et_esc.getText().toString()
						+ ":00");
				app.addRequestQueue(1001, request, listener);
			}
		}

	}

	// Queues request 1003 for the vehicle type list. The response handler builds the pager.
	private void carType() {
		String url = AppConfig.URL_Prefix + "chetype.do?";
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1003, request, this);
		RelativeLayout rl = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.setLayoutParams(lp1);
	}

	// Shared by every request on this screen. Each one is told apart by the what code given to
	// addRequestQueue.
	private RequestListener<String> listener = new RequestListener<String>() {
		@Override
		protected void onError(int what, int code, String message) {
			// Every failing request, whatever its code, shows the same toast and dismisses the
			// loading dialog.
			UIHelper.showToastShort(app, "服务器错误");
			loadDialog.dismiss();
		}

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001: {
				loadDialog.dismiss();
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				String reason = resultObj.getString("reason");
				// Status 0 means accepted: the screen opened by UIHelper.startMyCarActiviy is
				// shown and this one finishes. Any other status shows the server's reason text.
				if (status == 0) {
					UIHelper.showToastShort(app, "发布成功");
					UIHelper.startMyCarActiviy(MyWantCarActivity.this);
					MyWantCarActivity.this.finish();
				} else {
					UIHelper.showToastShort(app, reason);
				}
				break;
			}
			case 1003:
				// The hint request is queued before parsing, so it goes out even when the parsed
				// list is empty.
				initExplain();
				carTypes = ParseUtils.parseCityType(response);
				// Pages are built only for a non-empty list. Index i then refers to the same entry
				// in carTypes, imgLists, dots and tvLists.
				if (carTypes != null && carTypes.size() > 0) {
					imgLists = new ArrayList<ImageView>();
					for (int i = 0; i < carTypes.size(); i++) {
						addView(i);
					}
					// binData installs the adapter once all pages exist and makes the first type
					// the initial selection.
					binData(carTypes.get(0));
				}
				break;
			case 1002: {
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				if (status == 0) {
					// Only k2 changes the screen: its cfg_value becomes the hint of the
					// description field.
					JSONObject dics = resultObj.getJSONObject("dics");
					String k3 = dics.getString("k3");
					if (!TextUtils.isEmpty(k3)) {
						Sysconfig sysconfig = JSON
								.parseObject(k3, Sysconfig.class);
					}
					String k2 = dics.getString("k2");
					if (!TextUtils.isEmpty(k2)) {
						Sysconfig sysconfig = JSON
								.parseObject(k2, Sysconfig.class);
						ETexplain.setHint(sysconfig.getCfg_value());
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The page name matches the one given to onPageEnd in onPause, so the analytics can pair
		// the start and end of each visit.
		MobclickAgent.onPageStart("我要包车");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我要包车");
		MobclickAgent.onPause(this);
	}

	// Pages come straight from imgLists, so the list must be filled before binData sets this
	// adapter. Each view is added to the pager when instantiated and removed when destroyed.
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgLists.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imgLists.get(position));
			return imgLists.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object of each page is its ImageView itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter saves no state, and restoreState ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * 给ViewPager添加数据
	 * 
	 * @param cityType
	 */
	private void binData(CityType cityType) {
		viewPager.setAdapter(new MyAdapter());
		// 设置viewPage滑动监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Starts at 0 to match addView, which highlights index 0 at first.
			private int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {
				// The previous dot and label go back to the normal look before the new ones are
				// highlighted. Indices line up because dots, tvLists and carTypes were all filled
				// in the same loop.
				dots.get(oldPosition).setImageResource(R.drawable.a4);
				tvLists.get(oldPosition).setTextColor(Color.parseColor("#bababa"));
				dots.get(position).setImageResource(R.drawable.a3);
				tvLists.get(position).setTextColor(getResources().getColor(R.color.yellow));
				oldPosition = position;
				// Title and capacity follow the swipe, so initNext submits whichever type is
				// showing.
				actionbarTitle.setText(carTypes.get(position).getName());
				capacity = carTypes.get(position).getCapacity();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// 默认选中第一个
		actionbarTitle.setText(cityType.getName());
		capacity = cityType.getCapacity();
	}

	private void addView(final int i) {
		// One pager page per type, showing its image loaded through ImageLoader with the shared
		// options.
		ImageView image = new ImageView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		image.setLayoutParams(layoutParams);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.displayImage(carTypes.get(i).getImage(), image, options);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		imgLists.add(image);
		// 添加小圆点
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.weight = 1.0f;
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(lp);
		
		RelativeLayout rl = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.setLayoutParams(lp1);
		rl.setGravity(Gravity.CENTER);
		View view = new View(getApplicationContext());
		RelativeLayout.LayoutParams view_lp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,1);
		view_lp.alignWithParent=true;
		view_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(view_lp);
		view.setBackgroundColor(Color.parseColor("#bababa"));
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity = Gravity.CENTER;
		imageView.setLayoutParams(layoutParams2);
		rl.addView(view);
		rl.addView(imageView);
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(lp2);
		tv.setGravity(Gravity.CENTER);
		tv.setText(carTypes.get(i).getName() + "");
		// Index 0 starts highlighted, matching binData's default selection and oldPosition 0.
		if (i == 0) {
			imageView.setImageResource(R.drawable.a3);
			tv.setTextColor(getResources().getColor(R.color.yellow));
			tv.setTextSize(12);
		} else {
			imageView.setImageResource(R.drawable.a4);
			tv.setTextColor(Color.parseColor("#bababa"));
			tv.setTextSize(12);
		}
		ll.addView(rl);
		ll.addView(tv);
		// The tag carries the index, so a tap on the cell moves the pager there. A change of page
		// then fires onPageSelected, which updates highlight, title and capacity.
		ll.setTag(i);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem((Integer) v.getTag());
			}
		});
		ll_dian.addView(ll);
		// dots and tvLists grow in the same order as imgLists, which keeps the indices aligned.
		dots.add(imageView);
		tvLists.add(tv);
	}

}
