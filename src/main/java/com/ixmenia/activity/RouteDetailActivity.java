/*
 * Shows a bookable route and builds an order for it: the user picks passengers, the screen fetches
 * the price for that selection, and then it submits the order. onCreate queues the product detail
 * (what 1001) and the fare explanation (1004). Passengers arrive from the choice screen through
 * onActivityResult or leave through the row delete listener, and both paths rebuild result and
 * call btamount, whose reply (1003) sets amount and the payable total. btnext posts the order
 * (1002) only once result is non-empty and amount is set, and a successful reply opens the success
 * screen with the order id, route and total. hashMap and rodetailActivity are public static, so
 * other screens can reach them.
 */
package com.ixmenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixmenia.adapter.ChoiceAdapter2;
import com.ixmenia.bean.Amount;
import com.ixmenia.bean.Custormer;
import com.ixmenia.bean.Route;
import com.ixmenia.bean.Success;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.common.DateUtil;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 路线详情（查询结算金额，提交订单）
 */
public class RouteDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView TVtirm;// 时间（从上个页面传值过来）
	private TextView TVmoney;// 付款（从上级传值过来）
	private TextView TVstart;// 起点
	private TextView TVend;// 终点
	private TextView TVtirm2;
	private TextView TVstart2;
	private TextView TVend2;
	private ImageView IVchoice;
	private Button BTnext;
	private TextView TVmoney2;
	private TextView TVmoney3;

	private TextView TVtpsm;
	private TextView TVtpsm2;
	/**
	 * Tracks whether the fare tip is collapsed; each tap on TVtpsm flips it.
	 */
	boolean isclick = true;
	private EditText ETpassengeres;// 乘客
	private ListView listView;// 已选乘客
	private Route route;
	/**
	 * Passengers shown in listView; the adapter is reset with this list after every change, and
	 * listToString reads the pgids from it.
	 */
	private List<Custormer> custormerList2 = new ArrayList<Custormer>();
	private StringBuilder result;// 提交订单用的乘客id字符串
	private String today;
	private Calendar calendar;
	private Date date;
	private SimpleDateFormat format;
	/**
	 * Passenger ids chosen on the choice screen; recreated empty in onCreate and replaced on every
	 * return from that screen.
	 */
	public static HashMap<Object, Object> hashMap;
	/**
	 * Points at the live instance; onDestroy clears it only if no newer instance has replaced it.
	 */
	public static Activity rodetailActivity;

	private Amount amount;
	private ChoiceAdapter2 adapter2;
	/**
	 * Total minus bonus from the last price reply, carried to the success screen as the amount
	 * paid.
	 */
	private double andmoeny;// 总计-红包

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);

		rodetailActivity = this;
		hashMap = new HashMap<Object, Object>();
		// 获取当前时间
		date = new Date();
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = Calendar.getInstance();
		// today is the start date handed to DateUtil.getDay in initRoute.
		today = format.format(date);

		Intent intent = getIntent();
		// The route must come in as the "route" extra; a null value makes initRoute do nothing,
		// and initView runs first so the views exist.
		route = (Route) intent.getExtras().get("route");
		initView();
		initRoute();
		initExplain();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("填写订单");

		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);

		TVtirm = (TextView) findViewById(R.id.tv_tirm);
		TVmoney = (TextView) findViewById(R.id.tv_money);
		TVstart = (TextView) findViewById(R.id.tv_start);
		TVend = (TextView) findViewById(R.id.tv_end);
		TVtirm2 = (TextView) findViewById(R.id.tv_tirm2);
		TVstart2 = (TextView) findViewById(R.id.tv_start2);
		TVend2 = (TextView) findViewById(R.id.tv_end2);
		IVchoice = (ImageView) findViewById(R.id.iv_choice);
		BTnext = (Button) findViewById(R.id.bt_next);
		TVmoney2 = (TextView) findViewById(R.id.tv_money2);
		TVmoney3 = (TextView) findViewById(R.id.tv_money3);
		ETpassengeres = (EditText) findViewById(R.id.et_passengeres);
		listView = (ListView) findViewById(R.id.listView1);
		TVtpsm = (TextView) findViewById(R.id.tv_tpsm);
		TVtpsm2 = (TextView) findViewById(R.id.tv_tpsm2);

		BTnext.setOnClickListener(this);
		TVtpsm.setOnClickListener(this);
		IVchoice.setOnClickListener(this);
		// adapter2 is created once and bound to custormerList2; later changes go through
		// resetData.
		if (adapter2 == null) {
			adapter2 = new ChoiceAdapter2(this, custormerList2, clickListener3);
		}
		listView.setAdapter(adapter2);
		listView.setOnItemClickListener(this);
	}

	private void initRoute() {
		if (route != null) {
			// For the day gap from today, 0, 1 and 2 get a today, tomorrow or day-after label,
			// larger gaps get the weekday, and a negative gap leaves TVtirm unchanged.
			int day = DateUtil.getDay(today, route.getTimer2());
			if (day == 0) {
				StringUtils.Spannable(this, today, " 今天", TVtirm);
			} else if (day == 1) {
				StringUtils.Spannable(this, route.getTimer2(), " 明天", TVtirm);
			} else if (day == 2) {
				StringUtils.Spannable(this, route.getTimer2(), " 后天", TVtirm);
			} else if (day > 2) {
				TVtirm.setText(route.getTimer2() + " "
						+ DateUtil.getWeek(route.getTimer2()));
			}
			TVtirm2.setText(route.getTimer() + "");
			TVmoney.setText("￥" + route.getPrice());
			// The payable total reads ¥0 until a price reply arrives.
			TVmoney2.setText("￥" + 0);
			TVmoney3.setText("原价" + route.getPrice());
			String url = AppConfig.URL_Prefix + "productdetail.do?pid="
					+ route.getPid();
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					url, listener);
			app.addRequestQueue(1001, stringRequest, this);

		}
	}

	private void btnext() {
		// result is null before any passenger is chosen and empty after the last one is removed,
		// and both cases show the toast; if the price reply has not come back, the click does
		// nothing.
		if (TextUtils.isEmpty(result)) {
			UIHelper.showToastShort(app, "请选择乘客!");
		} else if (amount != null) { // the order waits for the passengers' price (amount.do)
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					AppConfig.URL_Prefix + "orderadd.do?", listener);
			stringRequest.putParams("pid", route.getPid());
			stringRequest.putParams("uid", TokenUtils.getUser().getUid());
			stringRequest.putParams("pgid", result);
			stringRequest.putParams("timer", route.getTimer3());
			// Bonus ids and prices from the price reply are sent only when the reply listed any.
			if (!TextUtils.isEmpty(amount.getIds())) {
				stringRequest.putParams("ids", amount.getIds());
				stringRequest.putParams("prices", amount.getPrices());
			}
			app.addRequestQueue(1002, stringRequest, listener);
		}
	}

	private void btamount(String ids) {
		// pgid is the comma list from listToString, e.g. "7,9"; it is empty after every passenger
		// has been removed.
		String btamount = AppConfig.URL_Prefix + "amount.do?pid="
				+ route.getPid() + "&uid=" + TokenUtils.getUser().getUid()
				+ "&pgid=" + ids;

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				btamount, listener);
		app.addRequestQueue(1003, stringRequest, this);

	}

	private void initExplain() {
		String explain = AppConfig.URL_Prefix + "sysconfig.do?";
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, explain, listener);
		app.addRequestQueue(1004, stringRequest, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			// 返回Choice activity的数据 将Custormer List 和
			// hashMap一同返回，hashMap存的是id
			if (data != null) {
				// The choice screen's copies replace both the id map and the passenger list; then
				// the id string is rebuilt from the list and the price is fetched again for the
				// new selection.
				custormerList2.clear();
				Bundle b = data.getExtras();
				hashMap = (HashMap<Object, Object>) b.getSerializable("hashMap");
				custormerList2 = (List<Custormer>) b.getSerializable("custormer");
				adapter2.resetData(custormerList2);
				listToString(hashMap);
				btamount(result.toString());
			} else {
				// Returning here skips super.onActivityResult for a null result.
				return;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			btnext();
			break;
		case R.id.tv_tpsm:
			if (isclick) {
				TVtpsm2.setVisibility(View.VISIBLE);
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_botton);
				// setCompoundDrawables draws with the drawable's bounds, so they are set to its
				// minimum size first; the arrow is icon_botton when expanded and icon_you when
				// collapsed.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				// 设置TextView
				TVtpsm.setCompoundDrawables(null, null, drawable, null);
				isclick = false;
			} else {
				TVtpsm2.setVisibility(View.GONE);
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_you);

				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				// 设置TextView
				TVtpsm.setCompoundDrawables(null, null, drawable, null);
				isclick = true;
			}
			break;
		case R.id.iv_choice:
			// The current passengers are handed to the choice screen, whose reply comes back under
			// request code 101.
			UIHelper.startChoiceActivity(this, custormerList2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
	}

	private ChoiceAdapter2.MyClickListener3 clickListener3 = new ChoiceAdapter2.MyClickListener3() {

		@Override
		public void myOnClick(int position, View v) {
			// Removes the tapped passenger from the list and its pgid from hashMap, then rebuilds
			// result and queries the price again; once the list is empty, the price reply shows
			// ¥0.
			Custormer custormer = custormerList2.get(position);
			custormerList2.remove(custormer);
			hashMap.remove(custormer.getPgid());
			adapter2.resetData(custormerList2);
			listToString(hashMap);
			btamount(result.toString());

		}
	};

	RequestListener<String> listener = new RequestListener<String>() {
		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				// The detail reply is parsed into route; the stops in getSites are separated by
				// ":".
				route = ParseUtils.parseRoute(route, response);
				TVstart.setText(route.getFrom_city());
				TVend.setText(route.getTo_city());
				String replaceLine = route.getSites().replaceAll(":",
						">");
				// 将带“>”的路线切割，取站和站
				String[] arrayStr = replaceLine.split(">");
				// More than two stops show the whole chain, e.g. "A:B:C" becomes "途径:A>B>C"; two
				// stops fill the start and end views separately.
				if (arrayStr.length > 2) {
					TVstart2.setText("途径:" + replaceLine);
				} else {
					TVend2.setVisibility(View.VISIBLE);
					TVstart2.setText(arrayStr[0]);
					TVend2.setText(arrayStr[1]);
				}
				break;
			case 1002:
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				// Status 0 means the order was created; status 2 carries a message in
				// result.result, and other statuses show nothing.
				int status = resultObj.getInteger("status");
				if (status == 0) {// 成功跳转到success activity
					UIHelper.showToastShort(app, "提交成功");
					String oid = resultObj.getJSONObject("result")
							.getString("oid");
					Success success = new Success();
					success.setOid(oid);
					success.setSites(route.getSites());
					success.setMoney(andmoeny + "");
					UIHelper.startSuccessActivity(RouteDetailActivity.this,
							success);
				} else if (status == 2) {
					JSONObject result = resultObj.getJSONObject("result");
					String msg = result.getString("result");
					UIHelper.showToastShort(app, msg);
				}
				break;
			case 1003:
				// The bonus is subtracted from the total, e.g. "30" and "5" give 25.0, shown as
				// "￥25.0"; an empty passenger list still shows ¥0.
				amount = ParseUtils.parseAmount(amount, response);
				if (amount != null) {
					TVmoney3.setText("原价" + amount.getTotal()
							+ "-红包" + amount.getBonus());
					double total = Double.valueOf(amount.getTotal())
							- Double.valueOf(amount.getBonus());
					andmoeny = total;
					if (custormerList2.size() == 0) {
						TVmoney2.setText("￥" + 0);
					} else {
						TVmoney2.setText("￥" + total);
					}
				}
				break;
			case 1004:
				JSONObject resultObj2 = (JSONObject) JSON.parse(response);
				int status2 = resultObj2.getInteger("status");
				if (status2 == 0) {
					JSONObject jsonObject = resultObj2.getJSONObject("dics");
					// The "k1" entry is a JSON string parsed into a Sysconfig: its memo becomes
					// the tip heading and its value the expandable body.
					String exstr = jsonObject.getString("k1");
					if (!TextUtils.isEmpty(exstr)) {
						Sysconfig sysconfig = JSON.parseObject(exstr,
								Sysconfig.class);
						TVtpsm.setText(sysconfig.getCfg_memo());
						TVtpsm2.setText(sysconfig.getCfg_value());
					}
				}
			default:
				break;
			}
		}

		@Override
		protected void onError(int what, int code, String message) {
			// Every error code, server errors included, shows the same network message.
			UIHelper.showToastShort(app, "网络不给力啊！");
		}
	};

	/**
	 * Joins the pgid of each passenger in list order with commas, e.g. 7 and 9 give "7,9", and an
	 * empty list gives ""; the map argument is only tested for null. The string is also kept in
	 * result for btnext and btamount.
	 */
	public String listToString(HashMap<Object, Object> map) {

		if (map != null) {
			result = new StringBuilder();
			boolean flag = false;
			for (int i = 0; i < custormerList2.size(); i++) {

				if (flag) {
					result.append(",");
				} else {
					flag = true;
				}
				result.append(custormerList2.get(i).getPgid());
			}
			return result.toString();
		} else
			return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired page start and end calls let the analytics library time this screen.
		MobclickAgent.onPageStart("填写订单");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("填写订单");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance keeps its
		// own.
		if (rodetailActivity == this) {
			rodetailActivity = null;
		}
		super.onDestroy();
	}
}
