/*
 * Stand-in for com.ta.utdid2.android.utils.StringUtils (the utdid library shipped with the Alipay SDK).
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
