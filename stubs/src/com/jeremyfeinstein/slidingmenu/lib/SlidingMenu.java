/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): takes the activity's
 * content and shows a menu at its left, pushing the content aside; a swipe from the left edge opens it,
 * a tap on the pushed content closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout mMenu, mContent;
	private int mTouchMode = TOUCHMODE_MARGIN, mBehindOffset;
	private float mFade, mDownX;
	private boolean mEdgeDrag, mTapToClose;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mMenu.setVisibility(GONE);
		mMenu.setClickable(true);
		mContent = new FrameLayout(context);
		// 菜单在前：findViewById 先找菜单
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// 只用到 LEFT
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setShadowWidthRes(int resId) {
		mMenu.setElevation(getResources().getDimensionPixelSize(resId));
	}

	// 菜单宽度 = 屏幕宽度 - offset
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mMenu.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - mBehindOffset;
		mMenu.requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFade = degree;
	}

	// Moves the activity's content views into this menu, which takes their place
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			mContent.addView(child);
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mMenu, true);
	}

	public boolean isMenuShowing() {
		return mMenu.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		mMenu.setVisibility(VISIBLE);
		mContent.setTranslationX(mMenu.getLayoutParams().width > 0 ? mMenu.getLayoutParams().width
				: getResources().getDisplayMetrics().widthPixels - mBehindOffset);
		mContent.setAlpha(1 - mFade);
	}

	public void showContent() {
		mMenu.setVisibility(GONE);
		mContent.setTranslationX(0);
		mContent.setAlpha(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = x;
			mEdgeDrag = !isMenuShowing() && mTouchMode == TOUCHMODE_MARGIN && x < mBehindOffset / 2;
			// 菜单打开时点内容区域关闭菜单
			mTapToClose = isMenuShowing() && x > mContent.getTranslationX();
			return mTapToClose;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && mEdgeDrag && x - mDownX > mBehindOffset / 2) {
			mEdgeDrag = false;
			showMenu();
			return true;
		}
		return false;
	}

	// Gets the gestures that no content view takes, and the intercepted ones
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		onInterceptTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && mTapToClose)
			showContent();
		return mEdgeDrag || mTapToClose || isMenuShowing();
	}
}
