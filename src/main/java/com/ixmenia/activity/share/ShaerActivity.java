/*
 * Share screen that reads the int extra "WebShare" to decide where its share content comes from.
 * Type 1 sends two GET requests whose replies reach one listener, told apart by the codes 1001
 * (explanation text) and 1003 (title, text, image and URL). Type 2 takes those fields from a LunBo
 * extra and hides the explanation row. Each platform button calls a base-class share method, which
 * sends whatever the inherited fields hold at that moment. So in type 1, a tap before the 1003
 * reply arrives shares the base defaults.
 */
package com.ixmenia.activity.share;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.bean.LunBo;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

/**
 * 第三方分享页
 */
public class ShaerActivity extends ShareBaseActivity implements OnClickListener{
	private TextView tv_explain;
	private TextView tv_wx;
	private TextView tv_wxpyq;
	private TextView tv_dx;
	private TextView tv_qq;
	private TextView tv;
	private Button button;
	private View view_xian,cancelView;
	/**
	 * Stays 0 when the intent has no extras, so neither branch runs and the share fields keep the
	 * base-class values.
	 */
	private int type=0;
	private LunBo lunbo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_share);
		initView();
		 Intent intent = this.getIntent(); 
		 Bundle bundle = intent.getExtras();  
		 if(bundle!=null){
			type= bundle.getInt("WebShare");
		 }
		if(type==1){
			initExplain();
			initShare();
		}else if(type==2){
			// Only reached when extras exist, because a type of 2 can only have come from them.
			lunbo=(LunBo)bundle.get("lunbo");
			tv.setText("分享给朋友");
			tv_explain.setVisibility(View.GONE);
			view_xian.setVisibility(View.GONE);
			shareTitle=lunbo.getShare_title();
			shareText=lunbo.getShare_memo();
			shareImage=lunbo.getShare_image();
			// The user id is joined with "&" when the URL already has a query and with "?"
			// otherwise. For example, a.do?x=1 becomes a.do?x=1&uid=7, and a.do becomes
			// a.do?uid=7.
			if(lunbo.getShare_url().indexOf("?")!=-1){
				this.shareUrl=lunbo.getShare_url()+"&uid="+TokenUtils.getUser().getUid();
			}else{
				this.shareUrl=lunbo.getShare_url()+"?uid="+TokenUtils.getUser().getUid();
			}
		}
		
    }
	private void initView(){
		tv=(TextView) findViewById(R.id.tv);
		view_xian=(View) findViewById(R.id.view_xian);
		tv_explain=(TextView) findViewById(R.id.tv_explain);
		tv_wx=(TextView) findViewById(R.id.tv_wx);
		tv_wxpyq=(TextView) findViewById(R.id.tv_wxpyq);
		tv_dx=(TextView) findViewById(R.id.tv_dx);
		tv_qq=(TextView) findViewById(R.id.tv_qq);
		cancelView = findViewById(R.id.share_view_cancel);
		button=(Button) findViewById(R.id.bt_esc);
		tv_wx.setOnClickListener(this);
		tv_wxpyq.setOnClickListener(this);
		tv_dx.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wx:
			share_WxFriend();
			break;
		case R.id.tv_wxpyq:
			share_CircleFriend();
			break;
		case R.id.tv_dx:
			share_ShortMessage();
			break;
		case R.id.tv_qq:
			share_QQFriend();
			break;
		// The cancel button and the cancel view do the same thing: close the page and log event 2.
		case R.id.bt_esc://取消按钮
			finish();
			ShareSDK.logDemoEvent(2, null);
			break;
		case R.id.share_view_cancel:
			finish();
			ShareSDK.logDemoEvent(2, null);
			break;
		default:
			break;
		}
	}
	private RequestListener<String> listener = new RequestListener<String>(){

		@Override
		protected void onError(int what, int code, String message) {
			// Code -3 gets the network message; any other code gets the server-error message.
			UIHelper.showToastShort(app, code == -3 ? "网络不给力啊！" : "服务器错误！");
		}

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			// Matches the code passed in initExplain.
			case 1001:
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				if (status == 0) {
					JSONObject dics = resultObj.getJSONObject("dics");
					dics.getString("k8");
					String k9 = dics.getString("k9");
					if(!TextUtils.isEmpty(k9)){
						Sysconfig sysconfig=JSON.parseObject(k9, Sysconfig.class);
						// "%code" in the config value is replaced with the user's code. Characters
						// 9 up to (but not including) 15 are then coloured orange and made bold,
						// so the text must be at least 15 characters long, or setSpan throws
						// IndexOutOfBoundsException.
						SpannableStringBuilder builder = new SpannableStringBuilder(sysconfig.getCfg_value().replace("%code",TokenUtils.getUser().getCode()));    
				        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));   
				        builder.setSpan(redSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				        builder.setSpan(new StyleSpan(Typeface.BOLD), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        tv_explain.setText(builder); 
					}
				}
				break;
			// Matches the code passed in initShare. On a nonzero status the share fields are left
			// as they were and only a failure toast is shown.
			case 1003:
				JSONObject resultObj1 = (JSONObject) JSON.parse(response);
				int status1 = resultObj1.getInteger("status");
				if (status1 == 0) {
					JSONObject result =resultObj1.getJSONObject("result");
					shareTitle=result.getString("title");
					shareText=result.getString("memo");
					shareImage=result.getString("imgurl");
					// Same "&" or "?" rule as in the LunBo branch.
					if(result.getString("url").indexOf("?")!=-1){
						shareUrl=result.getString("url")+"&uid="+TokenUtils.getUser().getUid();
					}else{
						shareUrl=result.getString("url")+"?uid="+TokenUtils.getUser().getUid();
					}
				} else {
					UIHelper.showToastShort(app,"分享失败 ");
				}
				break;

			default:
				break;
			}
			
		}
		
	};

	
	private void initExplain() {
		String url = AppConfig.URL_Prefix + "sysconfig.do?";
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		// The code 1001 comes back as "what" in the listener and selects the explanation branch.
		app.addRequestQueue(1001, request, this);
	}
	private void initShare() {
		// The user id rides in the query string, so a user must be available from TokenUtils.
		String url = AppConfig.URL_Prefix + "share.do?uid="+TokenUtils.getUser().getUid();
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(1003, request, this);
	}
	
}
