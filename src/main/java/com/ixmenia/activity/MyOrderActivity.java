/*
 * Shows the user's orders as four tabs on a ViewPager with a TabPageIndicator, built on
 * TabFragmentActivity. onCreate sets the tab titles, loads the layout, finds the pager and
 * indicator, then fills the fragment list and hands it to initTabs. getPagerItem stores the
 * position it receives in a fragment's arguments under "currentType". A result with request code
 * 101 reruns the tab setup.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.fragment.OrderConsumptionFrament;
import com.ixmenia.fragment.OrderConsumptionFrament2;
import com.ixmenia.fragment.OrderPaymentFrament;
import com.ixmenia.fragment.OrderRefundFrament;

public class MyOrderActivity extends TabFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The four titles must stay in the same order as the four fragments added in initframent.
		TITLES = new String[] { "待付款", "待消费", "已消费", "退款" };
		setContentView(R.layout.activity_content_tabpager);
		initView();
		initframent();
	}

	private void initframent() {
		// The emptiness check stops a second call from onActivityResult from adding duplicate
		// fragments. initTabs still runs again each time.
		if (!CollectionUtils.isNonempty(fragments)) {
			fragments.add(new OrderPaymentFrament());
			fragments.add(new OrderConsumptionFrament());
			fragments.add(new OrderConsumptionFrament2());
			fragments.add(new OrderRefundFrament());
		}
		initTabs(fragments, pager, indicator);
	}

	private void initView() {
		initActionBar();
		leftIV.setVisibility(View.VISIBLE);
		leftParent.setClickable(true);
		actionbarTitle.setText("我的订单");
		leftParent.setVisibility(View.VISIBLE);
		pager = (ViewPager) findViewById(R.id.pager);
		// initframent needs pager and indicator, so this must run before it.
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	@Override
	protected Fragment getPagerItem(int position, Fragment fragment) {
		Bundle args = new Bundle();
		// For example, a call with position 3 gives that fragment a "currentType" of 3.
		args.putInt("currentType", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String getAnalytics() {
		// The analytics name is the current action bar title, the one set in initView.
		return actionbarTitle.getText().toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The check is on requestCode here, not on resultCode as in MyCustomerActivity.
		case 101:
			initframent();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的订单");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订单");
		MobclickAgent.onPause(this);
	}

}
