package com.ixmenia.fragment;

import android.app.Activity;
import android.view.View;

import com.ixmenia.AppContext;

/**
 * 主页 fragment 的基类：子类在 onCreateView 里 inflate 出 contextView，再依次调用
 * initView、initData、initListener。
 */
public abstract class BaseFragment extends AbFragment {

	protected View contextView;		// 本页根视图
	protected AppContext app;

	/** 查找 contextView 里的控件 */
	protected abstract void initView();

	/** 填充数据 */
	protected abstract void initData();

	/** 设置监听 */
	protected abstract void initListener();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		app = AppContext.getInstance();
	}

	@Override
	protected void setAnalytics(String tag) {
		analytics = tag;
	}

}
