/*
 * Settings screen with four text rows and one button, all handled by onClick. Two rows fetch the
 * app's sysconfig data and open the chosen entry as a web page. One row opens the contact page,
 * and one opens the feedback page only when a uid is stored. The button logs in or logs out,
 * depending on whether a user name is stored. Every network reply goes to the shared listener,
 * which branches on the integer request code given when the request was queued; onResume and
 * onPause report page time to the Umeng analytics agent.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.bean.LunBo;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements android.view.View.OnClickListener{

	private Button But;
	private TextView TV1,TV2,TV3,TV4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		// With no stored user name the label changes to 登陆, and a click opens the login page.
		if(TokenUtils.getUser().getUserName()==null){
			But.setText("登陆");
		}
	}
	/**
	 * Must run before the user-name check in onCreate, because that check writes to But, which is
	 * looked up here; all five views share this activity as their click listener.
	 */
	private void initView(){
		initActionBar();
		actionbarTitle.setText("设置");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		But = (Button) findViewById(R.id.button1);
		TV1 = (TextView) findViewById(R.id.tv1);
		TV2 = (TextView) findViewById(R.id.tv2);
		TV3 = (TextView) findViewById(R.id.tv3);
		TV4 = (TextView) findViewById(R.id.tv4);
		TV1.setOnClickListener(this);
		TV2.setOnClickListener(this);
		TV3.setOnClickListener(this);
		TV4.setOnClickListener(this);
		But.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			// The number is only a request code: both rows send the same sysconfig request, and
			// the listener reads key k11 for code 1002 and key k12 for code 1003 from the reply.
			initExplain(1002);
			break;
			case R.id.tv2:
				initExplain(1003);
				break;
			case R.id.tv3:
				UIHelper.startContactUsActivity(this);
				break;
			case R.id.tv4:
				// This row checks the uid, not the user name the button checks; a null or empty
				// uid shows 请登录 and opens the login page instead of the feedback page.
				if(TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
					UIHelper.showToastShort(app, "请登录");
					UIHelper.startLoginActivity(this);
				} else {
					UIHelper.startOpinionActivity(this);
				}
				break;
			// This logout is local only: it clears the token and the stored nickname and avatar
			// URI. finish() keeps Back from returning to this screen after the main screen starts.
			// Logged out, the button reads 登陆 and opens the login page.
			case R.id.button1:
				if (TokenUtils.getUser().getUserName() == null) {
					UIHelper.startLoginActivity(this);
					finish();
					break;
				}
				UIHelper.showToastShort(app, "登出成功");
				TokenUtils.logoutUser();
				AppConfig.TYPE = 1;
				SPUtil.remove("NickName");
				SPUtil.remove("ImageUri");
				UIHelper.startMainFragmentActiviy(this);
				finish();
				break;
		}
	}
	private void logout() {
		if (TokenUtils.getUser().getUserName()==null) {
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			String url = AppConfig.URL_Prefix + "logout.do?";
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					url, listener);
			stringRequest.putParams("uid", TokenUtils.getUser().getUid());
			app.addRequestQueue(1001, stringRequest, listener);
		}
	}

    /**
     * One listener serves every request of this screen: onSuccess branches first on the request
     * code and then on the reply's status field, and any status other than 0 ends with no message.
     */
    RequestListener<String> listener = new RequestListener<String>() {

        @Override
        protected void onSuccess(final int what, String response) {
            switch (what){
                case 1001://logout
                    JSONObject jsonObject=(JSONObject) JSON.parse(response);
                    int status=jsonObject.getInteger("status");
                    switch (status) {
                        case 0: {
                            TokenUtils.logoutUser();
                            SPUtil.remove("ImageUri");
                            SPUtil.remove("NickName");
                            UIHelper.showToastShort(app,"登出成功");
                            UIHelper.startMainActiviy(SettingActivity.this);
                            finish();
                        }
                    }
                    break;
                // On status 0, dics.k11 holds a JSON string that is parsed a second time into a
                // Sysconfig; its cfg_memo becomes the page title and its cfg_value serves as both
                // page URL and share URL. An empty or missing k11 opens nothing.
                case 1002:
                    JSONObject result1=(JSONObject)JSON.parse(response);
                    int status1=result1.getInteger("status");
                    switch(status1){
                        case 0:
                            JSONObject dics= result1.getJSONObject("dics");
                            String k11=dics.getString("k11");
                            if (!TextUtils.isEmpty(k11)){
                                Sysconfig agreement= JSON.parseObject(k11,Sysconfig.class);
                                LunBo lunbo = new LunBo();
                                lunbo.setTitle(agreement.getCfg_memo());
                                lunbo.setUrl(agreement.getCfg_value());
                                lunbo.setShare_url(agreement.getCfg_value());
                                UIHelper.startWebActivity(SettingActivity.this, lunbo);
                            }
                            break;

                    }
                    break;
                // Same steps as code 1002, reading key k12 instead of k11.
                case 1003:
                    JSONObject result2=(JSONObject)JSON.parse(response);
                    int status2=result2.getInteger("status");
                    switch(status2){
                        case 0:
                            JSONObject dics= result2.getJSONObject("dics");
                            String k12=dics.getString("k12");
                            if (!TextUtils.isEmpty(k12)){
                                Sysconfig agreement= JSON.parseObject(k12,Sysconfig.class);
                                LunBo lunbo = new LunBo();
                                lunbo.setTitle(agreement.getCfg_memo());
                                lunbo.setUrl(agreement.getCfg_value());
                                lunbo.setShare_url(agreement.getCfg_value());
                                UIHelper.startWebActivity(SettingActivity.this, lunbo);
                            }
                            break;}
            }
        }

        @Override
        protected void onError(int what, int responseCode, String response) {
            // Any failed request, whatever its code, ends in this same short toast.
            UIHelper.showToastShort(app,"网络不给力啊！");
        }
    };
	/**
	 * k is passed on only as the request code; the URL and the parameterless GET are identical for
	 * every caller, so k alone decides which key the listener reads from the reply.
	 */
	private void initExplain(int k) {
		String url = AppConfig.URL_Prefix + "sysconfig.do?";
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, listener);
		app.addRequestQueue(k, stringRequest, this);
	}
	@Override
	protected void onResume() {
		// Each onPageStart is paired with onPageEnd in onPause under the same page name, so time
		// is counted only while the screen is in the foreground.
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("设置");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPageEnd("设置");
		MobclickAgent.onPause(this);
	}
}
