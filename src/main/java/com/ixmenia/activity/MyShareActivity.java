/*
 * Share screen: loads explanation text from sysconfig.do (tag 1001), redeems a typed code through
 * dui.do (tag 1002), and, for a logged-in user who taps WeChat, fetches share text and a link from
 * share.do (tag 1003). One RequestListener handles every tag by its what value. Tag 1003 stores
 * shareText and shareUrl, which the SMS share reads later, so the WeChat tap has to succeed before
 * an SMS carries any content. The activity is also ShareSDK's PlatformActionListener and shows a
 * message when a share is cancelled, completes or fails.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.activity.share.InfoMessager;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.HashMap;

public class MyShareActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {
	public String Tag = "com.ixmenia";
	
	private TextView TVexplain;
	private TextView TVcontent;
	private TextView TVexplain2;
	private TextView TVcontent2;

	private Button redeemButton;
	private EditText ETcode;
	private TextView TVwx; // 微信
	private TextView TVwxpyq; // 朋友圈
	private TextView TVdx; // 短信
	private TextView TVqq; // QQ

	private View redeemLayout;

	/**
	 * Handed to ShareSDK as the SMS platform's developer info; onCreate creates it empty before
	 * any tap can use it.
	 */
	public HashMap<String, Object> map;
	
	String shareText;  //用于分享的字
	String shareUrl;   //用于分享的地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// map is set up before initView attaches the click handlers, so the SMS branch never
		// receives a null map.
		map = new HashMap<String, Object>();
		initView();
		// 请求说明信息
		initExplain();

		initExplain();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		initActionBar();
		// 设置标题
		actionbarTitle.setText("分享");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);

		TVexplain = (TextView) findViewById(R.id.tv_explain);
		TVcontent = (TextView) findViewById(R.id.explain_content);
		TVexplain2 = (TextView) findViewById(R.id.tv_explain2);
		TVcontent2 = (TextView) findViewById(R.id.explain_content2);

		redeemButton = (Button) findViewById(R.id.bt_next);
		ETcode = (EditText) findViewById(R.id.et_code);
		redeemLayout = findViewById(R.id.layout);

		TVwx = (TextView) findViewById(R.id.tv_wx);
		TVwxpyq = (TextView) findViewById(R.id.tv_wxpyq);
		TVdx = (TextView) findViewById(R.id.tv_dx);
		TVqq = (TextView) findViewById(R.id.tv_qq);

		redeemButton.setOnClickListener(this);
		TVwx.setOnClickListener(this);
		TVdx.setOnClickListener(this);
		TVqq.setOnClickListener(this);
		TVwxpyq.setOnClickListener(this);

	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// Redemption uses the same dui.do request as the red-packet list screen, but its reply is
		// handled under tag 1002 here.
		case R.id.bt_next:
			String url = AppConfig.URL_Prefix + "dui.do?";
			StringRequest request = new StringRequest(Request.Method.POST, url,
					listener);
			request.putParams("uid", TokenUtils.getUser().getUid());
			request.putParams("code", ETcode.getText().toString().trim());
			app.addRequestQueue(1002, request, listener);

			break;

		case R.id.tv_wx:
	// An empty rid counts as not logged in: the user is sent to login with a toast. Otherwise the
	// tap only requests share content, and its reply shows the share title as a toast.
	if(TextUtils.isEmpty(TokenUtils.getUser().getRid())){
		UIHelper.startLoginActivity(this);
		UIHelper.showToastShort(app, "请登录");
	}	else{
			initShare();
	}
			break;

		case R.id.tv_dx:
			// Any exception from the ShareSDK calls is caught and printed, so a failed SMS share
			// does not end the activity.
			try {
				ShareSDK.setPlatformDevInfo(ShortMessage.NAME, map);
				ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
				// The recipient is left empty, so the user chooses it in the messaging app.
				sp.setAddress("");
				// shareText and shareUrl are only set by a successful tag 1003 response. Before
				// that both are null, and the text is empty.
				sp.setText(StringUtils.notNull(shareText) + StringUtils.notNull(shareUrl));
				Platform platform = ShareSDK
						.getPlatform(MyShareActivity.this, ShortMessage.NAME);
				platform.setPlatformActionListener(MyShareActivity.this);
				platform.share(sp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
	}

	// 获取服务器端返回的json数据
	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1002: {
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				// Status 0 confirms the redemption. Status 2 shows the server's text from
				// result.result, and any other status shows a generic failure; unlike the
				// red-packet list, nothing reloads.
				if (status == 0) {
					UIHelper.showToastShort(MyShareActivity.this.app, "兑换成功");
				} else if (status == 2) {
					String result = resultObj.getJSONObject("result")
							.getString("result");
					UIHelper.showToastShort(MyShareActivity.this.app, result);
				} else {
					UIHelper.showToastShort(MyShareActivity.this.app, "兑换失败 ");
				}
				break;
			}
			case 1001: {
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				// The explanation views and the redeem layout become visible only on status 0; any
				// other status leaves them as they were.
				if (status == 0) {
					TVexplain.setVisibility(View.VISIBLE);
					TVcontent2.setVisibility(View.VISIBLE);
					TVexplain2.setVisibility(View.VISIBLE);
					TVcontent.setVisibility(View.VISIBLE);
					redeemLayout.setVisibility(View.VISIBLE);
					// k8 and k9 each hold a JSON string parsed into a Sysconfig, whose memo goes
					// to a heading and whose value goes to its body. An empty or absent key leaves
					// that pair visible but with its old text.
					JSONObject dics = resultObj.getJSONObject("dics");
					String k8=dics.getString("k8");
					if(!TextUtils.isEmpty(k8)){
						Sysconfig sysconfig=JSON.parseObject(k8, Sysconfig.class);
						TVexplain.setText(sysconfig.getCfg_memo());
						TVcontent.setText(sysconfig.getCfg_value());
						
					}
					String k9=dics.getString("k9");
					if(!TextUtils.isEmpty(k9)){
						Sysconfig sysconfig=JSON.parseObject(k9, Sysconfig.class);
						TVexplain2.setText(sysconfig.getCfg_memo());
						TVcontent2.setText(sysconfig.getCfg_value());
						
					}
				}
				break;
			}
            case 1003: {
                JSONObject resultObj = (JSONObject) JSON.parse(response);
                int status = resultObj.getInteger("status");
                // On success memo and url are kept for the SMS share and the title is shown. On
                // failure both fields keep whatever an earlier success stored.
                if (status == 0) {
                    JSONObject share = resultObj.getJSONObject("result");
                    String title = share.getString("title");
                     shareText = share.getString("memo"); 
                   		//文字分享内容
                     shareUrl = share.getString("url");  
                   		//文字分享地址
                    UIHelper.showToastShort(MyShareActivity.this.app, title);
                } else {
                    UIHelper.showToastShort(MyShareActivity.this.app, "分享失败 ");
                }
                break;
			}
			}
		}

		// Network and server errors for every tag are dropped here, so no toast appears and the
		// explanation views stay hidden.
		@Override
		protected void onError(int what, int code, String message) {

		}
	};

	/**
	 * 请求网络说明信息
	 */
	private void initExplain() {
		String url = AppConfig.URL_Prefix + "sysconfig.do?";
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		// Tag 1001 selects the explanation branch in listener's onSuccess.
		app.addRequestQueue(1001, request, this);

	}
	
	/**
	 * 分享的网址请求
	 */
	private void initShare() {
		// The user's uid goes in the query string, so the server can return content for that user.
		String url = AppConfig.URL_Prefix + "share.do?uid=" + TokenUtils.getUser().getUid();
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1003, request, this);

	}

	/**
	 * These three ShareSDK callbacks answer the SMS share, since platform.share is given this
	 * activity as its listener.
	 */
	public void onCancel(Platform arg0, int arg1) {
		InfoMessager.showMessage(this, "分享已取消");
	}

	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		InfoMessager.showMessage(this, "分享成功");
	}

	public void onError(Platform arg0, int arg1, Throwable arg2) {
		InfoMessager.showMessage(this, "分享失败");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause use the same name, so each visit to the share
		// screen counts as one page.
		MobclickAgent.onPageStart("分享");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("分享");
		MobclickAgent.onPause(this);
	}
}
