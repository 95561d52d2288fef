/*
 * Base fragment activity that installs a custom action bar for a home-style screen and exposes its
 * views as public fields. It extends SherlockFragmentActivity directly, not
 * AbstractFragmentActivity, and its lifecycle overrides only call super. initActionBar with id 0
 * installs the home layout, binds the title, left and right views, logo text and TV1, and makes
 * the left area call onBackPressed. With a non-zero id it only installs the given layout.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.api.yibu.R;
import com.ixmenia.AppContext;

public class BaseFragmentActivity extends SherlockFragmentActivity {
	public ImageView leftIV;
	public ImageView rightIV;
	public ImageView rightIV2;
	public ImageView leftAvatar;
	public ImageView actionbarTitleIV;
	public View leftParent;
	public View rightParent;
	public TextView actionbarTitle;
	private String analytics;
	public TextView rightTV;
	public TextView leftTV;
	public TextView logoTV;
	public TextView TV1;
	public TextView leftPoint;
	public RadioGroup menuBTN;
	public RelativeLayout searchParent;
	protected AppContext app = AppContext.getInstance();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	}

	protected void initActionBar() {
		initActionBar(0);
	}



	/**
	 * Fields such as rightIV2, leftAvatar, menuBTN and searchParent are never bound here, so they
	 * stay null unless set elsewhere.
	 */
	protected void initActionBar(int layoutResId) {
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		if (layoutResId != 0) {
			getSupportActionBar().setCustomView(layoutResId);
		} else {
			getSupportActionBar().setCustomView(
					R.layout.action_bar_home);
			actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
			rightIV = (ImageView) findViewById(R.id.right);
			leftTV = (TextView) findViewById(R.id.left_text);
			leftIV = (ImageView) findViewById(R.id.left);
			rightTV = (TextView) findViewById(R.id.right_text);
			leftParent = findViewById(R.id.left_parent);
			rightParent = findViewById(R.id.right_parent);
			// The logo text and TV1 exist only in the home layout, which is why this base differs
			// from BaseActivity.
			logoTV = (TextView) findViewById(R.id.logo_text);
			TV1 = (TextView) findViewById(R.id.tv);
			// As in BaseActivity, Back handling goes through onBackPressed.
			leftParent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
		}
	}



}
