/*
 * Shows a list of strings in a drop-down popup under an anchor view and reports which row was
 * tapped. The constructor inflates the layout, builds the PopupWindow and binds the list adapter,
 * so the ListView exists before setOnCheckedChangeListener2 is called. A tap closes the popup,
 * then hands the caller's popupId, the row position and that row's string to the listener. The
 * same list object backs both the adapter rows and the click lookup.
 */
package com.ixmenia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.api.yibu.R;

import java.util.List;

public class FiltratePopupWindow2 {
    private Activity activity;
    private PopupWindow popupWindow;
    private View popupWindowLayout;
    private ListView selectListView; 
    /**
     * Shared with the adapter; the click handler reads the tapped string from this list by
     * position, so callback values match the rows shown as long as the same list object is kept.
     */
    private List<String> datas;
    
    public Activity getActivity() {
        return activity;
    }

    /**
     * 构造函数
     */
	public FiltratePopupWindow2(List<String> datas, Activity activity,int height) {
        this.activity = activity;
        this.datas = datas;
        setPopupData(datas, height);
	}
    
    
	public FiltratePopupWindow2(List<String> datas, Activity activity,
			int height,int checkId) {
		this.activity = activity;
		this.datas = datas;
		setPopupData(datas, height,checkId);
	}


	/**
	 * Delegates with checkId 0.
	 */
	private void setPopupData(List<String> datas,	int height) {
		setPopupData(datas, height, 0);
	}


	/*
	 * 压入数据
	 */
    @SuppressWarnings("deprecation")
	private void setPopupData(List<String> datas,int height,int checkId) {
        // Inflated with a null root, so the popup's size comes from the PopupWindow constructor
        // below: full width, with height wrapping the list.
        popupWindowLayout = View.inflate(activity, R.layout.popup_select_type2, null);
        popupWindow = new PopupWindow(popupWindowLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with setOutsideTouchable, lets the popup receive touches
        // outside its bounds and dismiss on them.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击区域外区域隐藏popupview
        popupWindow.setOutsideTouchable(true);
        // 设置选择器
        selectListView=(ListView) popupWindowLayout.findViewById(R.id.select_type_rg);
        MyAdapter mAdapter=new MyAdapter(activity,datas);
        selectListView.setAdapter(mAdapter);
    }

    /**
     * 获取PopupWindow实例
     * 
     */
    public PopupWindow getPopupWindow(){
        return this.popupWindow;
    }
    
    /**
     * 设置选择器事件回调
     * 
     * @param filtrateListener FiltrateOnCheckedChangeListener2
     */
    public void setOnCheckedChangeListener2(final int popupId,
    		final FiltrateOnCheckedChangeListener2 filtrateListener){
    	// Replaces any earlier item listener; selectListView is assigned in the constructor, so
    	// this works on any constructed instance.
    	selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String value = datas.get(position).toString();
				// Calls the PopupWindow directly rather than dismiss(), so focusable stays as
				// show() left it; the popup is already closed when the listener runs.
				popupWindow.dismiss();
				filtrateListener.onCheckedChanged(popupId,position, value);
			}
		});
    }
    
    /**
     * 监听者拔回调
     */
    public interface FiltrateOnCheckedChangeListener2{
        /**
         * @param popupId      弹出窗口id
         * @param position     列表位置
         * @param value        按钮值（string）
         */
        void onCheckedChanged(int popupId,int position,String value);
    }

    /**
     * 显示或隐藏
     */
    public void toggle(View parent){
        // Chooses by current visibility, so repeated taps on the same anchor alternate between
        // show and dismiss.
        if (this.popupWindow.isShowing()) {
            this.dismiss();
        } else {
            this.show(parent);
        }
    }

    /**
     * 显示popupwindow
     * @param view PopupWindow的Outside参照view
     */
    public void show(View view){
        // Focusable is set before showing because PopupWindow applies it when the window is shown.
        this.popupWindow.setFocusable(true);
        this.popupWindow.showAsDropDown(view);
    }
    
    /**
     * 隐藏popupwindow
     */
    public void dismiss(){
        this.popupWindow.dismiss();
        // Focus is cleared after closing; the next show() sets it again.
        this.popupWindow.setFocusable(false);
    }
    
    /**
     * Adapter that renders each string of the list in one TextView row.
     */
    private class MyAdapter extends BaseAdapter {
    	private LayoutInflater mInflater;
    	List<String> datas;
    	class ViewHolder {
    	
    		TextView typeText;
    	}

    	public MyAdapter(Context context, List<String> datas) {
    		this.mInflater = LayoutInflater.from(context);
    		this.datas = datas;
    	}

    	@Override
    	public int getCount() {
    		// One row per list entry; an empty list shows an empty popup.
    		return datas.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return null;
    	}

    	@Override
    	public long getItemId(int position) {
    		return 0;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
    		// A new row is inflated and its TextView cached in the view tag; a recycled row reuses
    		// that holder instead of searching the view again.
    		if (convertView == null) {
    			holder = new ViewHolder();
    			convertView = mInflater.inflate(R.layout.filter_text_cats2, null);
    			holder.typeText=(TextView) convertView.findViewById(R.id.filter_textview);
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}

    		String text = datas.get(position).toString();
    		holder.typeText.setText(text);
    		return convertView;
    	}
    }
}
