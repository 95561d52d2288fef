/*
 * Shows contact entries fetched from the server's sysconfig endpoint and lets the user call the
 * first one. onCreate binds eight text views as four label/value pairs, then initDate queues a GET
 * tagged 1001. onSuccess reads the entries k4 to k7 under dics; each is a JSON string parsed into
 * a Sysconfig that fills one label with its memo and one view with its value. Tapping TV01 calls
 * whatever text it holds, so it gives a number only after the reply has filled it.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

/**
 * 联系我们界面
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener
{
	private TextView TV1;
	private TextView TV2;
	private TextView TV3;
	private TextView TV4;
	
	private TextView TV01;
	private TextView TV02;
	private TextView TV03;
	private TextView TV04;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contactus);
		initView();
		initDate();
	}

	private void initView()
	{
		initActionBar();
		actionbarTitle.setText("联系我们");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		TV1=(TextView)findViewById(R.id.tv1);
		TV01=(TextView)findViewById(R.id.tv01);
		TV2 =(TextView)findViewById(R.id.tv2);
		TV02=(TextView)findViewById(R.id.tv02);
		TV3 =(TextView)findViewById(R.id.tv3);
		TV03=(TextView)findViewById(R.id.tv03);
		TV4 =(TextView)findViewById(R.id.tv4);
		TV04 =(TextView)findViewById(R.id.tv04);
		// Only the first value view gets a click listener; the other three are display-only.
		TV01.setOnClickListener(this);
	}

	/**
	 * 获取Sysconfig体系文档
	 */
	private void initDate()
	{
		final String url = 
				AppConfig.URL_Prefix +"sysconfig.do?";
		StringRequest request = new StringRequest(Request.Method.GET, url,listener);
		// The tag 1001 is what onSuccess switches on.
		app.addRequestQueue(1001, request,this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv01:
			String phone = TV01.getText().toString();
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,      
		            Uri.parse("tel:"+phone));
		        startActivity(intent);
		default:
			break;
		}
	}
	RequestListener<String> listener = new RequestListener<String>()
	{
		@Override
		protected void onSuccess(int what, String response)
		{
			switch (what)
			{
			case 1001:
				// The reply is read as a JSON object whose integer status is 0 on success; any
				// other status leaves the views unchanged.
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				if (status == 0)
				{
					JSONObject dics=resultObj.getJSONObject("dics");
					String k4 = dics.getString("k4");
					// A missing or empty entry skips its pair, so those two views keep the text
					// from the layout.
					if(!TextUtils.isEmpty(k4)){
						final Sysconfig sysconfig=JSON.parseObject(k4, Sysconfig.class);
						TV1.setText(sysconfig.getCfg_memo());
						TV01.setText(sysconfig.getCfg_value());
					}
					String k5 = dics.getString("k5");
					if(!TextUtils.isEmpty(k5)){
						final Sysconfig sysconfig=JSON.parseObject(k5, Sysconfig.class);
						TV2.setText(sysconfig.getCfg_memo());
						TV02.setText(sysconfig.getCfg_value());
					}
					String k6 = dics.getString("k6");
					if(!TextUtils.isEmpty(k6)){
						final Sysconfig sysconfig=JSON.parseObject(k6, Sysconfig.class);
						TV3.setText(sysconfig.getCfg_memo());
						TV03.setText(sysconfig.getCfg_value());
					}
					String k7 = dics.getString("k7");
					if(!TextUtils.isEmpty(k7)){
						final Sysconfig sysconfig=JSON.parseObject(k7, Sysconfig.class);
						TV4.setText(sysconfig.getCfg_memo());
						TV04.setText(sysconfig.getCfg_value());
					}
				}
				break;
			}
		}

		@Override
		protected void onError(int what, int code, String message)
		{
			// Any request failure only shows a toast; the views keep their layout text.
			UIHelper.showToastShort(app, "网络不给力啊！");
		}

	};
	/**
	 * 页面统计功能
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// The page name passed here must match the one ended in onPause for the page to be tracked
		// as a pair.
		MobclickAgent.onPageStart("联系我们");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("联系我们");
		MobclickAgent.onPause(this);

	}

}
