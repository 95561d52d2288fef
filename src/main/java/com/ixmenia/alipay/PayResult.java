/*
 * Splits the raw Alipay result on ";" and keeps only the resultStatus and result values. Other
 * keys such as memo are dropped, and a missing key leaves its field null.
 */
package com.ixmenia.alipay;

/**
 * 支付宝返回串的解析：形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// 以“;”分段，“={”前为键，花括号里为值
		for (String param : rawResult.split(";")) {
			int i = param.indexOf("={");
			if (i < 0) {
				continue;
			}
			String key = param.substring(0, i);
			// For "resultStatus={9000}", i is 12, so the value runs from index 14 up to the last
			// "}", giving 9000.
			String value = param.substring(i + 2, param.lastIndexOf("}"));
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	/** 状态码，9000 为支付成功 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
