/*
 * Stand-in for the Android-PullToRefresh library's PullToRefreshListView (used in layouts): its refreshable view is a ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The list takes the layout's attributes (divider, selector...), but not its id, visibility or padding
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		list.setVisibility(VISIBLE);
		list.setPadding(0, 0, 0, 0);
		return list;
	}
}
