/*
 * Builds the left sliding menu for an activity and sends its entries to other screens.
 * initSlidingMenu creates the SlidingMenu, attaches it to the activity, sets the menu layout, and
 * only then looks up the entry views, because they live in that layout. The login label shows the
 * user name when a rid is present and 未登录 otherwise, and it is set only when initSlidingMenu runs.
 * In onClick, tv5 opens settings directly, while tv1, tv2, tv3 and tv6 first check for a uid and
 * send a user without one to the login screen.
 */
package com.ixmenia.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.api.yibu.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ixmenia.AppContext;
import com.ixmenia.UIHelper;
import com.ixmenia.common.TokenUtils;

/*****************
 * 程序左边的菜单界面
 *
 *****************/
public class DrawerView implements View.OnClickListener {

    /**
     * Used for the SlidingMenu, for attaching it, and as the starting point for every screen the
     * entries open.
     */
    private final Activity activity;
    private AppContext app;
    private TextView TVlogin, TV1, TV2, TV3, TV4, TV5, TV6;
    SlidingMenu slidingMenu;
    Button btn_login;

    public DrawerView(Activity activity, AppContext app) {
        this.activity = activity;
        this.app = app;
    }

    /**
     * 初始化滑动菜单
     */
    public SlidingMenu initSlidingMenu() {
        // A new menu is created on each call, and the slidingMenu field and the view fields are
        // replaced with it.
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        // 设置滑动菜单视图的宽度
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置渐入渐出效果的值
        slidingMenu.setFadeDegree(0.35f);
        /**
         * SLIDING_WINDOW will include the Title/ActionBar in the content
         * section of the SlidingMenu, while SLIDING_CONTENT does not.
         */
        slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        // 为侧滑菜单设置布局
        slidingMenu.setMenu(R.layout.left_drawer_fragment);
        // Must run after setMenu, since it finds the entry views inside the menu layout.
        initListener();
        return slidingMenu;
    }

    private void initListener() {
        TV1 = (TextView) slidingMenu.findViewById(R.id.tv1);// 我的订单
        TV2 = (TextView) slidingMenu.findViewById(R.id.tv2);// 我的红包
        TV3 = (TextView) slidingMenu.findViewById(R.id.tv3);// 我的老板
        TV5 = (TextView) slidingMenu.findViewById(R.id.tv5);// 应用设置
        TV6 = (TextView) slidingMenu.findViewById(R.id.tv6);// 我常用的车
        TVlogin = (TextView) slidingMenu.findViewById(R.id.tv_login);
        TVlogin.setOnClickListener(this);
        // The label checks rid, while the click handlers check uid.
        if (null != TokenUtils.getUser().getRid()) {
            TVlogin.setText(TokenUtils.getUser().getUserName());
        } else {
            TVlogin.setText("未登录");
        }
        TV1.setOnClickListener(this);
        TV2.setOnClickListener(this);
        TV3.setOnClickListener(this);
        TV6.setOnClickListener(this);
        // 我的老板
        TV3.setOnClickListener(this);
        // 应用设置
        TV5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv1:// 我的订单
                // An empty or missing uid counts as logged out, and the user gets a toast before
                // the login screen opens.
                if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
                    UIHelper.showToastShort(app, "请登录");
                    UIHelper.startLoginActivity(activity);
                } else {
                    UIHelper.startMyOrderActivity(activity);
                }
                break;
            case R.id.tv2:// 我的红包
                if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
                    UIHelper.showToastShort(app, "请登录");
                    UIHelper.startLoginActivity(activity);
                } else {
                    UIHelper.startMyRedActivity(activity);
                }
                break;
            case R.id.tv3:// 我的老板
                if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
                    UIHelper.showToastShort(app, "请登录");
                    UIHelper.startLoginActivity(activity);
                } else {
                    UIHelper.startMyCustomerActivity(activity);
                }
                break;
            case R.id.tv5:// 应用设置
                UIHelper.startSettingActivity(activity);
                break;
            case R.id.tv6:// 我常用的车
                if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
                    UIHelper.showToastShort(app, "请登录");
                    UIHelper.startLoginActivity(activity);
                } else {
                    UIHelper.startMyCarActiviy(activity);
                }
                break;
            // The login label goes to login when there is no uid and to settings otherwise, with
            // no toast in either case.
            case R.id.tv_login:
                if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
                    UIHelper.startLoginActivity(activity);
                } else {
                    UIHelper.startSettingActivity(activity);
                }
                break;
            default:
                break;
        }
    }

}
