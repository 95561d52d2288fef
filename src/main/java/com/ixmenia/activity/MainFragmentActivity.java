/*
 * Host screen that swaps three fragments into fragment_container as the bottom RadioGroup's
 * selection changes. The home tab is always open, but the other two tabs require a non-empty user
 * id; without one, the activity opens the login screen and moves the selection back to home. Back
 * uses the same double-press-within-2000-ms exit as the route home screen. onResume returns to
 * home once when AppConfig.TYPE is 1.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.api.yibu.R;
import com.umeng.update.UmengUpdateAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.common.ExitUtil;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.fragment.HomeFragment;
import com.ixmenia.fragment.InformationFragment;
import com.ixmenia.fragment.OrderListFragment;

public class MainFragmentActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup bottomRG;
	private ExitUtil exitUtil;
	private RadioButton tab_recom_rb;
	private RadioButton tab_commu_rb;
	private RadioButton tab_zone_rb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frament_main);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		new ExitUtil();
		exitUtil = ExitUtil.getInstance();
		exitUtil.addActivity(this);
		initBottomTabNav();
		initActionBar();
		initView();
	}

	private void initView() {
		bottomRG = (RadioGroup) findViewById(R.id.bottom_menu_rg);
		tab_recom_rb = (RadioButton) findViewById(R.id.tab_recom_rb);
		tab_commu_rb = (RadioButton) findViewById(R.id.tab_commu_rb);
		tab_zone_rb = (RadioButton) findViewById(R.id.tab_zone_rb);
		bottomRG.setOnCheckedChangeListener(this);
		// initBottomTabNav has already shown the home fragment, so this replaces it with the home
		// fragment again.
		redirectTo(HomeFragment.getInstance());
	}

	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				exitUtil.exit();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_recom_rb:// 首页
			redirectTo(HomeFragment.getInstance());
			break;
		case R.id.tab_commu_rb:
			if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
				UIHelper.showToastShort(app, "请登录");
				UIHelper.startLoginActivity(MainFragmentActivity.this);
				// Checking the home button fires this listener again with the home id, which shows
				// the home fragment.
				tab_commu_rb.setChecked(false);
				tab_recom_rb.setChecked(true);
				return;
			}
			redirectTo(OrderListFragment.getInstance());
			break;
		case R.id.tab_zone_rb:
			if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
				UIHelper.showToastShort(app, "请登录");
				UIHelper.startLoginActivity(MainFragmentActivity.this);
				tab_zone_rb.setChecked(false);
				tab_recom_rb.setChecked(true);
				return;
			}
			redirectTo(InformationFragment.getInstance());
			break;
		default:
			break;
		}
	}

	/**
	 * 根据传入的fragment切换页面.
	 */
	public void redirectTo(Fragment fragment) {
		// commitAllowingStateLoss lets a switch happen after the activity state has been saved
		// without an exception, at the cost of that transaction not being kept in the saved state.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragment)
				.commitAllowingStateLoss();
	}

	private void initBottomTabNav() {
		bottomRG = (RadioGroup) findViewById(R.id.bottom_menu_rg);
		// With fewer than two tab buttons, the bar is hidden and no listener is attached.
		if (bottomRG.getChildCount() < 2) {
			bottomRG.setVisibility(View.GONE);
		} else {
			bottomRG.setOnCheckedChangeListener(this);
		}
		redirectTo(HomeFragment.getInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes both stored city keys so the next launch does not reuse them.
		SPUtil.remove("USER_LOCATE_CITY");
		SPUtil.remove("WOXINGD_CURRENT_CITY2");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// AppConfig.TYPE is a static flag; resetting it to 0 makes the jump to home happen only
		// once.
		if (AppConfig.TYPE == 1) {
			redirectTo(HomeFragment.getInstance());
			AppConfig.TYPE = 0;
		}
	}
}
