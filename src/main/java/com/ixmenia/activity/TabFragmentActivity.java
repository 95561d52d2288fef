/*
 * Base activity for screens that show a list of fragments as tabs in a ViewPager with a
 * TabPageIndicator. A subclass fills TITLES and then calls initTabs. The tab count comes from
 * TITLES, and fragments supplies the page for each index through getPagerItem, which subclasses
 * may override. Fragments register update listeners so the activity can push data to them or
 * forward activity results.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.ixmenia.fragment.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {

	protected FragmentPagerAdapter adapter;
	protected TabPageIndicator indicator;
	protected ViewPager pager;
	private OnBackPressedListener backPressedListener;
	protected String[] TITLES = new String[0];
	protected List<Fragment> fragments = new ArrayList<Fragment>();
	private List<OnUpdateListener> updateListeners = new ArrayList<OnUpdateListener>(0);

	/**
	 * fragments is stored even when pager or indicator is null, but then no adapter is set up. The
	 * offscreen limit equals the tab count, so every page stays alive while switching; with one
	 * title or none the indicator is hidden and no page-change listener is attached.
	 */
	protected void initTabs(List<Fragment> fragments,ViewPager pager,TabPageIndicator indicator) {
		this.fragments = fragments;
		if (pager == null||indicator == null) {
			return;
		}
		this.pager=pager;
		this.indicator=indicator;
		adapter= new TabPageIndicatorAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOffscreenPageLimit(TITLES.length);
		indicator.setViewPager(pager);
		if (TITLES.length <=1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
			indicator.setOnPageChangeListener(this);
		}
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// fragments needs at least as many entries as TITLES, since getCount() returns
			// TITLES.length.
			Fragment fragment= fragments.get(position);
			return getPagerItem(position,fragment);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position % TITLES.length];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}

	protected Fragment getPagerItem(int position,Fragment fragment){
		return fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}
	

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void setUpdateListener(OnUpdateListener updateListener){
		updateListeners.add(updateListener);
	}

	/**
	 * Listeners are called in registration order; setUpdateListener does not check for duplicates,
	 * so a listener added twice gets each update twice.
	 */
	public void onUpdateFragments(Object object){
		for (OnUpdateListener u:updateListeners){
			u.onUpdate(object);
		}
	}

	public void onResetFragments(int requestcode, Intent intent){
		for (OnUpdateListener u:updateListeners){
			u.onResetFragments(requestcode,intent);
		}
	}

	public void setBackPressedListener(OnBackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}

	/**
	 * setBackPressedListener must have been called first; the result is whatever the listener's
	 * onBack returns.
	 */
	public boolean onBackPressedListener(){
		return backPressedListener.onBack();
	}

	/**
	 * Pairs object[i] with the i-th registered listener, so with two listeners {a, b} sends a to
	 * the first and b to the second; if the lengths differ nothing is sent.
	 */
	public void onUpdateListeners(Object[] object){
		if (object.length==updateListeners.size()){
			for (int i=0;i<updateListeners.size();i++){
				updateListeners.get(i).onUpdate(object[i]);
			}
		}

	}

	public interface OnUpdateListener{
		void onUpdate(Object object);
		void onResetFragments(int requestcode, Intent intent);
	}

	public interface OnBackPressedListener{
		boolean onBack();
	}
}
