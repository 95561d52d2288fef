/*
 * Shows the user's orders of type "dfk" in a pull-to-refresh list, first from a local cache and
 * then from the server. When no orders are held yet, onCreateView fills the adapter from the cache
 * and starts a refresh. The refresh listener answers with resetData, whose response replaces the
 * list, rewrites the cache and ends the refresh. Row buttons either post a cancel request, which
 * reloads the list on success, or open payment, refund or ticket screens. One RequestListener
 * serves both requests and tells them apart by the codes 1001 (load) and 1002 (cancel).
 */
package com.ixmenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixmenia.AppConfig;
import com.ixmenia.AppContext;
import com.ixmenia.CacheHelper;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.OrderAdapter;
import com.ixmenia.bean.Order;
import com.ixmenia.bean.Success;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class OrderPaymentFrament extends BaseListFragment implements AdapterView.OnItemClickListener {

	
	private View contextView;

	private PullToRefreshListView puListView;
	private ListView listView2;
	private OrderAdapter adapter;

	private PullRefreshTool pullRefreshTool;

	/**
	 * Only a successful 1001 load replaces this list, so rows shown from cache are not in it until
	 * that load succeeds. Row clicks index into the adapter's rows.
	 */
	private List<Order> OrderList = new ArrayList<Order>();
	/**
	 * Stores the order list under the key "OrderPaymentFrament", which showCacheData reads and the
	 * 1001 handler writes.
	 */
	private CacheHelper<List<Order>> cacheHelper = new CacheHelper<List<Order>>();

	private AppContext app = AppContext.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain list_information and nodata, which initView looks up.
		contextView = inflater.inflate(R.layout.activity_list_10dp, container,
				false);
		// initView must run before initData, because initData hands the adapter to pullRefreshTool
		// and initView creates that tool.
		initView(contextView);
		initData();

		// The list is empty on the first view creation; once a load has succeeded it is not, so a
		// recreated view skips both the cache read and the automatic refresh.
		if (!CollectionUtils.isNonempty(OrderList)) {
			showCacheData();
			if (app.isNetworkConnected()) {
				pullRefreshTool.doPullRefreshing();
			} else
				UIHelper.showToastShort(app,
						getString(R.string.network_not_connected));
		}
		return contextView;
	}

	private void initView(View view) {
		puListView = (PullToRefreshListView) view
				.findViewById(R.id.list_information);
		View nodataView = view.findViewById(R.id.nodata);

		// The tool is built once per fragment instance and kept across view recreation;
		// setPrimeViews then binds it to the newly inflated views.
		if (pullRefreshTool == null)
			pullRefreshTool = new PullRefreshTool(1);
		pullRefreshTool.setPrimeViews(nodataView, puListView);

		pullRefreshTool.getPullToRefreshAdapterViewBase()
				.getRefreshableView().setOnItemClickListener(this);

		pullRefreshTool
				.setRefreshListener(new PullRefreshTool.OnPullRefreshListener() {
					@Override
					public void onRefresh() {
						resetData();
					}
				});

	}

	private void initData() {
		// The adapter receives the current list object; later loads reach it through resetData and
		// leave this reference unchanged.
		adapter = new OrderAdapter(getActivity(), OrderList, orderListener);
		pullRefreshTool.setAdapter(adapter);
	}

	/**
	 * 显示缓存数据
	 */
	private void showCacheData() {
		cacheHelper.openObject("OrderPaymentFrament",
				new CacheHelper.CacheListener<List<Order>>() {
					@Override
					public void onRead(List<Order> order) {
						// Cached rows go only to the adapter, so OrderList stays empty until a
						// server load succeeds.
						adapter.resetData(order);
					}
				});
	}

	RequestListener<String> listener = new RequestListener<String>() {
		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			// Load reply: the parsed orders replace OrderList, are saved to the cache and shown,
			// and the pull animation is stopped.
			case 1001:
				OrderList = ParseUtils.parseOrderList(response,
						getActivity());
				// 保存缓存数据
				cacheHelper.saveObject("OrderPaymentFrament",
						OrderList);
				adapter.resetData(OrderList);
				pullRefreshTool.finishRefresh();
				break;
			case 1002:
				// Cancel reply: a status of 0 counts as success and reloads the list so the
				// cancelled order shows its new state; any other value only shows a failure toast.
				int status = ((JSONObject) JSON.parse(response)).getInteger("status");
				if (status == 0) {
					UIHelper.showToastShort(app, "取消成功");
					resetData();
				} else {
					UIHelper.showToastShort(app, "取消失败");
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void onError(int what, int error, String e) {
			// Error code -3 is reported as a network problem and any other code as a server error;
			// the refresh is ended whichever request failed, so the spinner does not keep running.
			if (error == -3) {
				UIHelper.showToastShort(app, "网络不给力啊！");
			} else {
				UIHelper.showToastShort(app, "服务器错误！");
			}
			pullRefreshTool.finishRefresh();
		}
	};

	private void resetData() {
		// Asks for the logged-in user's "dfk" orders; the reply reaches listener under code 1001.
		String url = AppConfig.URL_Prefix + "myorder.do?" + "uid="
				+ TokenUtils.getUser().getUid() + "&otype=" + "dfk";
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, listener);
		app.addRequestQueue(1001, stringRequest, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private OrderAdapter.OrderListener orderListener = new OrderAdapter.OrderListener() {

		@Override
		public void myOnClick(int position, View v) {
			Order order = adapter.getItem(position);
			if (order != null) {
				BTcancel(order.getOid());
			}
		}

		@Override
		public void myOnClick2(int position, View v) {
			Order order = adapter.getItem(position);
			// For an order whose status is "待支付", both the second and third buttons open the
			// payment screen with its price, order id and sites; otherwise the second button opens
			// the refund screen and the third the ticket screen.
			if (order.getStatus().equals("待支付")) {
				Success success = new Success();
				success.setMoney(order.getPay_price());
				success.setOid(order.getOid());
				success.setSites(order.getSites());
				UIHelper.startSuccessActivity(getActivity(), success);
			} else {
				UIHelper.startRefundActivity(getActivity(), order.getOid());
			}
		}

		@Override
		public void myOnClick3(int position, View v) {
			Order order = adapter.getItem(position);
			if (order.getStatus().equals("待支付")) {
				Success success = new Success();
				success.setMoney(order.getPay_price());
				success.setOid(order.getOid());
				success.setSites(order.getSites());
				UIHelper.startSuccessActivity(getActivity(), success);
			} else {
				UIHelper.startTicketActivity(getActivity(), order.getOid());
			}
		}

	};

	// 取消订单
	private void BTcancel(String oid) {
		// The uid and oid go as POST parameters, and the reply reaches listener under code 1002.
		StringRequest request = new StringRequest(Request.Method.POST,
				AppConfig.URL_Prefix + "ordercancel.do?", listener);
		request.putParams("uid", TokenUtils.getUser().getUid());
		request.putParams("oid", oid);
		app.addRequestQueue(1002, request, listener);
	}

	// 对应调用者的startActivityForResult的返回处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 101 triggers a reload; the result code and the returned data are not
		// checked.
		switch (requestCode) {
		case 101:
			resetData();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
