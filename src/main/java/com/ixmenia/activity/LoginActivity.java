/*
 * Logs the user in with a phone number and an SMS code. Sending a code starts a countdown on the
 * button, registers a content observer on the SMS provider that is given the code field, and posts
 * the number to smscode.do. Verifying posts the number, zone and code to loginmobile2.do. One
 * listener handles all three requests, told apart by the what codes 1001 (send code), 1002
 * (agreement config) and 1003 (login). A successful login saves the user through TokenUtils and
 * stores the nickname and photo url under SPUtil keys, then finishes.
 */
package com.ixmenia.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.SMSBroadcastReceiver;
import com.ixmenia.UIHelper;
import com.ixmenia.bean.LunBo;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.bean.User;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;
import com.ixmenia.widget.TimeCount;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button sensmsButton, verificationButton;
	private TimeCount time;
	private EditText phonEditText, verEditText;
	public String phString;
	private View agreementView;
	private User user = new User();
	// Content Uri the SMS observer watches; it is registered with descendants included.
	private Uri SMS_INBOX = Uri.parse("content://sms/");

	// The current observer, kept so it can be unregistered before a new one is made and in
	// onDestroy.
	private SMSBroadcastReceiver smsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("验证用户");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		sensmsButton = (Button) findViewById(R.id.bt_sensms);
		verificationButton = (Button) findViewById(R.id.bt_verification);
		phonEditText = (EditText) findViewById(R.id.et_phone);
		agreementView = findViewById(R.id.layout);
		verEditText = (EditText) findViewById(R.id.et_code);
		sensmsButton.setOnClickListener(this);
		verificationButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
	}

	private void initExplain() {
		String url = AppConfig.URL_Prefix + "sysconfig.do?";
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1002, request, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout:// 登陆协议说明
			initExplain();
			break;
		case R.id.bt_sensms:// 发送验证码
			// A new countdown is built on each tap but is started only when a phone number is
			// given.
			time = new TimeCount(60000, 1000, sensmsButton);
			if (!TextUtils.isEmpty(phonEditText.getText().toString())) {
				phString = phonEditText.getText().toString();
				time.start();
				sensmsButton.setTextColor(getResources().getColor(R.color.text_grey_color));
				// Drops the earlier observer, so repeated taps leave only one observer on the SMS
				// provider.
				if (smsObserver != null) {
					getContentResolver().unregisterContentObserver(smsObserver);
				}
				smsObserver = new SMSBroadcastReceiver(LoginActivity.this,
						smsHandler, verEditText);
				getContentResolver().registerContentObserver(SMS_INBOX, true,
						smsObserver);
				initLogin();
			} else {
				// 判断手机号不为空
				Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.bt_verification:// 验证验证码
			// Only a code that is non-blank after trimming is sent; the phone number is read from
			// the field again, not from phString.
			if (!TextUtils.isEmpty(verEditText.getText().toString().trim())) {
				initNext();
			} else {
				UIHelper.showToastShort(app, "验证码无效");
			}
			break;
		}
	}

	// Handed to the observer; any message it receives is ignored.
	public Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters so the observer does not stay on the content resolver after the activity is
		// gone.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}

	private void initLogin() {
		StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_Prefix
				+ "smscode.do?", listener);
		request.putParams("mobile", phonEditText.getText().toString());
		// Number 1001 routes this response to the first case of the shared listener.
		app.addRequestQueue(1001, request, listener);
	}

	private void initNext() {
		StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_Prefix
				+ "loginmobile2.do?", listener);
		request.putParams("mobile", phonEditText.getText().toString());
		request.putParams("zone", "86");
		request.putParams("code", verEditText.getText().toString().trim());
		app.addRequestQueue(1003, request, listener);
	}

	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			JSONObject resultObj = null;
			switch (what) {
			// Only a non-zero status is reported; on success the case shows nothing.
			case 1001:
				resultObj = (JSONObject) JSON.parse(response);

				int status = resultObj.getInteger("status");
				if (status != 0) {
					UIHelper.showToastShort(app, "服务器错误");
				}

				break;
			case 1002:
				resultObj = (JSONObject) JSON.parse(response);

				int state = resultObj.getInteger("status");
				if (state == 0) { // 参数配置
					// The "k13" entry of dics is itself a JSON string, parsed into Sysconfig. Its
					// memo becomes the page title and its value becomes both the url and the share
					// url; an empty entry opens nothing.
					String cfgJson = resultObj.getJSONObject("dics").getString(
							"k13");
					if (!TextUtils.isEmpty(cfgJson)) {
						Sysconfig sysconfig = JSON.parseObject(cfgJson,
								Sysconfig.class);
						LunBo lunbo = new LunBo();
						lunbo.setTitle(sysconfig.getCfg_memo());
						lunbo.setUrl(sysconfig.getCfg_value());
						lunbo.setShare_url(sysconfig.getCfg_value());
						UIHelper.startWebActivity(LoginActivity.this, lunbo);
					}

				}
				break;
			case 1003:
				resultObj = (JSONObject) JSON.parse(response);

				int cstatus = resultObj.getInteger("status");
				if (cstatus == 0) {
					String rid = resultObj.getString("rid");
					String uid = resultObj.getString("uid");
					String nickname = resultObj.getString("nickname");
					String headimg = resultObj.getString("headimg");
					// These are the keys EditDataActivity reads in onResume to show the name and
					// photo.
					SPUtil.put("NickName", nickname);
					SPUtil.put("ImageUri", headimg);
					user.setRid(rid);
					// The user name is the number in the phone field, and the saved user's uid is
					// what the photo upload later sends.
					user.setUserName(phonEditText.getText().toString());
					user.setUid(uid);
					user.setCode(resultObj.getString("code"));
					TokenUtils.saveUser(user);
					UIHelper.showToastShort(app, "登陆成功");
					LoginActivity.this.finish();
				} else {
					UIHelper.showToastShort(app, "登陆失败");
				}
				break;
			}
		}

		@Override
		protected void onError(int what, int code, String message) {
			// Every request gets the same message, whatever the what or error code.
			UIHelper.showToastShort(app, "服务器异常!检查是否连接网络!");
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("登陆");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登陆");
		MobclickAgent.onPause(this);
	}

}
