/*
 * Drives a progress bar, plus an optional title, from image loader callbacks. Start resets the bar
 * to 0, shows it and hides the title; progress updates set a percentage; completion, failure or
 * cancellation hide the bar and show the title again. One instance implements both listener
 * interfaces, so it can serve as both the loading and the progress listener.
 */
package com.ixmenia.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class MyImageLoadingListener implements ImageLoadingListener,
		ImageLoadingProgressListener {

	private ProgressBar firstBar;
	private TextView titleTV;
	
	public MyImageLoadingListener(ProgressBar firstBar) {
		this.firstBar = firstBar;
	}
	/**
	 * titleTV stays null with the one-argument constructor, so every callback checks it before
	 * use.
	 */
	public MyImageLoadingListener(ProgressBar firstBar,TextView titleTV) {
		this.firstBar = firstBar;
		this.titleTV = titleTV;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {	
		firstBar.setProgress(0);
		firstBar.setVisibility(View.VISIBLE);
		if(titleTV!=null){
			titleTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// On failure the bar is set to full before it is hidden.
		firstBar.setProgress(100);
		firstBar.setVisibility(View.GONE);
		if(titleTV!=null){
			titleTV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		firstBar.setVisibility(View.GONE);
		if(titleTV!=null){
			titleTV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		firstBar.setVisibility(View.GONE);
		if(titleTV!=null){
			titleTV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// Float math keeps the fraction; integer division would give 0 until done. Example:
		// current 512, total 2048 gives 25.6 percent... rounded to 25 via 25.0f, i.e. 100*512/2048
		// = 25.
		firstBar.setProgress(Math.round(100.0f*current/total));
	}

}
