/*
 * Row adapter for category options. Each row shows Category.getVal in the filter_text_cats2
 * layout, and a row without an item keeps whatever text its recycled view already had.
 */
package com.ixmenia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.api.yibu.R;
import com.ixmenia.bean.Category;

import java.util.List;

/**
 * 筛选弹窗（FiltratePopupWindow）的选项列表，每行显示分类的值。
 */
public class FilterActAdapter extends BasicAdapter<Category> {

	public FilterActAdapter(Activity activity, List<Category> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView TV;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.filter_text_cats2, null);
			TV = (TextView) convertView.findViewById(R.id.filter_textview);
			// The TextView itself is stored as the tag, because it is the only view each row needs
			// to cache.
			convertView.setTag(TV);
		} else {
			TV = (TextView) convertView.getTag();
		}
		Category category = getItem(position);
		if (category != null) {
			TV.setText(category.getVal());
		}
		return convertView;
	}

}
