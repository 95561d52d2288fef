/*
 * Shows the web page of a LunBo received as the "lunbo" extra, titled with its title and offering
 * a share action.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.api.yibu.R;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.bean.LunBo;

public class WebLunBoActivity extends BaseActivity{

	private LunBo lunbo;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
        Intent intent=getIntent();
		// The extra is required: the title and URL are read from lunbo with no null check.
		lunbo =(LunBo)intent.getExtras().get("lunbo");
		initView();
		initData();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText(lunbo.getTitle());
		leftParent.setVisibility(View.VISIBLE);
        leftIV.setVisibility(View.VISIBLE);
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setText("分享");
		webView=(WebView)findViewById(R.id.webview);
		rightParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startShaerActivity(WebLunBoActivity.this,2,lunbo);
			}
		});
	}

	private void initData() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		// The URL is loaded with the extra HTTP headers from AppConfig.getMap(app); the viewport
		// and client settings below apply to the same WebView right after.
		webView.loadUrl(lunbo.getUrl(), AppConfig.getMap(app));
		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// With a WebViewClient set, links clicked in the page open inside this WebView.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {

			}

		});

	}
}
