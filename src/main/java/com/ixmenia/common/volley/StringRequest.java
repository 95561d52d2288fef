package com.ixmenia.common.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixmenia.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 字符串请求：GET 参数拼到 URL，POST 参数作表单提交，UTF-8
 */
public class StringRequest extends Request<String> {

	private static final String CHARSET = "UTF-8";

	private final RequestListener<String> listener;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private int what;

	public StringRequest(int method, String url, final RequestListener<String> listener) {
		super(method, url, null);
		this.listener = listener;
		// 不重试：POST 重发会重复下单
		setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public void putParams(String key, Object value) {
		params.put(key, StringUtils.notNull(value));
	}

	public void putParams(Map<String, String> map) {
		if (map != null)
			for (Map.Entry<String, String> e : map.entrySet())
				putParams(e.getKey(), e.getValue());
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();
		if (getMethod() != Method.GET || params.isEmpty())
			return url;
		StringBuilder sb = new StringBuilder(url);
		if (url.indexOf('?') < 0)
			sb.append('?');
		else if (!url.endsWith("?") && !url.endsWith("&"))
			sb.append('&');
		try {
			boolean first = true;
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (!first)
					sb.append('&');
				first = false;
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(e.getValue(), CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	@Override
	public String getCacheKey() {
		return getMethod() + ":" + getUrl();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, CHARSET);
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (listener != null)
			listener.onSuccess(what, response);
	}

	@Override
	public void deliverError(VolleyError error) {
		if (listener == null)
			return;
		// NoConnectionError 是 NetworkError 的子类
		if (error instanceof TimeoutError || error instanceof NetworkError) {
			listener.onError(what, RequestListener.NO_NETWORK, "网络不给力");
			return;
		}
		NetworkResponse nr = error.networkResponse;
		String msg = error.getMessage();
		if (nr != null && nr.data != null) {
			try {
				msg = new String(nr.data, CHARSET);
			} catch (UnsupportedEncodingException e) {
			}
		}
		listener.onError(what, nr != null ? nr.statusCode : -1, msg);
	}
}
