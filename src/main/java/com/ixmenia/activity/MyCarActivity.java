/*
 * Shows the logged-in user's car list in a pull-to-refresh list. onCreate builds the
 * PullRefreshTool and the adapter, fills the list from the cache entry "MyCarList", and then
 * starts a refresh if the network is connected. Each refresh fetches baoche.do for the user's uid.
 * The listener parses the reply, stores it under the same cache key, hands it to the adapter and
 * ends the refresh. It also ends the refresh on error.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.api.yibu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.CacheHelper;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.MyCarAdapter;
import com.ixmenia.bean.MyCar;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class MyCarActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private MyCarAdapter adapter;
	private PullRefreshTool pullRefreshTool;
	private ListView listView;
	/**
	 * The key "MyCarList" is used both when reading in showCacheData and when writing in
	 * onSuccess, so the two must stay identical.
	 */
	private CacheHelper<List<MyCar>> cacheHelper = new CacheHelper<List<MyCar>>();
	/**
	 * Starts empty and is replaced by a new parsed list on each successful load.
	 */
	private List<MyCar> MyCarList = new ArrayList<MyCar>();// 车源列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_10dp);
		initView();
		initData();
		// MyCarList is still the empty list from its initializer at this point, so this branch
		// runs on every onCreate.
		if (!CollectionUtils.isNonempty(MyCarList)) {
			showCacheData();
			if (app.isNetworkConnected()) {
				pullRefreshTool.doPullRefreshing();
			} else {
				UIHelper.showToastShort(app, getString(R.string.network_not_connected));
			}
		}
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("我的包车");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		PullToRefreshListView puListView = (PullToRefreshListView) findViewById(R.id.list_information);
		TextView nodataView = (TextView) findViewById(R.id.nodata);
		nodataView.setText(R.string.text_car);
		if (pullRefreshTool == null) {
			pullRefreshTool = new PullRefreshTool(1);
		}
		pullRefreshTool.setPrimeViews(nodataView, puListView);
		((AbsListView) pullRefreshTool.getPullToRefreshAdapterViewBase().getRefreshableView()).setOnItemClickListener(this);

		// Pulling the list, or the doPullRefreshing call in onCreate, reaches ayncLoadNews through
		// this listener.
		pullRefreshTool.setRefreshListener(new PullRefreshTool.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				ayncLoadNews();
			}
		});
	}

	private void initData() {
		if (adapter == null) {
			adapter = new MyCarAdapter(this, MyCarList);
		}
		// The adapter starts with the empty list; later data arrives through resetData, not by
		// changing this list.
		pullRefreshTool.setAdapter(adapter);
	}

	/**
	 * Item clicks are registered in initView, but tapping a row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void ayncLoadNews() {
		// The uid is appended straight into the query string of a GET request.
		String url = AppConfig.URL_Prefix + "baoche.do?uid=" + TokenUtils.getUser().getUid();
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);

		// Id 1001 is the value onSuccess switches on.
		app.addRequestQueue(1001, request, this);
	}

	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				// Every success replaces the list and overwrites the cache, so the cache holds the
				// last successful reply.
				MyCarList = ParseUtils.parseMyCarList(response);
				cacheHelper.saveObject("MyCarList", MyCarList);
				adapter.resetData(MyCarList);
				pullRefreshTool.finishRefresh();
				break;

			default:
				break;
			}
		}

		@Override
		protected void onError(int what, int code, String message) {
			if (code == -3) {
				UIHelper.showToastShort(app, "网络不给力啊！");
			} else {
				UIHelper.showToastShort(app, "服务器错误！");
			}
			// The refresh is ended on the error path as well as on success.
			pullRefreshTool.finishRefresh();
		}
	};

	private void showCacheData() {
		cacheHelper.openObject("MyCarList", new CacheHelper.CacheListener<List<MyCar>>() {
			@Override
			public void onRead(List<MyCar> cachedList) {
				// Only the adapter gets the cached list; MyCarList itself stays unchanged until a
				// network load succeeds.
				adapter.resetData(cachedList);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的包车");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的包车");
		MobclickAgent.onPause(this);
	}
}
