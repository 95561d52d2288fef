/*
 * Stand-in for the afinal library's net.tsz.afinal.http.AjaxCallBack: the callbacks of a FinalHttp request,
 * called on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	// count: 总字节数, current: 已发送字节数
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
