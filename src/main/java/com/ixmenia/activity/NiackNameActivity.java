/*
 * Lets the user change the nickname. The field is filled from the locally stored NickName value,
 * and the right action button posts the trimmed text to the server. On success the same text is
 * written back under NickName and the screen closes.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

public class NiackNameActivity extends BaseActivity {

	private EditText et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niackname);
		initView();
		initData();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("修改昵称");
		leftParent.setVisibility(View.VISIBLE);
		rightParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		rightTV.setVisibility(View.VISIBLE);
		et_name = (EditText) findViewById(R.id.user_name);
	}

	private void initData() {
		// The fallback is set as real text, not as a hint, so tapping confirm without editing
		// submits it.
		et_name.setText(SPUtil.get("NickName", "记得填写昵称哦").toString());
		rightTV.setText("确定");
		rightParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitNickname();
			}
		});
	}

	private void submitNickname() {
		// Input that is only whitespace counts as empty and sends nothing.
		if (et_name.getText().toString().trim().length() == 0) {
			UIHelper.showToastShort(app, "请输入昵称");
		} else {
			StringRequest request = new StringRequest(Request.Method.POST,
					AppConfig.URL_Prefix + "modifynickname.do?", listener);
			request.putParams("uid", TokenUtils.getUser().getUid());
			request.putParams("nickname", et_name.getText().toString().trim());
			// No loading dialog is shown here. The answer is matched by code 1001.
			app.addRequestQueue(1001, request, listener);
		}
	}

	RequestListener<String> listener = new RequestListener<String>() {
		@Override
		protected void onError(int what, int code, String message) {
			// Code -3 shows the network toast, any other code the server error toast.
			if (code == -3) {
				UIHelper.showToastShort(app, "网络不给力啊！");
			} else {
				UIHelper.showToastShort(app, "服务器错误！");
			}
		}

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				if (status == 0) {
					UIHelper.showToastShort(app, "修改成功！");
					// The field is read again when the answer arrives. The local value is written
					// only after the server reports status 0, and initData shows it next time.
					SPUtil.put("NickName", et_name.getText().toString().trim());
					finish();
				} else {
					UIHelper.showToastShort(app, "修改失败！");
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改昵称"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改昵称");
		MobclickAgent.onPause(this); // 统计时长
	}
}
