/*
 * Lists the user's red packets in a pull-to-refresh list and lets the user redeem a code for more.
 * onCreate builds the views and attaches the adapter, then starts a refresh, whose listener calls
 * ayncLoadNews to GET bonus.do under tag 1002. Redeeming POSTs to dui.do under tag 1003. One
 * shared listener tells the two replies apart by tag: 1002 updates the title and replaces the
 * list, and a successful 1003 reloads the list. Errors on either tag show a toast and end the
 * refresh.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.MyRedAdapter;
import com.ixmenia.bean.Red;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class MyRedActivity2 extends BaseActivity {
	private List<Red> redList = new ArrayList<Red>();
	private EditText ETcode;
	private Button buttonCode;
	private PullRefreshTool pullRefreshTool;
	private MyRedAdapter adapter;
	protected View headerView;

	private Button earnMoreButton;
	private View redeemLayout;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_10dp);
		initView();
		initData();
		
		// initView and initData run first, so the refresh listener and the adapter are both in
		// place when this first refresh starts.
		pullRefreshTool.doPullRefreshing();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("我的红包");
		
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		
		earnMoreButton = (Button) findViewById(R.id.bt_next);
		earnMoreButton.setText("赚取更多红包");
		earnMoreButton.setVisibility(View.VISIBLE);
		redeemLayout = findViewById(R.id.layout);
		redeemLayout.setVisibility(View.VISIBLE);
		buttonCode = (Button) findViewById(R.id.bt_code);
		ETcode = (EditText) findViewById(R.id.et_code);
		earnMoreButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UIHelper.startShaerActivity(MyRedActivity2.this, 1);
			}
		});
		buttonCode.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The code is trimmed before sending, so a code typed with spaces around it is
				// sent without them.
				String url = AppConfig.URL_Prefix + "dui.do?";
				StringRequest request = new StringRequest(Request.Method.POST, url,
						listener);
				request.putParams("uid", TokenUtils.getUser().getUid());
				request.putParams("code", ETcode.getText().toString().trim());
				
				// Tag 1003 routes the reply to the redemption branch of listener, not the list
				// branch.
				app.addRequestQueue(1003, request, listener);
				
			}
			
		});
		PullToRefreshListView puListView = (PullToRefreshListView) findViewById(R.id.list_information);
		TextView nodataView = (TextView) findViewById(R.id.nodata);
		nodataView.setText(R.string.text_myred);
		if (pullRefreshTool == null) {
			pullRefreshTool = new PullRefreshTool(1);
		}
		pullRefreshTool.setPrimeViews(nodataView, puListView);
		pullRefreshTool
				.setRefreshListener(new PullRefreshTool.OnPullRefreshListener() {
					@Override
					public void onRefresh() {
						ayncLoadNews();
					}
				});
	}

	private void initData() {
		// Created once around redList; later loads pass a fresh list through resetData, not by
		// replacing the adapter.
		if (adapter == null) {
			adapter = new MyRedAdapter(this, redList);
		}
		pullRefreshTool.setAdapter(adapter);
	}

	private void ayncLoadNews() {
		String url = AppConfig.URL_Prefix + "bonus.do?" + "uid=" + TokenUtils.getUser().getUid();
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		// Tag 1002 selects the list branch in listener's onSuccess.
		app.addRequestQueue(1002, request, this);
	}

	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1002: {
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				// Status 0 puts the sx amount into the title, so sx "12.5" gives "可用金额(￥12.5)".
				// Status -2 logs the user out and opens the login screen.
				if (status == 0) {
					String sx = resultObj.getString("sx");
					actionbarTitle.setText("可用金额(￥" + sx + ")");
				} else if (status == -2) {
					TokenUtils.logoutUser();
					// 重新登录
					UIHelper.startLoginActivity(MyRedActivity2.this);
				}
				// The list is parsed and the adapter reset whatever the status was, and the
				// refresh indicator is always closed afterwards.
				redList = ParseUtils.parseRedList(response);
				adapter.resetData(redList);
				pullRefreshTool.finishRefresh();
				break;
			}
			case 1003: {
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				// On success the list reloads so the redeemed bonus shows. Status 2 shows the
				// server's own text from result.result, and any other status shows a generic
				// failure toast.
				if (status == 0) {
					UIHelper.showToastShort(MyRedActivity2.this.app, "兑换成功");
					ayncLoadNews();
				} else if (status == 2) {
					String result = resultObj.getJSONObject("result")
							.getString("result");
					UIHelper.showToastShort(MyRedActivity2.this.app, result);
				} else {
					UIHelper.showToastShort(MyRedActivity2.this.app, "兑换失败 ");
				}
				break;
			}
			}
		}

		@Override
		protected void onError(int what, int code, String message) {
			// Code -3 shows the network message and any other code the server message. The refresh
			// is finished for both tags, including a failed redemption.
			if (code == -3) {
				UIHelper.showToastShort(MyRedActivity2.this.app, "网络不给力啊！");
			} else {
				UIHelper.showToastShort(MyRedActivity2.this.app, "服务器异常!");
			}
			pullRefreshTool.finishRefresh();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed to onPageStart here matches the one passed to onPageEnd in onPause,
		// so each visit is counted as one page.
		MobclickAgent.onPageStart("我的红包");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的红包");
		MobclickAgent.onPause(this);
	}
}
