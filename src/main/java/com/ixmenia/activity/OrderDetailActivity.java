/*
 * Shows one order fetched from the server. onCreate takes the order id from the "order" intent
 * extra and builds the views, then initDate issues a GET with that id and the user id under code
 * 1001. The listener parses the reply into order and, if that succeeds, fills the text fields and
 * attaches a list adapter. The adapter reads order's passengers string through getDate on every
 * call, so it can only be attached once order is non-null.
 */
package com.ixmenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.bean.Order;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {

	private Order order;
	private ListView listView;
	private TextView TVoid,TVsites,TVtotalPrice,TVpayPrice,TVtimer,TVfromSite;
	private String orderid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		Intent intent = getIntent();
		// getExtras() must be non-null here, so this screen has to be started with the "order"
		// extra.
		orderid = intent.getExtras().getString("order");
		initView();
		initDate();
	}
	private void initView() {
		initActionBar();
		actionbarTitle.setText("订单信息");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		TVoid = (TextView) findViewById(R.id.tv1);
		TVsites = (TextView) findViewById(R.id.tv2);
		TVtotalPrice = (TextView) findViewById(R.id.tv3);
		TVpayPrice = (TextView) findViewById(R.id.tv4);
		TVtimer = (TextView) findViewById(R.id.tv5);
		TVfromSite = (TextView) findViewById(R.id.tv6);
		listView = (ListView) findViewById(R.id.listView1);
	}
	RequestListener<String> listener = new RequestListener<String>() {
		// Code -3 means the network failed; all other codes show a service error.
		protected void onError(int what, int code, String message) {if(code == -3){
				UIHelper.showToastShort(app, "网络不给力啊！");
			} else {
				UIHelper.showToastShort(app, "服务错误！");
			}
		}
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				// The current order, which is null on the first reply, is handed to the parser
				// together with the raw response.
				order = ParseUtils.parseOrder(order, response);
				if(order!=null){
					TVtotalPrice.setText("￥"+order.getTotal_price());
					TVpayPrice.setText("￥"+order.getPay_price());
					TVtimer.setText(order.getTimer());
					TVoid.setText(order.getOid());
					TVsites.setText(order.getSites());
					TVfromSite.setText(order.getFrom_site());
					// A fresh adapter is built after each successful parse; its rows come from
					// getDate, not from data passed in.
					MyAdapter2 mAdapter = new MyAdapter2(app);
					listView.setAdapter(mAdapter);
				}
				break;
			}
		}
	};

	private void initDate() {
		String url =  AppConfig.URL_Prefix + "orderdetail.do?"+"oid="+orderid +"&uid=" + TokenUtils.getUser().getUid();
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1001, request, this);
	}
	
	private class MyAdapter2 extends BaseAdapter {
		@Override
		public int getCount() {
			// getDate rebuilds the passenger list from order on each call, so the count always
			// follows whatever order holds now.
			return getDate().size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		private LayoutInflater mInflater;
		public MyAdapter2(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		class ViewHolder {
			TextView TVname;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_orderdetail, null);
				holder.TVname = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each entry is a comma-separated record and only its first field is shown; an entry
			// without a comma leaves the row's text unchanged.
			String s = getDate().get(position).toString();
			String [] d = s.split(",");
			if(d.length>1){
			holder.TVname.setText(d[0]);
			}
			return convertView;
		}
	}
	
	/**
	 * Splits passengers on ':' into one entry per passenger. For example, "A,1:B,2" gives ["A,1",
	 * "B,2"], which appear as rows A and B. A null passengers string gives an empty list.
	 */
	private List<String> getDate(){
		String passengers=order.getPassengers();
		List<String> data_list = new ArrayList<String>();
		if(passengers!=null){
		String [] d = passengers.split(":");
		for(int i=0;i<d.length;i++){
		data_list.add(d[i]);
		}
		return data_list;
		}
		return data_list;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单信息");
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单信息");
		MobclickAgent.onPause(this);
	}
}
