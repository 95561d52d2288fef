/*
 * Abstract SherlockFragmentActivity base whose subclasses must get and set an analytics string.
 */
package com.ixmenia.activity;

import com.actionbarsherlock.app.SherlockFragmentActivity;

abstract public class AbstractFragmentActivity extends
		SherlockFragmentActivity {

	protected abstract String getAnalytics();

	protected abstract void setAnalytics(String analytics);

}
