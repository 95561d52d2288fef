/*
 * Collects a passenger's name, ID card number and phone, posts them to passengeradd.do, and on
 * success returns the new passenger to the caller with result code 101 and finishes. The addType
 * extra read in onCreate only chooses which activity class the result intent names.
 */
package com.ixmenia.activity;

import android.content.Intent;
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
import com.ixmenia.bean.Custormer;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

/**
 * @Description 新增乘客
 */
public class CustomerAddActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText ETname, ETsfz,ETphone;
	private Button BTnext;
	/**
	 * 0 when no addType extra is given; 0 names ChoiceActivity in the result intent, any other
	 * value MyCustomerActivity.
	 */
	private int type = 0;
	private String name, sfz,  phone;
	private Custormer custormer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customeradd);
		type = getIntent().getIntExtra("addType", 0);
		initView();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("新增乘客");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		ETname = (EditText) findViewById(R.id.et_name);
		ETsfz = (EditText) findViewById(R.id.et_sfz);
		ETphone = (EditText) findViewById(R.id.et_phone);
		BTnext= (Button) findViewById(R.id.bt_next);
		BTnext.setOnClickListener(this);
	}

	private void addPassenger() {
		StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_Prefix
					+ "passengeradd.do?", listener);
	    request.putParams("uid", TokenUtils.getUser().getUid());
		request.putParams("name",name);
		request.putParams("mobile", phone);
		request.putParams("idcard",  sfz);
		// Code 1001 is the only one onSuccess handles.
		app.addRequestQueue(1001, request, listener);
	}

	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				String reason = resultObj.getString("reason");
				// Status 0 means saved; 2 carries a server message in reason that is shown as is;
				// any other status gets a generic failure toast.
				if (status == 0) {
					UIHelper.showToastShort(app, "添加成功");
					// Built from the fields captured at click time, not from the server reply.
					custormer=new Custormer();
					custormer.setName(name);
					custormer.setIdcard(sfz);
					custormer.setMobile(phone);
					Intent intent;
					if (type == 0) {
						 intent = new Intent(
								CustomerAddActivity.this,
								ChoiceActivity.class);
					}else {
						intent = new Intent(
								CustomerAddActivity.this,
								MyCustomerActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("custormer", custormer);
					intent.putExtras(bundle);
					// The caller receives result code 101 and reads the passenger from the
					// "custormer" extra.
					setResult(101,intent);
					finish();
				}else if(status==2){
					UIHelper.showToastShort(app, reason);
				} else {
					UIHelper.showToastShort(app, "添加失败");
				}
					break;
			default:
				break;
			}
		}

		@Override
		protected void onError(int what, int responseCode, String msg) {
            // -3 gets the network message, any other code the server-error one.
            if(responseCode==-3){
                UIHelper.showToastShort(app, "网络不给力啊！");
            }else {
                UIHelper.showToastShort(app, "服务器错误！");
            }

		}
	};

	@Override
	public void onClick(View v) {
		// Fields are read on every click before the id check so addPassenger sends the current
		// text. Only the name is checked, needing at least one character after trimming; ID card
		// and phone are sent unchecked, even when empty.
		name = ETname.getText().toString().trim();
		sfz = ETsfz.getText().toString().trim();
		phone = ETphone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.bt_next:
			if (name.length() < 1) {
				UIHelper.showToastShort(app, "姓名格式不正确！");
				return;
			}else {
				addPassenger();
			}break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新增乘客");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新增乘客");
		MobclickAgent.onPause(this);
	}
}
