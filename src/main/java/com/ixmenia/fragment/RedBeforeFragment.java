/*
 * Shows the user's bonus list of type 0 in a plain ListView, first from the cache under
 * "BeforeList" and then from the server. onCreateView binds the adapter, reads the cache when no
 * list is held yet, and queues the load. The reply replaces the list, rewrites the cache and
 * resets the adapter.
 */
package com.ixmenia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.api.yibu.R;
import com.ixmenia.AppConfig;
import com.ixmenia.AppContext;
import com.ixmenia.CacheHelper;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.RedAdapter;
import com.ixmenia.bean.Red;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class RedBeforeFragment extends Fragment {

	private View contextView;
	private ListView listView;
	private RedAdapter adapter;
	private CacheHelper<List<Red>> cacheHelper = new CacheHelper<List<Red>>();
	private List<Red> BeforeList = new ArrayList<Red>();
	private AppContext app = AppContext.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.activity_list_10dp, container,
				false);
		initView(contextView);
		initData();

		if (!CollectionUtils.isNonempty(BeforeList)) {
			showCacheData();
			if (app.isNetworkConnected()) {
				ayncLoadNews();
			} else
				UIHelper.showToastShort(app,
						getString(R.string.network_not_connected));
		}
		ayncLoadNews();
		return contextView;
	}

	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.listView1);
	}

	private void initData() {
		// The adapter is created once per fragment and attached again to each newly inflated
		// ListView.
		if (adapter == null) {
			adapter = new RedAdapter(getActivity(), BeforeList);
		}
		listView.setAdapter(adapter);
	}

	private void showCacheData() {
		cacheHelper.openObject("BeforeList",
				new CacheHelper.CacheListener<List<Red>>() {

					@Override
					public void onRead(List<Red> red) {
						// Cached bonuses reach only the adapter, and BeforeList stays empty until
						// a server load succeeds.
						adapter.resetData(red);
					}
				});
	}

	private void ayncLoadNews() {
		// GET request for the logged-in user's bonuses of type 0, answered under code 1001.
		String url = AppConfig.URL_Prefix + "bonus.do?" + "uid="
				+ TokenUtils.getUser().getUid() + "&type=" + "0";
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, listener);
		app.addRequestQueue(1001, stringRequest, this);
	}

	private RequestListener<String> listener = new RequestListener<String>() {
		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				// The parsed list replaces BeforeList, is saved to the cache and shown.
				BeforeList = ParseUtils.parseRedList(response);
				// 保存缓存数据
				cacheHelper.saveObject("BeforeList",
						BeforeList);
				adapter.resetData(BeforeList);
				break;
			default:
				break;
			}
		}

		@Override
		protected void onError(int what, int error, String e) {
		}
	};

}
