/*
 * Drives a ListRequest through a PullRefreshTool: handle binds the adapter, installs a refresh
 * handler that sends the reset URL as a GET or POST, and makes the first load. Requests go to the
 * app queue with a what code, and one shared listener hands each response or error back to the
 * ListRequest with that code.
 */
package com.ixmenia.common.listtool;

import android.widget.ListAdapter;

import com.android.volley.Request;
import com.api.yibu.R;
import com.ixmenia.AppContext;
import com.ixmenia.UIHelper;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.Map;

public class ListRequestManager
{
	private AppContext app;
	private ListRequest listRequest;

	public ListRequestManager(ListRequest listRequest)
	{
		app = AppContext.getInstance();
		this.listRequest = listRequest;
	}

	/**
	 * Shared by every request; passing what through unchanged lets the ListRequest tell a reset
	 * (1001) response from a load-more (1002) one.
	 */
	private RequestListener<String> listener = new RequestListener<String>()
	{
		@Override
		protected void onSuccess(int what, String response)
		{
			listRequest.onSuccess(what, response);
		}

		@Override
		protected void onError(int what, int errorNo, String strMsg)
		{
			listRequest.onError(what, errorNo, strMsg);
		}
	};

	public ListRequest getListRequest()
	{
		return listRequest;
	}

	/**
	 * Get请求
	 * @param keeped 是否保留原有数据
	 * @param pullTool
	 * @param adapter
	 */
	public void handle(boolean keeped, final PullRefreshTool pullTool, ListAdapter adapter)
	{
		handle(keeped, Request.Method.GET, null, pullTool, adapter);
	}

	/**
	 * Post请求
	 * @param keeped 是否保留原有数据
	 * @param params
	 * @param pullTool
	 * @param adapter
	 */
	public void handlePost(boolean keeped, Map<String, String> params, final PullRefreshTool pullTool, ListAdapter adapter)
	{
		handle(keeped, Request.Method.POST, params, pullTool, adapter);
	}

	private void handle(boolean keeped, final int method, final Map<String, String> params, final PullRefreshTool pullTool,
	        ListAdapter adapter)
	{
		// With a null pullTool, nothing is bound and no request is made.
		if (pullTool != null)
		{
			pullTool.setAdapter(adapter);
			pullTool.setRefreshListener(new PullRefreshTool.OnPullRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					// An offline pull shows a toast and ends the spinner at once instead of
					// sending a request.
					if (!app.isNetworkConnected())
					{
						UIHelper.showToastShort(app, app.getString(R.string.network_not_connected));
						pullTool.finishRefresh();
					}
					else
					{
						ayncLoad(method, listRequest.resetData(), params, ListRequest.WHAT_RESET);
					}
				}
			});

			// On a fresh load, cached data is shown first; then, only when online, data is fetched
			// through a visible pull refresh if pulling is enabled, or directly otherwise. When
			// keeped is true, default data is shown and no request is made.
			if (!keeped)
			{
				listRequest.showCacheData();
				if (app.isNetworkConnected())
				{
					if (pullTool.isPullToRefreshEnabled())
						pullTool.doPullRefreshing();
					else
						ayncLoad(method, listRequest.resetData(), params, ListRequest.WHAT_RESET);
				}
			}
			else
			{
				listRequest.showDefaultData();
			}
		}
	}

	// method: Request.Method.GET 或 Request.Method.POST
	private void ayncLoad(int method, String url, Map<String, String> params, int what)
	{
		// Methods other than GET and POST are ignored.
		switch (method)
		{
			case Request.Method.GET:
				doGet(url, what);
				break;
			case Request.Method.POST:
				doPost(url, params, what);
				break;
			default:
				break;
		}
	}

	public void doGet(String url, int what)
	{
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
		app.addRequestQueue(what, request, false, this);
	}

	public void doPost(String url, Map<String, String> params, int what)
	{
		StringRequest request = new StringRequest(Request.Method.POST, url, listener);
		// Attaches params to the request before it is queued under the what code.
		request.putParams(params);
		app.addRequestQueue(what, request, false, this);
	}
}
