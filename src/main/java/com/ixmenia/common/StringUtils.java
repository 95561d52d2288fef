package com.ixmenia.common;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null 转为 "" */
	public static String notNull(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * str1 + str2，str2 灰色（如 "备注(100字以内)"、"日期 今天"）
	 */
	public static void Spannable(Context context, String str1, String str2, TextView textView) {
		SpannableString ss = new SpannableString(str1 + str2);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), str1.length(),
				ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
	}

	/**
	 * str1 + str2 + str3，str2（单程/往返）橙色突出
	 */
	public static void Spannable_Create(Context context, String str1, String str2, String str3,
			TextView textView) {
		SpannableString ss = new SpannableString(str1 + str2 + str3);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8A00")), str1.length(),
				str1.length() + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
	}
}
