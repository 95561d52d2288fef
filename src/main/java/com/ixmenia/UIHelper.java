/*
 * Central place for toasts, the list footer view and page jumps. Each startX method builds an
 * explicit Intent to one activity. Some attach a Serializable bean or an id under a fixed key that
 * the target reads back. Those whose result the caller needs use startActivityForResult, with
 * request code 101 unless a code is passed in.
 */
package com.ixmenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenia.activity.CalendarActivity;
import com.ixmenia.activity.CarGroupActivity;
import com.ixmenia.activity.ChoiceActivity;
import com.ixmenia.activity.CityActivity;
import com.ixmenia.activity.CityActivity2;
import com.ixmenia.activity.ContactUsActivity;
import com.ixmenia.activity.CreateZxActivity;
import com.ixmenia.activity.CustomerAddActivity;
import com.ixmenia.activity.DecisionLineActivity;
import com.ixmenia.activity.EditDataActivity;
import com.ixmenia.activity.LoginActivity;
import com.ixmenia.activity.MainActivity;
import com.ixmenia.activity.MainFragmentActivity;
import com.ixmenia.activity.ModifyActivity;
import com.ixmenia.activity.MyCarActivity;
import com.ixmenia.activity.MyCustomerActivity;
import com.ixmenia.activity.MyInformationActivity;
import com.ixmenia.activity.MyOrderActivity;
import com.ixmenia.activity.MyRedActivity2;
import com.ixmenia.activity.MyWantCarActivity;
import com.ixmenia.activity.NiackNameActivity;
import com.ixmenia.activity.OpinionActivity;
import com.ixmenia.activity.OrderDetailActivity;
import com.ixmenia.activity.RecruitmentActivity;
import com.ixmenia.activity.RefundActivity;
import com.ixmenia.activity.RouteDetailActivity;
import com.ixmenia.activity.SettingActivity;
import com.ixmenia.activity.SuccessActivity;
import com.ixmenia.activity.TicketActivity;
import com.ixmenia.activity.WebActivitys;
import com.ixmenia.activity.WebLunBoActivity;
import com.ixmenia.activity.share.ShaerActivity;
import com.ixmenia.bean.Custormer;
import com.ixmenia.bean.GFRecrutim;
import com.ixmenia.bean.LunBo;
import com.ixmenia.bean.Route;
import com.ixmenia.bean.Success;
import com.ixmenia.common.DensityUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 界面帮助类：提示与页面跳转
 */
public class UIHelper {

	public static void showToastShort(Context context, String msg) {
		// The toast is shown at once; Android queues toasts from successive calls and shows them
		// one after another.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 列表底部“加载更多” */
	public static TextView getLoadTextView(Context context) {
		// A new view is created on every call. It uses AbsListView.LayoutParams, the params type
		// that list views expect for their rows, and its height is 45 dp converted to pixels by
		// DensityUtil.dipToPx.
		TextView tv = new TextView(context);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DensityUtil.dipToPx(context, 45)));
		tv.setGravity(Gravity.CENTER);
		tv.setText("点击加载更多");
		return tv;
	}

	/**
	 * Plain jump with no extras; the calling activity is not finished and stays in the back stack.
	 */
	private static void start(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/**
	 * The key must match the name the target activity reads with getSerializableExtra.
	 */
	private static void start(Activity activity, Class<?> cls, String key, Serializable value) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(key, value);
		activity.startActivity(intent);
	}

	public static void startLoginActivity(Activity activity) {
		// Opens login without finishing the caller, so Back returns to the current page.
		start(activity, LoginActivity.class);
	}

	public static void startMainActiviy(Activity activity) {
		start(activity, MainActivity.class);
	}

	public static void startMainFragmentActiviy(Activity activity) {
		start(activity, MainFragmentActivity.class);
	}

	/** 出发城市，选中后写入 WOXINGD_CURRENT_CITY */
	public static void startCityActivity(Activity activity) {
		start(activity, CityActivity.class);
	}

	/** 到达城市，选中后写入 WOXINGD_CURRENT_CITY2 */
	public static void startCity2Activity(Activity activity) {
		start(activity, CityActivity2.class);
	}

	public static void startMyWantCarActivity(Activity activity) {
		start(activity, MyWantCarActivity.class);
	}

	public static void startDecisionLineActivity(Activity activity) {
		start(activity, DecisionLineActivity.class);
	}

	/** 线路详情 */
	public static void startRotuteActivity(Activity activity, Route route) {
		// The full Route bean is sent under "route"; putExtra accepts it only because Route is
		// Serializable.
		start(activity, RouteDetailActivity.class, "route", route);
	}

	public static void startMyInformationActivity(Activity activity) {
		start(activity, MyInformationActivity.class);
	}

	public static void startMyOrderActivity(Activity activity) {
		start(activity, MyOrderActivity.class);
	}

	public static void startMyCarActiviy(Activity activity) {
		start(activity, MyCarActivity.class);
	}

	/** 红包 */
	public static void startMyRedActivity(Activity activity) {
		start(activity, MyRedActivity2.class);
	}

	public static void startMyCustomerActivity(Activity activity) {
		start(activity, MyCustomerActivity.class);
	}

	public static void startSettingActivity(Activity activity) {
		start(activity, SettingActivity.class);
	}

	public static void startEditDataActivity(Activity activity) {
		start(activity, EditDataActivity.class);
	}

	public static void startCreateZxActivity(Activity activity) {
		start(activity, CreateZxActivity.class);
	}

	public static void startCarGroupActivity(Activity activity) {
		start(activity, CarGroupActivity.class);
	}

	public static void startContactUsActivity(Activity activity) {
		start(activity, ContactUsActivity.class);
	}

	public static void startOpinionActivity(Activity activity) {
		start(activity, OpinionActivity.class);
	}

	public static void startNiackNameActivity(Activity activity) {
		start(activity, NiackNameActivity.class);
	}

	/**
	 * The two web pages receive the same LunBo under "lunbo" and differ only in which activity
	 * class is opened.
	 */
	public static void startWebActivity(Activity activity, LunBo lunbo) {
		start(activity, WebActivitys.class, "lunbo", lunbo);
	}

	public static void startWebLuoboActivity(Activity activity, LunBo lunbo) {
		start(activity, WebLunBoActivity.class, "lunbo", lunbo);
	}

	/** 分享：1 = 分享红包（服务器取内容），2 = 分享 lunbo */
	public static void startShaerActivity(Activity activity, int type) {
		// Passes a null lunbo, so the "lunbo" extra is left out and the target's
		// getSerializableExtra returns null.
		startShaerActivity(activity, type, null);
	}

	public static void startShaerActivity(Activity activity, int type, LunBo lunbo) {
		Intent intent = new Intent(activity, ShaerActivity.class);
		// WebShare is an int extra, so the target must read it with getIntExtra and pick its
		// content from the type value.
		intent.putExtra("WebShare", type);
		if (lunbo != null)
			intent.putExtra("lunbo", lunbo);
		activity.startActivity(intent);
	}

	public static void startOrderDetailActivity(Activity activity, String oid) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		// Only the order id string is sent, under the key "order"; the target must read it with
		// getStringExtra, not as an Order bean.
		intent.putExtra("order", oid);
		activity.startActivity(intent);
	}

	/** 退款，返回 101 刷新订单 */
	public static void startRefundActivity(Activity activity, String oid) {
		Intent intent = new Intent(activity, RefundActivity.class);
		intent.putExtra("orderid", oid);
		// Request code 101 is also used by the ticket, passenger and default calendar jumps, so a
		// caller that opens several of these must tell the results apart some other way.
		activity.startActivityForResult(intent, 101);
	}

	/** 车票，返回 101 刷新订单 */
	public static void startTicketActivity(Activity activity, String oid) {
		Intent intent = new Intent(activity, TicketActivity.class);
		intent.putExtra("orderid", oid);
		activity.startActivityForResult(intent, 101);
	}

	/** 选择乘客 */
	public static void startChoiceActivity(Activity activity, List<Custormer> list) {
		Intent intent = new Intent(activity, ChoiceActivity.class);
		// The cast needs a Serializable list, such as the ArrayList that ParseUtils returns; any
		// other List implementation fails here with ClassCastException.
		intent.putExtra("custormerList", (Serializable) list);
		activity.startActivityForResult(intent, 101);
	}

	/** 添加乘客，addType 0 = 选择乘客页，1 = 常用乘客页 */
	public static void startCustomerAddActivity(Activity activity, int type) {
		Intent intent = new Intent(activity, CustomerAddActivity.class);
		intent.putExtra("addType", type);
		activity.startActivityForResult(intent, 101);
	}

	public static void startModifyActivity(Activity activity, Custormer custormer) {
		Intent intent = new Intent(activity, ModifyActivity.class);
		intent.putExtra("custormer", custormer);
		activity.startActivityForResult(intent, 101);
	}

	public static void startRecruitmentActivity(Activity activity, GFRecrutim recrutim) {
		// Sends one GFRecrutim, such as an item returned by ParseUtils.parseRecruit, under
		// "recrutim".
		start(activity, RecruitmentActivity.class, "recrutim", recrutim);
	}

	/** 支付页 */
	public static void startSuccessActivity(Activity activity, Success success) {
		// SuccessActivity reads the bean from the "success" key in onCreate and needs it to be
		// present.
		start(activity, SuccessActivity.class, "success", success);
	}

	/** 日历，返回 "inday"（yyyy-MM-dd） */
	public static void startCalendarActivity(Activity activity) {
		startCalendarActivity(activity, 101);
	}

	/**
	 * Taking an explicit request code lets one page open the calendar for more than one date field
	 * and tell the results apart in onActivityResult.
	 */
	public static void startCalendarActivity(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CalendarActivity.class), requestCode);
	}
}
