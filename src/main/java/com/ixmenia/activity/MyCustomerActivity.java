/*
 * Lists the user's saved passengers with pull-to-refresh, cached under "MycustormerList" and
 * fetched from passenger.do. Tapping tv_next opens the add screen with request code 1. Tapping a
 * row's control goes through the adapter's MyClickListener and opens ModifyActivity for that
 * passenger. When a child screen returns result code 101, as ModifyActivity does after a
 * successful edit or delete, onActivityResult reloads the list. The custormerList field always
 * mirrors what the adapter was last given, so row positions map onto it.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.api.yibu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.CacheHelper;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.CustormerAdapter;
import com.ixmenia.bean.Custormer;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class MyCustomerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView TVnext;
	private CustormerAdapter adapter;
	private PullRefreshTool pullRefreshTool;
	/**
	 * Reads and writes both use the key "MycustormerList"; changing one without the other loses
	 * the cache.
	 */
	private CacheHelper<List<Custormer>> cacheHelper = new CacheHelper<List<Custormer>>();
	private List<Custormer> custormerList = new ArrayList<Custormer>();// 乘客列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		initView();
		initData();
		// initView must run first because it creates pullRefreshTool, and initData and
		// initListnner both use it. initData also creates the adapter that showCacheData fills.
		initListnner();
		if (!CollectionUtils.isNonempty(custormerList)) {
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
		actionbarTitle.setText("常用乘客");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		TVnext = (TextView) findViewById(R.id.tv_next);
		TVnext.setOnClickListener(this);
		PullToRefreshListView puListView = (PullToRefreshListView) findViewById(R.id.list_information);
		View nodataView = findViewById(R.id.nodata);
		if (pullRefreshTool == null) {
			pullRefreshTool = new PullRefreshTool(1);
		}
		pullRefreshTool.setPrimeViews(nodataView, puListView);
	}

	private void initListnner() {
		((AbsListView) pullRefreshTool.getPullToRefreshAdapterViewBase().getRefreshableView()).setOnItemClickListener(this);

		pullRefreshTool.setRefreshListener(new PullRefreshTool.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				ayncLoadNews();
			}
		});
	}

	private void initData() {
		if (adapter == null) {
			// mListener is a field initializer, so it is already set when onCreate runs, even
			// though it is declared further down.
			adapter = new CustormerAdapter(this, custormerList, mListener);
		}
		pullRefreshTool.setAdapter(adapter);
	}

	private void ayncLoadNews() {
		String url = AppConfig.URL_Prefix + "passenger.do?uid=" + TokenUtils.getUser().getUid();
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);

		// Id 1001 is the case handled in the listener's onSuccess.
		app.addRequestQueue(1001, request, this);
	}

	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				// The list field and the adapter get the same new list, so row clicks index into
				// exactly what is shown.
				custormerList = ParseUtils.parseCustormer(response);
				// Overwrites the cache with the latest successful reply.
				cacheHelper.saveObject("MycustormerList", custormerList);
				adapter.resetData(custormerList);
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
			// The refresh is ended on failure too, and whatever is already shown stays in place.
			pullRefreshTool.finishRefresh();
		}
	};

	private void showCacheData() {
		cacheHelper.openObject("MycustormerList", new CacheHelper.CacheListener<List<Custormer>>() {
			@Override
			public void onRead(List<Custormer> cachedList) {
				// The cached list is kept in the field as well, so a row tapped before the network
				// reply still finds its passenger.
				custormerList = cachedList;
				adapter.resetData(cachedList);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			// Opens the add screen with request code 1. The reload below depends only on the
			// result code, not on this value.
			UIHelper.startCustomerAddActivity(this, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The check is on resultCode, so any child screen finishing with 101 triggers a reload.
		// The reload calls ayncLoadNews directly, without the pull gesture.
		switch (resultCode) {
		case 101:
			ayncLoadNews();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}

	private CustormerAdapter.MyClickListener mListener = new CustormerAdapter.MyClickListener() {

		@Override
		public void myOnClick(int position, View v) {
			// The adapter's position indexes custormerList directly. For example, tapping the
			// third row gives position 2 and opens custormerList.get(2).
			Custormer custormer = custormerList.get(position);
			if (custormer != null) {
				UIHelper.startModifyActivity(MyCustomerActivity.this, custormer);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// These calls must use the same page name as the matching calls in onPause.
		MobclickAgent.onPageStart("常用乘客");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("常用乘客");
		MobclickAgent.onPause(this);
	}

}
