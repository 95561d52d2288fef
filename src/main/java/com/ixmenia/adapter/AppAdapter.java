/*
 * One page of the home category grid. The adapter holds the whole list, and getCount and getItem
 * offset positions by page * PAGE_SIZE so that each page sees only its own slice.
 */
package com.ixmenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.yibu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmenia.bean.Category;

import java.util.List;

/**
 * 首页分类宫格的一页：整张分类表按每页 PAGE_SIZE 个切开，本页显示第 page 段（图标和名称）。
 */
public class AppAdapter extends BasicAdapter<Category> {

	public static final int PAGE_SIZE = 4;	// 与 MainActivity 的每页个数、列数一致
	private int page;
	private int pageCount;

	public AppAdapter(Context context, List<Category> list, int page, int pageCount) {
		super(context, list);
		this.page = page;
		this.pageCount = pageCount;
	}

	@Override
	public int getCount() {
		// 最后一页只剩余下的几个
		int count = super.getCount();
		// With 10 categories and pageCount 3, pages 0 and 1 report 4 items and page 2 reports 10 -
		// 2 * 4 = 2.
		return page < pageCount - 1 ? PAGE_SIZE : count - page * PAGE_SIZE;
	}

	@Override
	public Category getItem(int position) {
		// Position 1 on page 2 maps to list index 2 * 4 + 1 = 9.
		return super.getItem(page * PAGE_SIZE + position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no recycled row to reuse; the holder stored in the
		// tag avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_app, null);
			holder.IV = (ImageView) convertView.findViewById(R.id.iv);
			holder.TV = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Category category = getItem(position);
		if (category != null) {
			ImageLoader.getInstance().displayImage(category.getLogo(), holder.IV);
			holder.TV.setText(category.getVal());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView IV;
		TextView TV;
	}

}
