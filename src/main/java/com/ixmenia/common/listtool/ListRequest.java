package com.ixmenia.common.listtool;

/**
 * 加载请求接口
 */
public interface ListRequest
{
	/**
	 * 重置数据更新
	 */
	int WHAT_RESET = 1001;
	/**
	 * 更多加载
	 */
	int WHAT_LOADMORE = 1002;

	/**
	 * 下拉列表刷新重置数据更新url
	 */
	String resetData();

	/**
	 * 加载更多url，需要加上pageIndex
	 * @param pageIndex
	 */
	String loadMoreData(int pageIndex);

	/**
	 * 完成接口请求后结果数据回调
	 * @param what 1001（下拉刷新） 1002（加载更多）
	 * @param response
	 */
	void onSuccess(int what, String response);

	/**
	 * 响应错误代码和失败异常信息处理
	 * @param what 1001（下拉刷新） 1002（加载更多）
	 * @param errorNo 错误代码
	 * @param strMsg 异常信息或者响应失败信息
	 */
	void onError(int what, int errorNo, String strMsg);

	/**
	 * 显示默认数据接口
	 */
	void showDefaultData();

	/**
	 * 有缓存显示缓存数据接口
	 */
	void showCacheData();
}
