/*
 * Abstract SherlockActivity base whose subclasses must supply an analytics string.
 */
package com.ixmenia.activity;

import com.actionbarsherlock.app.SherlockActivity;

abstract public class AbstractActivity extends SherlockActivity {

	protected abstract String getAnalytics();

}
