/*
 * Screen shown after a successful payment; its button opens the order detail for the order id
 * carried by the Success object in the "success" extra.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.UIHelper;
import com.ixmenia.bean.Success;

/**
 * 支付成功之后跳转的页面
 */
public class ZfSuccessActivity  extends BaseActivity {
	private Button bt_next;
	private Success success;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zfsuccess);
		Intent intent=getIntent();
		// getExtras() must be non-null; a missing "success" entry leaves success null, and the
		// button then does nothing.
		success=(Success) intent.getExtras().get("success");
		initView();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("支付成功");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);

		bt_next=(Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (success != null){
					UIHelper.startOrderDetailActivity(ZfSuccessActivity.this,success.getOid());
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("支付成功");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPageEnd("支付成功");
		MobclickAgent.onPause(this);
	}
}
