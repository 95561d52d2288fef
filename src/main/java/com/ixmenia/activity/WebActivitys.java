/*
 * Shows a web page for the LunBo passed as the "lunbo" serializable extra, with its title in the
 * action bar and a share action.
 */
package com.ixmenia.activity;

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

/**
 * 加载web页面
 * 
 */
public class WebActivitys extends BaseActivity {
	private LunBo lunbo;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		lunbo =(LunBo)getIntent().getSerializableExtra("lunbo");
		initView();
		initData();

	}
	private void initView() {
		initActionBar();
		// Without the extra the title falls back to 详情, and the share click still passes lunbo as
		// it is, possibly null.
		if (lunbo!=null) {
			actionbarTitle.setText(lunbo.getTitle());
		} else {
			actionbarTitle.setText("详情");
		}
		rightParent.setVisibility(View.VISIBLE);
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setText("分享");
		webView=(WebView)findViewById(R.id.webview);
		rightParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startShaerActivity(WebActivitys.this,2,lunbo);
			}
		});
	}
	private void initData() {
		// JavaScript and plug-ins are enabled and zoom uses the built-in controls; wide viewport
		// together with overview mode fits wide pages to the screen width.
		WebSettings webSettings = webView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		// The URL is requested with the extra HTTP headers returned by AppConfig.getMap(app).
		// Without the extra no page is loaded.
		if (lunbo != null) {
			webView.loadUrl(lunbo.getUrl(), AppConfig.getMap(app));
		}
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {

			}

		});

	}

}
