/*
 * Callbacks for horizontal scroll view offset changes and for adjustScroll with a pixel total.
 */
package com.ixmenia.widget;

public interface ScrollViewListener {
	public void onScrollChanged(MyHScrollView scrollView,   
            int x, int y, int oldx, int oldy);
	public void adjustScroll(int totalPx);
}
