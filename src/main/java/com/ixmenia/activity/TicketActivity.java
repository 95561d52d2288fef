/*
 * Self-service ticket check screen for one order, whose id arrives as the "orderid" extra.
 * onCreate queues two GET requests: the order detail (code 1001), whose passengers string fills
 * the list through RefundAdapter, and the sysconfig data (code 1002), whose k26 entry supplies the
 * text in TVex. Row callbacks from the adapter add or remove that row's id and amount in two maps
 * keyed by list position. The button joins the selected ids and posts them (code 1003), and on
 * status 0 the screen closes.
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

/**
 * 车票 自助验票
 * 
 * 
 */
public class TicketActivity extends BaseActivity implements AdapterView.OnItemClickListener, android.view.View.OnClickListener {
	private ListView listView;
	private Button button;
	private TextView TVdate, TVex,TVcity;
	private String oid;
	private Order order;
	private StringBuilder result,result__money;
	private String money;
	/**
	 * Both maps use the list position as key, so selecting the same row again replaces its entry
	 * instead of adding a second one.
	 */
	private HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
	private HashMap<Object, Object> hashMap_money = new HashMap<Object, Object>();


	/**
	 * The intent must carry extras containing "orderid". initView runs before the requests so the
	 * views exist when replies arrive, and the two replies may come back in either order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		Intent intent = getIntent();
		oid = intent.getExtras().getString("orderid");
		initView();
		initExplain();
		initDate();
		initListner();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("自助验票");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		TVdate = (TextView) findViewById(R.id.tv_date);
		TVex = (TextView) findViewById(R.id.tv_ex);
		TVcity = (TextView) findViewById(R.id._tv_city);
		listView = (ListView) findViewById(R.id.listView1);
		button = (Button) findViewById(R.id.button1);
		button.setText("自助验票");
	}

	private void initListner() {
		listView.setOnItemClickListener(this);
		button.setOnClickListener(this);
	}

	private void initExplain() {
		String url = AppConfig.URL_Prefix + "sysconfig.do?";
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, listener);
		app.addRequestQueue(1002, stringRequest, this);
	}
	private void initDate() {
		String url = AppConfig.URL_Prefix + "orderdetail.do?oid="+oid+"&uid="+ TokenUtils.getUser().getUid();
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, listener);
		app.addRequestQueue(1001, stringRequest, this);
	}

	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				// parseOrder receives the current order and the reply; the list is filled only
				// when it returns non-null.
				order =ParseUtils.parseOrder(order,response);

				if(order != null){
					TVdate.setText(order.getTimer());
					TVcity.setText(order.getFrom_site()+"-"+order.getTo_site());
					adapter = new RefundAdapter(TicketActivity.this, getDate(),
							myClickListener);
					listView.setAdapter(adapter);
				}
				break;
			case 1002:
				JSONObject result1=(JSONObject)JSON.parse(response);
                int status1=result1.getInteger("status");
                switch(status1){
                    case 0:
                        JSONObject dics= result1.getJSONObject("dics");
                        // k26 holds a JSON string that is parsed again into a Sysconfig; only its
                        // cfg_value is shown, and an empty k26 leaves TVex unchanged.
                        String k26=dics.getString("k26");
                        if (!TextUtils.isEmpty(k26)){
                            Sysconfig agreement= JSON.parseObject(k26,Sysconfig.class);
							TVex.setText(agreement.getCfg_value());
                        }
                        break;

                }
				break;
				case 1003:
					// Status 0 shows success and closes the screen; any other status shows a
					// failure toast and keeps the selection for another try.
					JSONObject jsonObject=(JSONObject) JSON.parse(response);
					int status2=jsonObject.getInteger("status");
					switch (status2){
						case 0:
							UIHelper.showToastShort(app,"验票成功");
							finish();
							break;
						default:
							UIHelper.showToastShort(app,"验票失败,请和服务商联系");
							break;
					}
			}
		}

		@Override
		protected void onError(int what, int responseCode, String response) {

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	private RefundAdapter.MyClickListener myClickListener = new RefundAdapter.MyClickListener() {

		@Override
		public void myOnClick2(int position, View v) {
			// Each row string is split on commas, with d[2] going to hashMap and d[3] to
			// hashMap_money. For example, "x,y,7,12.5" stores 7, and when pay_type is 1 it stores
			// (int)(12.5*100) = 1250; the cast drops any remaining fraction. For other pay types
			// the text "12.5" is stored unchanged.
			String s  = getDate().get(position).toString();
			String[] d = s.split(",");
			money = d[3];
			hashMap.put(position, d[2]);
			if (order.getPay_type() == 1) {
				hashMap_money.put(position, (int)(Float.valueOf(d[3])*100));
			}else {
				hashMap_money.put(position, d[3]);
			}

		}

		@Override
		public void myOnClick(int position, View v) {
			// Removing a position that was never added leaves both maps as they were.
			hashMap.remove(position);
			hashMap_money.remove(position);

		}

	};

	private RefundAdapter adapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// An empty selection stops here with a toast; if no order has loaded yet, the click
			// does nothing.
			if (hashMap.size()==0) {
				UIHelper.showToastShort(app,"请选择退款项");
				return ;
			}
			if (order != null) {
				listToString(hashMap);
				listToString_money(hashMap_money);
				Ticket();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Reads result, so listToString must have run first; the reply returns to listener as code
	 * 1003.
	 */
	private void Ticket() {
		String url = AppConfig.URL_Prefix + "dovalid.do?";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, listener);
		stringRequest.putParams("order_type", order.getOrder_type());
		stringRequest.putParams("oiids",result.toString());
		app.addRequestQueue(1003, stringRequest, listener);
	}
	/**
	 * Needs order to be non-null. passengers is split on colons into one entry per row, so
	 * "a,b,7,12.5:c,d,8,3" gives two rows; a null passengers string gives an empty list.
	 */
	private List<String> getDate() {
		String passengers = order.getPassengers();
		List<String> data_list = new ArrayList<String>();
		if (passengers != null) {
			String[] d = passengers.split(":");
			for (int i = 0; i < d.length; i++) {
				data_list.add(d[i]);
			}
		}else {
			return data_list;
		}
		return data_list;
	}
	/**
	 * Joins the values of hashMap with commas, in the map's iteration order rather than row order,
	 * and keeps the text in result: values 7 and 8 give "7,8". An empty map gives an empty string.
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
		} else {
			return null;
		}
	}
	
	
	
	/**
	 * Same joining for hashMap_money, kept in result__money.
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
		} else {
			return null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("自助验票");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPageEnd("自助验票");
		MobclickAgent.onPause(this);
	}
	
}
