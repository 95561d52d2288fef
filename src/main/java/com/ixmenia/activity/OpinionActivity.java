/*
 * Lets a user send free-text feedback. The button handler refuses empty text; otherwise initNext
 * posts the user id and the text to the feedback endpoint under request code 1001. The shared
 * listener then reads the JSON reply's status and closes the screen when it is 0. Page start and
 * end are reported to Umeng analytics while the screen is visible.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

public class OpinionActivity extends BaseActivity {

	private EditText ETexplain;
	private Button BTnext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		initView();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("反馈意见");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		ETexplain = (EditText) findViewById(R.id.et_explain);
		
		
		
		BTnext = (Button) findViewById(R.id.bt_next);
		BTnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only zero-length text is refused; text made only of spaces is still sent.
				if (ETexplain.getText().toString().length() == 0) {
						UIHelper.showToastShort(app, "内容不能为空");
					} else {
						initNext();
					}
			}
		});
	}

	private RequestListener<String> listener = new RequestListener<String>() {
		protected void onError(int what, int code, String message) {
			// Code -3 is reported as a network problem; every other error code is shown as a
			// server error.
			UIHelper.showToastShort(app, code == -3 ? "网络不给力啊！" : "服务器错误！");
		}
		protected void onSuccess(int what, String response) {
			switch (what) {
			// 1001 is the code initNext queues its request with, so only the feedback reply
			// reaches this branch.
			case 1001:
				JSONObject resultObj = (JSONObject)JSON.parse(response);
				int status = resultObj.getInteger("status");
				// A status of 0 means accepted, so the toast is shown and the activity finishes;
				// any other status keeps the screen open with the typed text still in place.
				if(status==0){
					UIHelper.showToastShort(app, "提交成功");
					finish();
				}else{
					UIHelper.showToastShort(app, "提交失败");
				}
				break;
			}
		}
	};
	private void initNext(){
		String url = AppConfig.URL_Prefix + "feedback.do?";
		StringRequest request = new StringRequest(Request.Method.POST, url, listener);
		request.putParams("uid", TokenUtils.getUser().getUid());
		request.putParams("content", ETexplain.getText().toString());
		app.addRequestQueue(1001, request, listener);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("意见反馈");
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈"); 
		MobclickAgent.onPause(this);
	}
}
