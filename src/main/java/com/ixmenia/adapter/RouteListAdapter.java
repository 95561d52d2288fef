/*
 * Adds nothing to OrderListAdapter except a constructor; the rows for the List<Route> are drawn
 * there.
 */
package com.ixmenia.adapter;

import android.content.Context;

import com.ixmenia.bean.Route;

import java.util.List;

/**
 * 首页推荐路线列表：与线路列表同样用 item_orderlist 显示起终城市、现价、原价和发车时间。
 */
public class RouteListAdapter extends OrderListAdapter {

	public RouteListAdapter(Context context, List<Route> list) {
		super(context, list);
	}

}
