/*
 * Content observer that, once registered and notified, reads the newest inbox message and writes
 * its first run of 4 to 6 digits into the given EditText. The Handler passed in decides which
 * thread onChange runs on.
 */
package com.ixmenia;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信观察者：收到新短信时把最新一条里的验证码填入输入框
 */
public class SMSBroadcastReceiver extends ContentObserver {

	/**
	 * The lookarounds reject digits that sit inside a longer number. For "code 4821, ref 1234567"
	 * the match is 4821, because 1234567 has seven digits.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private final Activity activity;
	private final EditText editText;

	public SMSBroadcastReceiver(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body", "date" }, null, null, "date desc");
		if (cursor == null)
			return;
		try {
			if (cursor.moveToFirst()) {
				Matcher m = CODE.matcher(cursor.getString(cursor.getColumnIndex("body")));
				if (m.find())
					editText.setText(m.group());
			}
		} finally {
			cursor.close();
		}
	}
}
