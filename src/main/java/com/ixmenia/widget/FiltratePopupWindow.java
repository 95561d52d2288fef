/*
 * Wraps a PopupWindow holding a list of Category items that drops down under an anchor view. Both
 * constructors store the activity and then call setPopupData, which inflates the layout, creates
 * the window and sets a FilterActAdapter over the given data. A caller registers a
 * FiltrateOnCheckedChangeListener and then calls toggle, show or dismiss. Picking an item
 * dismisses the popup and reports the popupId given at registration, the position and the item's
 * value.
 */
package com.ixmenia.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.api.yibu.R;
import com.ixmenia.adapter.FilterActAdapter;
import com.ixmenia.bean.Category;

import java.util.List;

/**
 * 筛选项弹出窗口
 */
public class FiltratePopupWindow {
    private View popupWindowLayout; // 弹出窗口父布局
    private PopupWindow popupWindow;// 弹出窗口
    private ListView selectListView;
    private FilterActAdapter filterActAdapter;
    /**
     * Context for inflating the layout and for the adapter, stored before setPopupData runs.
     */
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public FiltratePopupWindow(List<Category> datas,
                               Activity activity,int itemHeight) {
        super();
        this.activity = activity;
        this.setPopupData(datas,itemHeight);
    }

    public FiltratePopupWindow(List<Category> datas,
                               Activity activity,int itemHeight,int checkId) {
        super();
        this.activity = activity;
        this.setPopupData(datas,itemHeight, checkId);
    }

    private void setPopupData(List<Category> datas, int height) {
        // Delegates with checkId set to 0.
        this.setPopupData(datas, height,0);
    }

    private void setPopupData(List<Category> datas,  int height, int checkId ) {
        // 填充布局
        popupWindowLayout = View.inflate(activity, R.layout.popup_select_type,
                null);
        // 生成弹出窗口
        popupWindow = new PopupWindow(popupWindowLayout, ViewGroup.
                LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with outside touchable, a touch outside
        // the popup closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // 赋值
        selectListView = (ListView) popupWindowLayout
                .findViewById(R.id.select_type_rg);
        filterActAdapter=new FilterActAdapter(activity,datas);
        selectListView.setAdapter(filterActAdapter);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 设置列表项选择事件
     *
     * @param listener 回调参数：弹出窗口 Id 、选中位置 、选中项的值
     */
    public void setOnCheckedChangeListener(
            final int popupId,
            final FiltrateOnCheckedChangeListener listener) {
        // Each call replaces the previous listener, so only the latest popupId and callback are
        // used. The listener must be non-null, because it is called without a check.
        selectListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Category cat =(Category) parent.getItemAtPosition(position);
                        // The popup is dismissed before the callback runs, so the listener sees it
                        // already closed.
                        popupWindow.dismiss();
                        listener.onCheckedChanged(popupId, position, cat.getVal());
                    }
                });
    }

    /**
     * 弹出窗显示隐藏切换
     */
    public void toggle(View anchor) {
        // isShowing decides the direction, so a second tap on the same anchor closes an open
        // popup.
        if (popupWindow.isShowing()) {
            dismiss();
        } else {
            show(anchor);
        }
    }

    /**
     * 弹出窗显示
     */
    public void show(View anchor) {
        // Focus is set just before showing and cleared by dismiss. The window applies its
        // focusable flag when it is shown.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 弹出窗消失
     */
    public void dismiss() {
        popupWindow.dismiss();
        popupWindow.setFocusable(false);
    }

    /**
     * 筛选项弹出窗口选择事件
     *
     */
    public interface FiltrateOnCheckedChangeListener {
        /**
         *
         * @param popupId 选择控件的ID
         * @param val 选择的值
         */
        public void onCheckedChanged(int popupId, int positon, String val);
    }


}
