/*
 * Lets a user sign up for the recruitment entry passed in the "recrutim" extra by choosing a
 * departure and an arrival station from its site list. initView fills three text fields from the
 * entry, splits its sites into one list and builds two popups over that list. The popup with id 1
 * writes the start label and the one with id 0 writes the end label. The next button checks that
 * both labels are set, then signUp posts them with the user and entry id, and a status 0 reply
 * closes the screen.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.bean.GFRecrutim;
import com.ixmenia.common.DensityUtil;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;
import com.ixmenia.widget.FiltratePopupWindow2;

import java.util.ArrayList;
import java.util.List;

/**
 * 招募报名详情
 *
 */
public class RecruitmentActivity extends BaseActivity implements View.OnClickListener{
	private Button BTnext;
	private GFRecrutim recrutim;
	private FiltratePopupWindow2 typePW;
	private FiltratePopupWindow2 typePW2;
	private List<String> data_list;
	private EditText ETroad;
	private EditText ETdate;
	private EditText ETcycle;
	private TextView TVend;
	private TextView TVstart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruitment);
		Intent intent = getIntent();
		// An absent extra leaves recrutim null.
		recrutim = (GFRecrutim) intent.getExtras().get("recrutim");
		initView();
	}
	private void initView() {
		initActionBar();
		actionbarTitle.setText("报名详情");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		
		ETroad = (EditText) findViewById(R.id.et_road);
		ETdate = (EditText) findViewById(R.id.et_date);
		ETcycle = (EditText) findViewById(R.id.et_cycle);
		BTnext = (Button) findViewById(R.id.bt_next);
		TVend = (TextView) findViewById(R.id.tv_end);
		TVstart = (TextView) findViewById(R.id.tv_start);
		
		BTnext.setOnClickListener(this);
		
		if(null != recrutim)
		{
			ETroad.setText(recrutim.getZtype());
			ETdate.setText(recrutim.getTimer());
			ETcycle.setText(recrutim.getWeek());
		}
		data_list = new ArrayList<String>();
		
		// Sites are separated by ':', so "A:B:C" gives three choices in that order.
		String d[] = recrutim.getSites().split(":");
		for(int i = 0; i< d.length; i++){
			data_list.add(d[i]);
		}
		
		initPopupWindows();
	}
	
	private void initPopupWindows() {
		// Converts 50dp to pixels for the popups' item height.
		int height = DensityUtil.dipToPx(app, 50);
		typePW = new FiltratePopupWindow2(data_list, this, height);
		typePW2 = new FiltratePopupWindow2(data_list, this, height);
		// The ids 1 and 0 are what filtrateListener switches on to decide which label to fill.
		typePW.setOnCheckedChangeListener2(1, filtrateListener);
		typePW2.setOnCheckedChangeListener2(0, filtrateListener);
		TVstart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typePW.show(TVstart);
			}
		});
		TVend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typePW2.show(TVend);
			}
		});
		typePW.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
	}
	
	private FiltratePopupWindow2.FiltrateOnCheckedChangeListener2 filtrateListener = new FiltratePopupWindow2.FiltrateOnCheckedChangeListener2() {
		@Override
		public void onCheckedChanged(int popupId, int checkedPosition,
				String name) {
			// popupId tells the two popups apart, and name is the chosen site text.
			switch (popupId) {
			case 0:	// 到达站点
				TVend.setText(name);
				break;
			case 1:	// 出发站点
				TVstart.setText(name);
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			// Both stations must be chosen before anything is sent; each missing one gets its own
			// toast.
			if(TextUtils.isEmpty(TVstart.getText().toString()))
				UIHelper.showToastShort(app, "请选择出发城市");
			else if(TextUtils.isEmpty(TVend.getText().toString()))
				UIHelper.showToastShort(app, "请选择到达城市");
			else
				signUp();
			break;

		default:
			break;
		}
	}
	
	RequestListener<String> listener = new RequestListener<String>() {
		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				JSONObject object = (JSONObject) JSON.parse(response);				
				// Status 0 means success and finishes the activity; any other value only shows a
				// toast.
				int status = object.getInteger("status");
				
				if(status == 0){
					UIHelper.showToastShort(app, "发布成功");
					RecruitmentActivity.this.finish();
				}else{
					UIHelper.showToastShort(app, "发布失败");
				}
				break;
			}
		}

		@Override
		protected void onError(int what, int code, String message) {
			// Code -3 gets the network message; every other code gets the server message.
			if (code == -3) {
				UIHelper.showToastShort(app, "网络不给力啊！");
			} else {
				UIHelper.showToastShort(app, "服务器错误！");
			}
		}
	};
	
	/**
	 * 提交出发和到达站点报名
	 * */
	private void signUp() {
		// Nothing is sent when recrutim is null.
		if(null != recrutim)
		{
			StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_Prefix + "zhaomucanjia.do?", listener);
			// The request sends the user id, the entry id and the two chosen site names.
			request.putParams("uid", TokenUtils.getUser().getUid());
			request.putParams("zhaomu_id", recrutim.getId());
			request.putParams("from_site", TVstart.getText().toString());
			request.putParams("to_site", TVend.getText().toString());
			app.addRequestQueue(1001, request, listener);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause.
		MobclickAgent.onPageStart("报名详情"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("报名详情");
		MobclickAgent.onPause(this);
	}
}
