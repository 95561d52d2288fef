/*
 * Countdown that locks a button while it runs: each tick disables it, greys its background,
 * whitens its text and shows remaining whole seconds; on finish the text and clickability are
 * restored. With the two-argument constructor the button is null, so ticks and finish do nothing.
 * The caller starts it with start().
 */
package com.ixmenia.widget;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.Button;

import com.api.yibu.R;

/**
 * @ClassName: TimeCount
 * @Description:验证码倒计时
 * 
 */
@SuppressLint("ResourceAsColor")
public class TimeCount extends CountDownTimer {

	Button button;

	public TimeCount(long millisInFuture, long countDownInterval,
			Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		if (button == null) // 无按钮的计时（两参构造）
			return;
		button.setText("验证码");
		button.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		if (button == null)
			return;
		button.setClickable(false);
		button.setBackgroundResource(R.color.background_gray_color);
		button.setTextColor(button.getResources().getColor(R.color.white));
		// Integer division truncates: 59400 ms left shows 59 seconds.
		button.setText(millisUntilFinished / 1000 + "秒");
	}

}
