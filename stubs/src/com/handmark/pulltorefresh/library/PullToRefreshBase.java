/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshBase):
 * a vertical layout with a state header above the refreshable view; pulling down at the top starts a refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * This is a plain text label that is shown or hidden, whereas the library scrolls a loading
	 * header with an arrow and spinner into view as the finger moves.
	 */
	private final TextView mHeader;
	private final T mRefreshableView;
	private final int mTouchSlop, mPullDistance;
	private OnRefreshListener mListener;
	private CharSequence mLabel;
	private boolean mEnabled = true, mRefreshing, mDragging;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, mPullDistance / 4, 0, mPullDistance / 4);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	// 内容已在顶部时才能下拉
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		mEnabled = enable;
	}

	public boolean isPullToRefreshEnabled() {
		return mEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLabel = label;
	}

	// 显示刷新状态；数据由调用者加载（PullRefreshTool.doPullRefreshing 自己调用加载）
	public void setRefreshing() {
		mRefreshing = true;
		showState("正在刷新...");
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	private void showState(String state) {
		mHeader.setText(mLabel == null ? state : state + "\n最后更新: " + mLabel);
		mHeader.setVisibility(VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnabled || mRefreshing)
			return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnabled || mRefreshing)
			return false;
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && dy > mTouchSlop && isReadyForPull())
				mDragging = true;
			if (mDragging)
				showState(dy > mPullDistance ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging && dy > mPullDistance && ev.getAction() == MotionEvent.ACTION_UP) {
				setRefreshing();
				if (mListener != null)
					mListener.onRefresh();
			} else {
				mHeader.setVisibility(GONE);
			}
			mDragging = false;
			return true;
		}
		return false;
	}
}
