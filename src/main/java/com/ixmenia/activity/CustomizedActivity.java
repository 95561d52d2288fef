/*
 * Shows a titled screen with a back arrow and one text view whose label and 100-character limit
 * note are styled through StringUtils.Spannable.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.api.yibu.R;
import com.ixmenia.common.StringUtils;

/**
 * @Description 定制专线
 */
public class CustomizedActivity extends BaseActivity {
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customized);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		initActionBar();
		actionbarTitle.setText("定制专线");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		textView=(TextView) findViewById(R.id.tv);
		String label = "备注";
		String limit = "(100字以内)";
		StringUtils.Spannable(this,label,limit, textView);
	}
}
