/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: no payment is made. pay() answers "not paid"
 * (6001, cancelled) unless a test has called setNextResultForTest, which sets the status of the next pay() only.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String nextStatus;

	public PayTask(Activity activity) {
	}

	// 仅供测试：下一次 pay() 返回的 resultStatus（如 "9000" 支付成功）
	public static synchronized void setNextResultForTest(String status) {
		nextStatus = status;
	}

	private static synchronized String takeStatus() {
		String status = nextStatus == null ? "6001" : nextStatus;
		nextStatus = null;
		return status;
	}

	public String pay(String payInfo) {
		String status = takeStatus();
		String memo = "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "支付未完成";
		String result = "9000".equals(status) ? payInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
