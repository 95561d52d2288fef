package com.ixmenia.common.volley;

/**
 * 请求回调（主线程）；what 为 addRequestQueue 传入的请求码
 */
public abstract class RequestListener<T> {

	/** 无网络或超时 */
	public static final int NO_NETWORK = -3;

	protected abstract void onSuccess(int what, T response);

	/**
	 * @param code -3 无网络或超时，否则为 HTTP 状态码，-1 其他错误
	 */
	protected abstract void onError(int what, int code, String msg);
}
