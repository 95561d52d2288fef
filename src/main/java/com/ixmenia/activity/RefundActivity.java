/*
 * Shows a paid order's passengers so the user can tick the ones to refund, then posts a refund
 * request to the endpoint that matches the order's payment type. onCreate queues two GET requests
 * through the shared listener: the order detail (what 1001), which fills the header and builds the
 * list adapter, and the refund explanation text (1002). Ticking and unticking rows goes through
 * myClickListener, which keeps hashMap and hashMap_money keyed by the same row position. The
 * submit button joins both maps into the comma strings result and result__money and only then
 * calls wxRefund or zfbRefund, which read them; on a successful refund reply (1003) the screen
 * closes.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.RefundAdapter;
import com.ixmenia.bean.Order;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class RefundActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Order id read from the launching intent's "orderid" extra and sent with the detail request.
	 */
	private String oid;
	private TextView TVdate;
	private TextView TVex;
	private TextView TVcity;
	private ListView listView;
	private Button button;
	/**
	 * Comma-joined ticked passenger ids; result__money holds the matching amounts, and both are
	 * rebuilt on each submit by listToString and listToString_money.
	 */
	private StringBuilder result;
	private String money;
	private StringBuilder result__money;
	private Order order;
	private RefundAdapter adapter;

	/**
	 * Ticked rows map position to passenger id here and position to refund amount in
	 * hashMap_money; the two maps are always added to and removed from together, so they share one
	 * key set.
	 */
	private HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
	private HashMap<Object, Object> hashMap_money = new HashMap<Object, Object>();
	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				order = ParseUtils.parseOrder(order, response);
				if (order != null) {
					TVdate.setText(order.getTimer());
					TVcity.setText(order.getFrom_site() + "-"
							+ order.getTo_site());
					adapter = new RefundAdapter(RefundActivity.this, getDate(),
							myClickListener);
					listView.setAdapter(adapter);
				}
				break;
			case 1002:
				// The explanation text is the "dics" object's "k10" entry, itself a JSON string
				// parsed into a Sysconfig; a missing or empty entry leaves TVex as laid out.
				JSONObject resultObj2 = (JSONObject) JSON.parse(response);
				int status = resultObj2.getInteger("status");
				if (status == 0) {
					JSONObject jsonObject = resultObj2.getJSONObject("dics");
					String exstr = jsonObject.getString("k10");
					if (!TextUtils.isEmpty(exstr)) {
						Sysconfig sysconfig = JSON.parseObject(exstr,
								Sysconfig.class);
						TVex.setText(sysconfig.getCfg_value());
					}
				}
				break;
			case 1003:
				// Status 0 means the refund was accepted and the screen closes; any other status
				// keeps the screen open with a failure toast so the user can retry.
				int status2 = ((JSONObject) JSON.parse(response))
						.getInteger("status");
				if (status2 == 0) {
					UIHelper.showToastShort(app, "退款成功");
					finish();
				} else {
					UIHelper.showToastShort(app, "退款失败,请和服务商联系");
				}
				break;
			}
		}

		@Override
		protected void onError(int what, int code, String message) {
			// Code -3 gets the network message; every other error code gets the server-error
			// message.
			UIHelper.showToastShort(app, code == -3 ? "网络不给力啊！" : "服务器错误！");
		}
	};
	private RefundAdapter.MyClickListener myClickListener = new RefundAdapter.MyClickListener() {

		@Override
		public void myOnClick2(int position, View v) {
			// Rows come from getDate, which re-splits the order on each call, so a position here
			// indexes the same record the adapter shows. Each record is comma-separated: field 2
			// is the passenger id and field 3 the amount.
			String str = getDate().get(position).toString();
			String[] arrayStr = str.split(",");
			money = arrayStr[3];
			hashMap.put(position, arrayStr[2]);
			// WeChat Pay expects the amount in cents
			if (order.getPay_type() == 1) {
				// For "12.5" this stores Math.round(1250.0f) = 1250 as an Integer; the other
				// branch keeps the amount string unchanged.
				hashMap_money.put(position,
						Math.round(Float.valueOf(arrayStr[3])*100));
			} else {
				hashMap_money.put(position, arrayStr[3]);
			}

		}

		@Override
		public void myOnClick(int position, View v) {
			// Unticking a row drops it from both maps so the two joined strings stay aligned.
			hashMap.remove(position);
			hashMap_money.remove(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		Intent intent = getIntent();
		// getExtras() must be non-null and hold an "orderid" entry, or this line throws.
		oid = intent.getExtras().getString("orderid");
		initView();
		// Both requests are queued at once; their replies may arrive in either order, since each
		// updates different views.
		initExplain();
		initDate();
		initListner();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("申请退款");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		TVdate = (TextView) findViewById(R.id.tv_date);
		TVex = (TextView) findViewById(R.id.tv_ex);
		TVcity = (TextView) findViewById(R.id._tv_city);
		listView = (ListView) findViewById(R.id.listView1);
		button = (Button) findViewById(R.id.button1);
	}

	private void initListner() {
		listView.setOnItemClickListener(this);
		button.setOnClickListener(this);
	}

	private void initExplain() {
		String explain = AppConfig.URL_Prefix + "sysconfig.do?";
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, explain, listener);
		app.addRequestQueue(1002, stringRequest, this);
	}

	private void initDate() {
		String url = AppConfig.URL_Prefix + "orderdetail.do?oid=" + oid + "&uid="
				+ TokenUtils.getUser().getUid();
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, listener);
		app.addRequestQueue(1001, stringRequest, this);
	}

	private void wxRefund() {
		// The pay price is converted to cents, e.g. "25.80" gives 2580 after rounding the float
		// product.
		int totalFee = Math.round(Float.valueOf(order.getPay_price())*100);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConfig.URL_Prefix + "wxpayrefund.do?", listener);
		stringRequest.putParams("oid", order.getOid());
		stringRequest.putParams("total_fee", totalFee);
		// refund_fee and oiid are the joined strings that onClick builds just before this call;
		// the amounts are in cents here because myOnClick2 stored cents for pay type 1.
		stringRequest.putParams("refund_fee", result__money.toString());
		stringRequest.putParams("oiid", result.toString());
		stringRequest.putParams("uid", TokenUtils.getUser().getUid());
		app.addRequestQueue(1003, stringRequest, listener);

	}

	private void zfbRefund() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConfig.URL_Prefix + "alipayrefund.do?", listener);
		stringRequest.putParams("oid", order.getOid());
		// The total goes out in yuan as a Double, and refund_fee holds the amounts as the original
		// strings.
		stringRequest.putParams("total_fee", Double.valueOf(order.getPay_price()));
		stringRequest.putParams("refund_fee", result__money.toString());
		stringRequest.putParams("oiid", result.toString());
		stringRequest.putParams("uid", TokenUtils.getUser().getUid());
		app.addRequestQueue(1003, stringRequest, listener);
	}

	private List<String> getDate() {
		// Passenger records in the order are separated by ":"; a null field yields an empty list.
		String passengers = order.getPassengers();
		List<String> data_list = new ArrayList<String>();
		if (passengers != null) {
			String[] arrayStr = passengers.split(":");
			for (int i = 0; i < arrayStr.length; i++) {
				data_list.add(arrayStr[i]);
			}
		} else {
			return data_list;
		}
		return data_list;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// A refund needs at least one ticked row; if the order detail has not arrived yet, the
			// click does nothing.
			if (hashMap.size() == 0) {
				UIHelper.showToastShort(app, "请选择退款项");
			} else {
				if (order != null) {
					// Both joins must run before the refund call, since wxRefund and zfbRefund
					// read result and result__money.
					listToString(hashMap);
					listToString_money(hashMap_money);
					// Pay type 1 routes to WeChat Pay, and every other value goes to Alipay.
					if (order.getPay_type() == 1) {

						wxRefund();
					} else {
						zfbRefund();
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Joins the values of the hashMap field with commas in map iteration order, e.g. two ids give
	 * "11,12"; the argument is only tested for null. The string is also left in result for the
	 * refund requests.
	 */
	public String listToString(HashMap<Object, Object> map) {

		if (map != null) {
			Collection<Object> temp = hashMap.values();
			result = new StringBuilder();
			boolean flag = false;
			for (Object string : temp) {
				if (flag) {
					result.append(",");
				} else {
					flag = true;
				}
				result.append(string);
			}
			return result.toString();
		} else
			return null;
	}

	/**
	 * The same join over hashMap_money, stored in result__money, e.g. cents 1250 and 800 give
	 * "1250,800".
	 */
	public String listToString_money(HashMap<Object, Object> map) {

		if (map != null) {
			Collection<Object> temp = hashMap_money.values();
			result__money = new StringBuilder();
			boolean flag = false;
			for (Object string : temp) {
				if (flag) {
					result__money.append(",");
				} else {
					flag = true;
				}
				result__money.append(string);
			}
			return result__money.toString();
		} else
			return null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls use the same name so the analytics library can time this
		// screen.
		MobclickAgent.onPageStart("退款");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("退款");
		MobclickAgent.onPause(this);
	}
}
