/*
 * Splash screen shown at launch: it shows either a first-run image or an advertising image, then
 * opens MainFragmentActivity. onCreate inflates the welcome layout, makes a tap on the image call
 * redirectTo, and calls checkFirstLaunch. checkFirstLaunch reads a boolean flag from private
 * preferences. On first run it clears the flag and fades in a remote image that stays until
 * tapped; otherwise initData fades in another remote image and redirects when the fade ends. A
 * static request and listener let init report the push registration id without an activity
 * instance.
 */
package com.ixmenia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.api.yibu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmenia.AppConfig;
import com.ixmenia.AppContext;
import com.ixmenia.UIHelper;
import com.ixmenia.activity.MainFragmentActivity;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**<b>欢迎页</b>
 */
public class Welcom extends Activity {
	View view;
	private AlphaAnimation start_anima;
	private ImageView imageView;
	ViewPager viewPager;
	List<ImageView> list;
	/**
	 * Static so the static init method and its listener can reach the application singleton
	 * without an activity instance.
	 */
	private static AppContext app = AppContext.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Used as the name of the SharedPreferences file that holds the FIRST flag.
	 */
	private static final String SHARE_APP_TAG = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.welcome, null);
		// Images are cached in memory and on disk so a later launch can reuse them; RGB_565 stores
		// 2 bytes per pixel instead of 4 and has no alpha channel.
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		setContentView(view);
		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first-run branch this tap is the only way to leave the splash, because
				// that branch attaches no animation listener.
				redirectTo();
			}
		});
		checkFirstLaunch();
	}

	/**<b>判断是否第一次启动程序</b>
	 */
	private void checkFirstLaunch() {
		SharedPreferences setting = getSharedPreferences(SHARE_APP_TAG, MODE_PRIVATE);
		// 第一次运行时显示启动图并等待点击，否则显示广告图后自动跳转到主界面
		Boolean user_first = setting.getBoolean("FIRST", true);
		if (user_first) {// 第一次
			// The flag is cleared before the image is shown, so every later launch takes the
			// initData branch even if this one is left early; commit writes synchronously.
			setting.edit().putBoolean("FIRST", false).commit();
			imageLoader.displayImage("http://img.shuttle.example/images/config/qdy-1242-2280.jpg", imageView, options);
			// Fades the whole inflated layout from 30% to full opacity over 2000 ms.
			start_anima = new AlphaAnimation(0.3f, 1.0f);
			start_anima.setDuration(2000);
			view.startAnimation(start_anima);
		} else {
			initData();
		}
	}

	public static void init() {
		// Posts the registration id to active.do under request code 1001 through the application
		// queue, and the static listener receives the reply.
		String requestURL = AppConfig.URL_Prefix + "active.do?";
		StringRequest request = new StringRequest(Request.Method.POST,
				requestURL, listener);
		request.putParams("registrationid", AppConfig.registrationid);
		app.addRequestQueue(1001, request, listener);
	}

	private static RequestListener<String> listener = new RequestListener<String>() {
		// Case 1001 does not read the response; only failures are reported, as a short toast.
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1001:
			}
		}
		protected void onError(int what, int code, String message) {
			UIHelper.showToastShort(app, "服务器异常!检查是否连接网络!");
		}
	};

	/**<b>显示启动图，动画结束后跳转主界面</b>
	 */
	private void initData() {
		imageLoader.displayImage("http://img.shuttle.example/images/config/ggy-1242-2280.jpg", imageView, options);
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(2000);
		view.startAnimation(start_anima);
		// Same fade as on first run, but here its end calls redirectTo, so the ad image shows for
		// about two seconds unless it is tapped sooner.
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Serves the ImageViews in list as pages; getCount reads list, so list must be filled before
	 * the adapter is attached, which initView does.
	 */
	PagerAdapter mPagerAdapters = new PagerAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is the view itself, as returned by instantiateItem, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	};

	/**
     * 初始化引导页
     */
	private void initView() {
		// 初始化滑动view
		list = new ArrayList<ImageView>();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Builds a single full-screen page that stretches the welcome drawable to fit and
		// redirects when tapped.
		ImageView iv = new ImageView(getApplicationContext());
		LinearLayout.LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		iv.setLayoutParams(lpLayoutParams);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(R.drawable.welcome);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectTo();
			}
		});
		list.add(iv);
		viewPager.setAdapter(mPagerAdapters);
	}

	/**<b>跳转activity</b>
	 */
	private void redirectTo() {
		startActivity(new Intent(getApplicationContext(),
				MainFragmentActivity.class));
		// finish removes the splash from the back stack so Back on the main screen does not return
		// here; both the tap path and the animation path end in this method.
		finish();
	}
	@Override
	protected void onResume() {
		// Reports resume and pause to JPush alongside the normal lifecycle calls.
		JPushInterface.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

}
