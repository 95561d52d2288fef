/*
 * Plain string list adapter using the same filter_text_cats2 row as FilterActAdapter, with the
 * row's TextView cached as the view tag.
 */
package com.ixmenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.api.yibu.R;

import java.util.List;

/**
 * 筛选弹窗里的日期/城市列表，每行一个字符串。
 */
public class VerificationAdapter extends BasicAdapter<String> {

	public VerificationAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView TV;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.filter_text_cats2, null);
			TV = (TextView) convertView.findViewById(R.id.filter_textview);
			convertView.setTag(TV);
		} else {
			TV = (TextView) convertView.getTag();
		}
		// A null item needs no check, because TextView.setText(null) shows an empty row.
		TV.setText(getItem(position));
		return convertView;
	}

}
