/*
 * Lets the user edit or delete one saved passenger. onCreate reads a Custormer from the launching
 * intent's "custormer" extra and fills the name, ID and mobile fields with it. It also sets up the
 * submit button and the action bar's right text. onClick reads the fields, then either posts a
 * delete (request id 1002) or, once the input passes its checks, posts an update (id 1001). Both
 * replies come back through the one shared listener, which picks its branch by that id. When
 * either call succeeds, the screen sets result code 101 and finishes.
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

public class ModifyActivity extends BaseActivity implements View.OnClickListener {
	private EditText ETname, ETsfz, ETphone;
	private Button BTnext;
	private String name, sfz, phone;
	private Custormer custormer;// 乘客

	/**
	 * Shared by both requests: `what` is the id given to addRequestQueue, 1001 for update and 1002
	 * for delete, so any new request needs its own id and its own case here.
	 */
	private RequestListener<String> listener = new RequestListener<String>() {
		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
				// Status 0 means success. Status 2 shows the server's own "reason" text, and any
				// other status gets the generic failure toast.
				JSONObject resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				String reason = resultObj.getString("reason");
				if (status == 0) {
					UIHelper.showToastShort(app, "修改成功");
					Intent intent = new Intent(ModifyActivity.this, MyCustomerActivity.class);
					// Result code 101 is the value MyCustomerActivity.onActivityResult checks to
					// reload its list. The intent carries no extras.
					setResult(101, intent);
					finish();
				} else {
					if (status == 2) {
						UIHelper.showToastShort(app, reason);
					} else {
						UIHelper.showToastShort(app, "修改失败");
					}
				}
				break;
			case 1002:
				// The delete reply only tells status 0 apart from everything else; "reason" is not
				// read here.
				JSONObject resultObj2 = (JSONObject) JSON.parse(response);
				int status2 = resultObj2.getInteger("status");
				if (status2 == 0) {
					UIHelper.showToastShort(app, "删除成功");
					Intent intent = new Intent(ModifyActivity.this, MyCustomerActivity.class);
					setResult(101, intent);
					finish();
				} else {
					UIHelper.showToastShort(app, "删除失败");
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void onError(int what, int code, String message) {
			// Code -3 is shown as a network problem and every other code as a server error.
			// Neither branch closes the screen, so the user can retry.
			if (code == -3) {
				UIHelper.showToastShort(app, "网络不给力啊！");
			} else {
				UIHelper.showToastShort(app, "服务器错误！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customeradd);
		Intent intent = getIntent();
		// If the extra holds no passenger, custormer stays null: the fields stay empty and
		// updatePassenger sends nothing.
		custormer = (Custormer) intent.getExtras().get("custormer");
		initView();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("乘客修改");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		// The add-passenger layout is reused here, and the right text becomes the delete button.
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setText("删除");
		ETname = (EditText) findViewById(R.id.et_name);
		ETsfz = (EditText) findViewById(R.id.et_sfz);
		ETphone = (EditText) findViewById(R.id.et_phone);
		BTnext = (Button) findViewById(R.id.bt_next);

		if (custormer != null) {
			ETname.setText(custormer.getName());
			ETphone.setText(custormer.getMobile());
			ETsfz.setText(custormer.getIdcard());
		}

		BTnext.setOnClickListener(this);
		rightTV.setOnClickListener(this);
	}

	/*
	 * 乘客修改
	 */
	private void updatePassenger() {
		if (custormer != null) {
			// The request sends the trimmed field values read in onClick, the logged-in user's
			// uid, and the pgid of the passenger being edited. When custormer is null, submit does
			// nothing and shows no message.
			StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_Prefix + "passengerupd.do?", listener);
			request.putParams("uid", TokenUtils.getUser().getUid());
			request.putParams("name", name);
			request.putParams("mobile", phone);
			request.putParams("idcard", sfz);
			request.putParams("pgid", custormer.getPgid());
			app.addRequestQueue(1001, request, listener);
		}

	}

	// 删除
	private void iniDelete() {
		// Delete sends only uid and pgid, so whatever is typed in the fields is ignored.
		StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_Prefix + "passengerdel.do?", listener);
		request.putParams("uid", TokenUtils.getUser().getUid());
		request.putParams("pgid", custormer.getPgid());
		app.addRequestQueue(1002, request, listener);
	}

	@Override
	public void onClick(View v) {
		// The fields are read on every click, delete included, so updatePassenger() always builds its
		// request from the current input.
		name = ETname.getText().toString().trim();
		sfz = ETsfz.getText().toString().trim();
		phone = ETphone.getText().toString().trim();
		switch (v.getId()) {
		// The delete request goes out at once, with no confirmation step.
		case R.id.right_text:// 删除
			iniDelete();
			break;
		case R.id.bt_next:// 提交
			// The name must be non-empty after trimming, and the ID must be at least 15
			// characters. For example, " Li " passes as "Li" (length 2), while a 14-character ID
			// is rejected. The phone is not checked and is sent as typed, even when empty.
			if (name.length() < 1) {
				UIHelper.showToastShort(app, "姓名格式不正确！");
			} else if (sfz.length() < 15) {
				UIHelper.showToastShort(app, "身份证格式不正确！");
			} else {
				updatePassenger();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name given here must match the one in onPause so the analytics start and end
		// calls pair up.
		MobclickAgent.onPageStart("乘客修改");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("乘客修改");
		MobclickAgent.onPause(this);
	}

}
