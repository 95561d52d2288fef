/*
 * Keeps paging and view state for a pull-to-refresh list. setPrimeViews must run first, because
 * setAdapter, setRefreshListener and the refresh calls use the widget it stores. A pull, or
 * doPullRefreshing, calls the OnPullRefreshListener. The caller then reports the result through
 * finishRefresh, which shows or hides the empty view and advances pageIndex, or through
 * finishLoadMore, which compares the adapter count with tempCount to detect that no new data came.
 * pageIndex restarts at startPageIndex on every user pull and on resetRefreshing.
 */
package com.ixmenia.common.listtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixmenia.AppContext;
import com.ixmenia.UIHelper;

/**
 * 封装刷新解决方案
 */
public class PullRefreshTool
{
	private final String TAG = "PullRefresh";
	private final int startPageIndex;
	private int pageSize;

	private AppContext app = AppContext.getInstance();
	private View emptyView;

	private int pageIndex;
	/**
	 * The adapter item count at the last refresh or load-more, used as the baseline for counting
	 * newly added items.
	 */
	private int tempCount;
	/**
	 * Set during a user pull and cleared when a refresh returns items.
	 */
	private boolean isPulling;
	private boolean nomore;

	private ListAdapter adapter;
	private TextView loadMoreView;
	private PullToRefreshAdapterViewBase<? extends AbsListView> pullToRefreshBase;

	private Context context;
	private OnPullRefreshListener listener;

	public PullRefreshTool(int startPageIndex)
	{
		this.startPageIndex = startPageIndex;
	}

	public PullRefreshTool(int startPageIndex, int pageSize)
	{
		this.startPageIndex = startPageIndex;
		this.pageSize = pageSize;
	}

	/**
	 * 设置FooterView支持
	 * @param pullToRefreshBase
	 */
	public void setPrimeViews(PullToRefreshAdapterViewBase<? extends AbsListView> pullToRefreshBase)
	{
		setPrimeViews(null, true, pullToRefreshBase, true);
	}

	/**
	 * 设置FooterView支持
	 * @param loadMore 是否添加FooterView
	 * @param pullToRefreshBase
	 */
	public void setPrimeViews(boolean loadMore, PullToRefreshAdapterViewBase<? extends AbsListView> pullToRefreshBase)
	{
		setPrimeViews(null, loadMore, pullToRefreshBase, true);
	}

	/**
	 * 设置空View，同时添加了FooterView支持
	 * @param emptyView
	 * @param pullToRefreshBase
	 */
	public void setPrimeViews(View emptyView, PullToRefreshAdapterViewBase<? extends AbsListView> pullToRefreshBase)
	{
		setPrimeViews(emptyView, true, pullToRefreshBase, true);
	}

	/**
	 * 设置空View，同时添加了FooterView支持
	 * @param emptyView
	 * @param pullToRefreshBase
	 * @param enable 是否允许下拉刷新
	 */
	public void setPrimeViews(View emptyView, PullToRefreshAdapterViewBase<? extends AbsListView> pullToRefreshBase,
	        boolean enable)
	{
		setPrimeViews(emptyView, true, pullToRefreshBase, enable);
	}

	/**
	 * 设置空View和FooterView支持
	 * @param emptyView
	 * @param loadMore 是否添加FooterView
	 * @param pullToRefreshBase
	 * @param enable 是否允许下拉刷新
	 */
	public void setPrimeViews(View emptyView, boolean loadMore,
	        PullToRefreshAdapterViewBase<? extends AbsListView> pullToRefreshBase, boolean enable)
	{
		this.emptyView = emptyView;
		this.pullToRefreshBase = pullToRefreshBase;
		pullToRefreshBase.setPullToRefreshEnabled(enable);

		context = pullToRefreshBase.getContext();

		// The empty view stays hidden until a refresh finishes with zero items.
		if (emptyView != null)
			emptyView.setVisibility(View.GONE);

		if (loadMore)
		{
			loadMoreView = UIHelper.getLoadTextView(context);
			AbsListView refreshableView = pullToRefreshBase.getRefreshableView();
			// The footer is attached only to a ListView; for a GridView it is created but never
			// added.
			if (refreshableView instanceof ListView)
				((ListView) refreshableView).addFooterView(loadMoreView);
			loadMoreView.setVisibility(View.GONE);
		}
	}

	public PullToRefreshAdapterViewBase<? extends AbsListView> getPullToRefreshAdapterViewBase()
	{
		return pullToRefreshBase;
	}

	public void setPullToRefreshEnabled(boolean enable)
	{
		if (pullToRefreshBase != null)
		{
			pullToRefreshBase.setPullToRefreshEnabled(enable);
		}
	}
	public boolean isPullToRefreshEnabled()
	{
		return pullToRefreshBase != null ? pullToRefreshBase.isPullToRefreshEnabled() : false;
	}

	@SuppressLint("NewApi")
	public void setAdapter(ListAdapter adapter)
	{
		this.adapter = adapter;
		AbsListView refreshableView = pullToRefreshBase.getRefreshableView();
		// AbsListView.setAdapter exists from Honeycomb on; older releases need the ListView or
		// GridView cast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			refreshableView.setAdapter(adapter);
		}
		else
		{
			if (refreshableView instanceof ListView)
				((ListView) refreshableView).setAdapter(adapter);
			else if (refreshableView instanceof GridView)
				((GridView) refreshableView).setAdapter(adapter);
		}
	}

	public void setRefreshListener(OnPullRefreshListener listener)
	{
		this.listener = listener;
		// Installs the internal listener, which resets paging before it calls the given one.
		pullToRefreshBase.setOnRefreshListener(refreshListener);
	}

	/**
	 * 初始化刷新View状态
	 */
	public void initRefreshViews()
	{
		initRefreshViews(adapter != null ? adapter.getCount() : 0);
		if (app.isDebugMode())
			Log.d(TAG, "initRefreshViews: " + tempCount + " pageIndex: " + pageIndex);
	}

	/**
	 * 初始化刷新View状态
	 * @param count 相加前的个数
	 */
	public void initRefreshViews(int count)
	{
		// Sets the baseline and restarts paging; the empty view is hidden when count is zero and
		// left alone otherwise.
		this.tempCount = count;

		if (tempCount == 0 && emptyView != null)
			emptyView.setVisibility(View.GONE);

		pageIndex = startPageIndex;
	}

	/**
	 * 重置下拉刷新，重新刷新视图
	 */
	public void resetRefreshing()
	{
		// Ends the current refresh and restarts paging before triggering a new refresh.
		finishRefresh();
		pageIndex = startPageIndex;
		doPullRefreshing();
	}

	/**
	 * 直接启动刷新
	 */
	public void doPullRefreshing()
	{
		// Shows the refreshing state and calls the caller's listener directly; pageIndex is not
		// reset here.
		pullToRefreshBase.setRefreshing();
		if (listener != null)
			listener.onRefresh();
	}

	/**
	 * 取消刷新视图
	 * <p>
	 * 效果：可以再手动刷新
	 */
	public void cancelRefreshing()
	{
		pullToRefreshBase.onRefreshComplete();
	}

	/**
	 * 完成刷新视图
	 */
	public void finishRefresh()
	{
		finishRefresh(adapter != null ? adapter.getCount() : 0);
		if (app.isDebugMode())
			Log.d(TAG, "finishRefresh: " + tempCount + " pageIndex: " + pageIndex);
	}

	/**
	 * 完成刷新视图，有数据时页码加一
	 * <p>
	 * @param count 刷新个数
	 */
	public void finishRefresh(int count)
	{
		pullToRefreshBase.onRefreshComplete();

		this.tempCount = count;

		// With zero items, the empty view is shown, the footer is hidden and pageIndex stays put.
		// Otherwise pageIndex advances: with startPageIndex 1 and ten items returned, it becomes 2
		// for the next load-more.
		if (tempCount == 0)
		{
			if (emptyView != null)
				emptyView.setVisibility(View.VISIBLE);
			if (loadMoreView != null)
				loadMoreView.setVisibility(View.GONE);
		}
		else
		{
			if (emptyView != null)
				emptyView.setVisibility(View.GONE);
			if (loadMoreView != null)
				loadMoreView.setClickable(true);

			pageIndex++;
			isPulling = false;
			nomore = false;
		}
	}

	/**
	 * 完成加载更多
	 */
	public void finishLoadMore()
	{
		int count = adapter != null ? adapter.getCount() : 0;
		// Counts the items added since the last baseline; for example, tempCount 10 with 20 items
		// now gives 10, while 20 again gives 0, meaning no more data.
		int nums = count - tempCount;
		tempCount = count;

		finishLoadMore(nums == 0);
		if (app.isDebugMode())
			Log.d(TAG, "finishLoadMore: " + tempCount + " pageIndex: " + pageIndex);
	}

	/**
	 * 完成加载更多
	 */
	public void finishLoadMore(int nums)
	{
		// nums is the number of items just added.
		finishLoadMore(nums == 0);
	}

	/**
	 * 完成加载更多
	 */
	public void finishLoadMore(boolean nomore)
	{
		this.nomore = nomore;
		// Once the data is exhausted, the footer shows the no-more text and stops taking taps;
		// pageIndex still advances either way.
		if (loadMoreView != null && nomore)
		{
			loadMoreView.setText("没有更多记录");
			loadMoreView.setClickable(false);
		}
		pageIndex++;
	}

	/**
	 * 刷新超时，结束刷新并恢复加载更多
	 */
	public void setTimeOut()
	{
		// Ends the spinner and makes the footer tappable again with its load-more text, without
		// touching pageIndex.
		pullToRefreshBase.onRefreshComplete();
		if (loadMoreView != null)
		{
			loadMoreView.setClickable(true);
			loadMoreView.setText("点击加载更多");
		}
	}

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			// A user pull restarts from the first page and disables footer taps until a refresh
			// that returns data, or setTimeOut, re-enables them.
			isPulling = true;
			pageIndex = startPageIndex;
			if (loadMoreView != null)
			{
				loadMoreView.setClickable(false);
			}

			// The abbreviated date and time of this pull, shown as the header label.
			String label = DateUtils.formatDateTime(AppContext.getInstance(), System.currentTimeMillis(),
			        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			pullToRefreshBase.setLastUpdatedLabel(label);
			if (listener != null)
				listener.onRefresh();
			if (app.isDebugMode())
				Log.d(TAG, "onRefresh： " + tempCount + " pageIndex: " + pageIndex);
		}
	};

	public interface OnPullRefreshListener
	{
		void onRefresh();
	}
}
