/*
 * Shows a single-tab pager that holds one recruitment fragment, using the tab machinery of
 * TabFragmentActivity. onCreate sets the tab titles, inflates the layout and binds the pager and
 * indicator in initView. It then fills the fragment list and hands all three to initTabs, so that
 * call must come last.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.fragment.GFRecruitmentFragment;

/**
 * 专线招募
 * 
 */

public class DecisionLineActivity extends TabFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One title to match the one fragment added below; it is set before initTabs reads it.
		TITLES = new String[] { "官方招募" };
		setContentView(R.layout.activity_content_tabpager);
		initView();
		// Adds the fragment only when the list is empty, so the list never gets a second copy of
		// it.
		if (!CollectionUtils.isNonempty(fragments)) {
			fragments.add(new GFRecruitmentFragment());
		}
		initTabs(fragments, pager, indicator);
	}

	private void initView() {
		initActionBar();
		leftIV.setVisibility(View.VISIBLE);
		leftParent.setClickable(true);
		actionbarTitle.setText("专线招募");
		leftParent.setVisibility(View.VISIBLE);
		rightParent.setVisibility(View.INVISIBLE);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	@Override
	protected Fragment getPagerItem(int position, Fragment fragment) {
		Bundle args = new Bundle();
		// The page index reaches the fragment as its "currentType" argument.
		args.putInt("currentType", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String getAnalytics() {
		// Reports the action bar title that initView sets, "专线招募".
		return actionbarTitle.getText().toString();
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("招募");
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("招募");
		MobclickAgent.onPause(this);
	}
}
