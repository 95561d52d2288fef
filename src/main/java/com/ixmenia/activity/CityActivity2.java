/*
 * Lets the user pick a destination city from a list sent by the server, saves the pick in
 * preferences and closes. onCreate builds the views, wires the listeners, then sends a GET tagged
 * 1001 that carries the stored origin city. The listener's onSuccess flattens the reply into
 * cityList and gives it to CityIndexListAdapter. The list holds "#", then the hot cities, then
 * each uppercase letter heading followed by its cities. A row tap and a tap on the located-city
 * text both write a name under WOXINGD_CURRENT_CITY2 and finish. cityList stays null until a reply
 * has been parsed, so the located-city tap is refused until then.
 */
package com.ixmenia.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.CacheHelper;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.CityIndexListAdapter;
import com.ixmenia.bean.City;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityActivity2 extends BaseActivity implements View.OnClickListener {

	private CacheHelper<List<String>> cacheHelper=new CacheHelper<List<String>>();
	private TextView currentCityTV;
	private CityIndexListAdapter adapter;
	private LinearLayout layoutIndex;
	private ListView listView;
	private TextView tv_show;
	private int height ;
	private List<String> cityStringList = new ArrayList<String>(0);
	private List<String> hotCityStringList = new ArrayList<String>(0);
	private String[] indexStr = {"#","A","B","C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	private HashMap<String, Integer> selector;
	private View headView;
	private List<City> beforeSortCitys = null;
	private List<City> afterSortCitys = new ArrayList<City>(0);
	private List<String> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_index);
		initView();
		initListener();
		ayncLoadCity();
	}

	
	private void ayncLoadCity(){
		// The origin city is read from WOXINGD_CURRENT_CITY, with a fixed default, and URL-encoded
		// so that non-ASCII names fit in the query string.
		final String url = AppConfig.URL_Prefix + "tocity.do?"
				+ "fromcity="+ URLEncoder.encode(SPUtil.get("WOXINGD_CURRENT_CITY","杭州").toString());
		StringRequest request = new StringRequest(Request.Method.GET, url,
				listener);
		// The tag 1001 is the value the listener's onSuccess switches on.
		app.addRequestQueue(1001, request, false,this);
	
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("到达城市");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		listView = (ListView) findViewById(R.id.listView);
		tv_show = (TextView) findViewById(R.id.tv);
		tv_show.setVisibility(View.GONE);
		headView = LayoutInflater.from(this).inflate(R.layout.item_city_index_head, null);
		// The header is added before any adapter is set, and it takes list position 0 ahead of
		// every cityList row.
		listView.addHeaderView(headView);
		currentCityTV = (TextView)findViewById(R.id.current_city);
		// Shows the located city from preferences, or a placeholder while locating; onClick later
		// matches this exact text against cityList.
		currentCityTV.setText(""+SPUtil.get("USER_LOCATE_CITY", "正在定位..."));
	}

	private void initListener() {
		currentCityTV.setOnClickListener(this);
		listView.setOnItemClickListener(itemListener);
		leftIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CityActivity2.this.onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
			if (!app.isNetworkConnected()) {
				UIHelper.showToastShort(CityActivity2.this,getString(R.string.network_not_connected));
			} else {
				// Position 0 is the header. Position n maps to cityList index n-1.
				if (position >= 1) {
					// Example: position 3 reads cityList.get(2), the second hot city, because
					// index 0 of cityList holds "#".
					SPUtil.put("WOXINGD_CURRENT_CITY2", cityList.get(position-1));
					finish();
				}
			}
		}
	};
	
	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				JSONObject resultObj =null;
				// If the reply does not parse, resultObj stays null and no list is built; only the
				// toast appears.
				try {
					resultObj = (JSONObject)JSON.parse(response);
				} catch (Exception e) {
					UIHelper.showToastShort(app, "服务器错误！");
				}
				if(resultObj!=null){
					int status = resultObj.getInteger("status");
					if (status == 0) {
						// The list is created only on the first successful reply, which is why
						// onClick treats null as not loaded yet.
						if(cityList==null){
							cityList=new ArrayList<String>();
						}
						List<String> hotlist = JSON.parseArray(resultObj.getString("hotcity"), String.class);
						cityList.add("#");
						for (int i = 0; i < hotlist.size(); i++) {
							cityList.add(hotlist.get(i));
						}
						
						JSONArray pinyinArray = resultObj.getJSONArray("pinyin");
						for (int i = 0; i < pinyinArray.size(); i++) {
							JSONObject jsonObject = pinyinArray.getJSONObject(i);
							// Each pinyin element is an object whose first key is the letter and
							// whose value is a JSON array of names; {"a":[x,y]} appends "A", x, y.
							String key =jsonObject.keySet().iterator().next().toString();
							String value=jsonObject.getString(key);
							List<String> list = JSON.parseArray(value, String.class);
							cityList.add(key.toUpperCase());
							for (int j = 0; j < list.size(); j++) {
								cityList.add(list.get(j));
							}
						}
						if(cityList!=null && cityList.size() >0){
							adapter = new CityIndexListAdapter(CityActivity2.this, cityList);
							listView.setAdapter(adapter);
						} 
					}
				}
				// The list is cached under "testList" after every 1001 reply.
				cacheHelper.saveObject("testList", cityList);
				break;
			}
		}
		@Override
		protected void onError(int what, int code, String message) {
			UIHelper.showToastShort(app, "网络不给力啊");
		}
	};
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.current_city:
			if(currentCityTV.getText().toString().length()==0){
				UIHelper.showToastShort(this, "正在定位中，请稍候");
				return ;
			}
			// The located text must equal a list entry exactly; partial matches are refused.
			if (cityList == null || !cityList.contains(currentCityTV.getText().toString())) {
				UIHelper.showToastShort(this, "此城市暂未开通，敬请期待");
				return;
			}
			// Every "市" character is stripped before saving, so the stored name can differ from
			// the list entry that matched.
			SPUtil.put("WOXINGD_CURRENT_CITY2", currentCityTV.getText().toString().replace("市", ""));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the side index with one row per indexStr entry, the first labelled "热门" instead of
	 * "#". A touch maps y to a row by dividing by height; with height 40 and y 95 the index is 2,
	 * "B". Only keys present in selector scroll the list and show the overlay letter.
	 */
	@SuppressLint("ResourceAsColor")
	public void getIndexView() {
		// Each index entry is one row of the given height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < indexStr.length; i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			if(i==0){
				tv.setText("热门");
			}else{
				tv.setText(indexStr[i]);
			}
			tv.setTextSize(16);
			tv.setTextColor(Color.parseColor("#0E75CA"));
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					int index = (int) (y / height);
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						if (selector.containsKey(key)) {

							int pos = selector.get(key);

							if (key.equals("#")) {

								// "#" jumps to the very top, so the header and the hot cities come
								// into view.
								listView.setSelection(0);
							} else {
								if (listView.getHeaderViewsCount() > 0) {
									// The header count is added to the stored position; with one
									// header, pos 5 scrolls to list position 6.
									listView.setSelectionFromTop(listView.getHeaderViewsCount() + pos, 0);
								} else {
									listView.setSelectionFromTop(pos, 0);
								}
							}

							tv_show.setVisibility(View.VISIBLE);

							if(index==0){
								tv_show.setText("热门");
							}else{
								tv_show.setText(indexStr[index]);	
							}

						}
					}
					
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						
						// Lifting the finger hides the overlay letter 800 ms later, so it stays
						// briefly visible after the gesture.
						tv_show.postDelayed(new Runnable() {

							@Override
							public void run() {
								tv_show.setVisibility(View.GONE);
							}
						}, 800);
						break;

					default:
						break;
					}
					return true;
				}
			});
		}

	}
	
 
	/**
	 * 页面统计功能
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("到达城市");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the same page name that onResume started, so each pair brackets one visible period.
		MobclickAgent.onPageEnd("到达城市");
		MobclickAgent.onPause(this);

	}


}
