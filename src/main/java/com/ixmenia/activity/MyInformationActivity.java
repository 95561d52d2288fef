/*
 * Shows the logged-in user's messages in a pull-to-refresh list. onCreate sets up the
 * PullRefreshTool and the adapter, shows the entry cached under "informationList", and starts a
 * refresh when the network is connected. A refresh requests message.do with the user's uid. The
 * listener parses the reply, caches it under the same key, resets the adapter and ends the
 * refresh. It also ends the refresh on failure.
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
import com.ixmenia.adapter.MyInformationAdapter;
import com.ixmenia.bean.Information;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的消息
 */
public class MyInformationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private MyInformationAdapter adapter;
	private PullRefreshTool pullRefreshTool;
	private ListView listView;
	/**
	 * The key "informationList" is shared by showCacheData and onSuccess.
	 */
	private CacheHelper<List<Information>> cacheHelper = new CacheHelper<List<Information>>();
	private List<Information> informationList = new ArrayList<Information>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linearlist_10dp);
		initView();
		initData();
		// informationList is always the empty initial list here, so the cache is shown and a load
		// attempted on every onCreate.
		if (!CollectionUtils.isNonempty(informationList)) {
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
		actionbarTitle.setText("我的消息");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		PullToRefreshListView puListView = (PullToRefreshListView) findViewById(R.id.list_information);
		TextView nodataView = (TextView) findViewById(R.id.nodata);
		// Sets the text shown when the list has no messages.
		nodataView.setText(R.string.text_myInformation);
		if (pullRefreshTool == null) {
			pullRefreshTool = new PullRefreshTool(1);
		}
		pullRefreshTool.setPrimeViews(nodataView, puListView);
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
			adapter = new MyInformationAdapter(this, informationList);
		}
		// The adapter starts empty; both the cache read and network loads refill it through
		// resetData.
		pullRefreshTool.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void ayncLoadNews() {
		// The uid goes straight into the query string of the GET request.
		String url = AppConfig.URL_Prefix + "message.do?uid=" + TokenUtils.getUser().getUid();
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);

		app.addRequestQueue(1001, request, this);
	}

	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				// Each success replaces the field, and the saved cache, with the freshly parsed
				// messages.
				informationList = ParseUtils.parseInformtion(response);
				cacheHelper.saveObject("informationList", informationList);
				adapter.resetData(informationList);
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
				// Any code other than -3 is shown as a server error.
				UIHelper.showToastShort(app, "服务器异常!");
			}
			pullRefreshTool.finishRefresh();
		}
	};

	private void showCacheData() {
		cacheHelper.openObject("informationList", new CacheHelper.CacheListener<List<Information>>() {
			@Override
			public void onRead(List<Information> cachedList) {
				// Only the adapter receives the cached messages; informationList keeps its earlier
				// value.
				adapter.resetData(cachedList);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的消息");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的消息");
		MobclickAgent.onPause(this);
	}
}
