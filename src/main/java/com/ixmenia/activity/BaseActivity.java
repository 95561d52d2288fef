/*
 * Base activity that joins ActivitysManagement in onCreate, leaves it in onDestroy, and installs a
 * custom action bar. initActionBar and initActionBar2 take a layout id. An id of 0 selects a
 * built-in layout, binds the public view fields to it, and makes the left area act as Back. A
 * non-zero id installs the given layout and binds nothing. getAnalytics reports the bound title
 * text, or an empty string.
 */
package com.ixmenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.api.yibu.R;
import com.ixmenia.AppContext;

@SuppressLint("InlinedApi")
public class BaseActivity extends AbstractActivity {
	public  ImageView leftIV;
	public  ImageView rightIV;
	public  ImageView rightIV2;
	public View leftParent;
	public View rightParent;
	public TextView actionbarTitle;
	public TextView actionbarTitle2;
	public TextView rightTV;
	public TextView leftTV;
	protected AppContext app = AppContext.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers every subclass instance with ActivitysManagement; onDestroy passes the same
		// instance to finishActivity.
		ActivitysManagement.getManagement().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivitysManagement.getManagement().finishActivity(this);
	}

	protected void initActionBar() {
		initActionBar(0);
	}
	protected void initActionBar2() {
		initActionBar2(0);
	}



	/**
	 * With a non-zero id the public fields are not assigned, so callers that use actionbarTitle or
	 * leftParent afterwards must pass 0.
	 */
	protected void initActionBar(int layoutResId) {
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		if (layoutResId != 0) {
			getSupportActionBar().setCustomView(layoutResId);
		} else {
			getSupportActionBar().setCustomView(
					R.layout.action_bar_main);
			actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
			rightIV = (ImageView) findViewById(R.id.right);
			leftTV = (TextView) findViewById(R.id.left_text);
			leftIV = (ImageView) findViewById(R.id.left);
			rightTV = (TextView) findViewById(R.id.right_text);
			leftParent = findViewById(R.id.left_parent);
			rightParent = findViewById(R.id.right_parent);
			// The left area calls onBackPressed, so subclasses change its behaviour by overriding
			// onBackPressed, not by replacing this listener.
			leftParent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
		}
	}

	protected void initActionBar2(int layoutResId) {
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		if (layoutResId != 0) {
			getSupportActionBar().setCustomView(layoutResId);
		} else {
			getSupportActionBar().setCustomView(
					R.layout.action_bar_main2);
			// This layout binds actionbarTitle2 but not rightIV, leftTV or rightTV, which keep
			// whatever value they had.
			actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
			actionbarTitle2 = (TextView) findViewById(R.id.actionbar_title2);
			leftIV = (ImageView) findViewById(R.id.left);
			leftParent = findViewById(R.id.left_parent);
			rightParent = findViewById(R.id.right_parent);
			leftParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected String getAnalytics() {
		// Guards against the title never being bound, for example after a non-zero layout id.
		return actionbarTitle !=null ? actionbarTitle.getText().toString() : "";
	}

}
