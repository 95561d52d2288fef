/*
 * Shows a swipeable tab bar with one RedNowFragment per category passed in the intent extra
 * "CategoryList", each tab titled by the category's value, or a single default tab when the extra
 * is missing. onCreate fills the inherited TITLES array and fragments list in step, so tab i and
 * fragment i share an index. getPagerItem then gives each fragment an "orderType" argument from
 * the category at its position.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.ixmenia.bean.Category;
import com.ixmenia.fragment.RedNowFragment;

import java.util.ArrayList;
import java.util.List;

public class MyRedActivity extends TabFragmentActivity {
	private List<Category> CategoryList = new ArrayList<Category>();

	private String city;
	
	 protected View headerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scrollable_red);

		 // The unchecked cast replaces the empty list from the field; without the extra it becomes
		 // null, a case that both the else branch and getPagerItem handle.
		 CategoryList = (List<Category>) this.getIntent().getSerializableExtra("CategoryList");
		 if(CategoryList!=null){
			 TITLES=new String[CategoryList.size()];
			 for(int i=0;i<CategoryList.size();i++){
				 TITLES[i]=CategoryList.get(i).getVal();
				 fragments.add(new RedNowFragment());
			 }
		 }else{
			 TITLES=new String[]{"专车列表"};
			 fragments.add(new RedNowFragment());
		 }
		 
		 // initTabs receives pager and indicator, which initView looks up, so initView has to run
		 // first.
		 initView();
		 initTabs(fragments, pager, indicator);

	}

	private void initView() {
		initActionBar();
		leftIV.setVisibility(View.VISIBLE);
		leftParent.setVisibility(View.VISIBLE);
		leftParent.setClickable(true);
		actionbarTitle.setText("专车列表");
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		
		
	}
	@Override
	protected Fragment getPagerItem(int position, Fragment fragment){
		Bundle args = new Bundle();
		// Without a category list there is a single default tab and no order type
		if (CategoryList != null) {
			// Only the entry whose index equals the position sets orderType: position 1 of three
			// categories gets the second category's value, and a position past the end leaves the
			// bundle empty.
			for(int i=0;i<CategoryList.size();i++){
				if(i==position){
					args.putString("orderType", CategoryList.get(i).getVal());
				}
			}
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String getAnalytics() {
		return actionbarTitle.getText().toString();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的专线");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的专线");
		MobclickAgent.onPause(this);
	}
}
