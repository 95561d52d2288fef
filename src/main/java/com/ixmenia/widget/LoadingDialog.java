/*
 * Loading dialog with a text line from the dialog_loading layout. Touches outside do not cancel
 * it, and the back key must be pressed twice within 2 seconds to cancel.
 */
package com.ixmenia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.api.yibu.R;
import com.ixmenia.UIHelper;

public class LoadingDialog extends Dialog {

	private TextView textTV;
	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	private long exitTime = 0;
	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context,theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		textTV=(TextView) findViewById(R.id.load_text);
	}
	
	/**
	 * textTV is set in onCreate, so text passed before the dialog is first created is dropped.
	 */
	public void setText(String text){
		if(textTV!=null){
			textTV.setText(text);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Example: a press at t shows the hint; another at t+1500 ms cancels; one at t+2500 ms
		// shows the hint again and restarts the window.
		if(System.currentTimeMillis() - exitTime > 2000){
            UIHelper.showToastShort(getContext(), "再按一次取消");
            exitTime = System.currentTimeMillis();
        } else {
        	cancel();
        }
	}

}
