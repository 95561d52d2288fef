/*
 * Binds Information items to item_information rows and reuses recycled rows through a ViewHolder.
 * A null item leaves the recycled row's old text showing.
 */
package com.ixmenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.api.yibu.R;
import com.ixmenia.bean.Information;

import java.util.List;

/**
 * 我的消息列表：标题、发布时间、内容。
 */
public class MyInformationAdapter extends BasicAdapter<Information> {

	public MyInformationAdapter(Context context, List<Information> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its three TextViews once and stores them in the tag; recycled rows
		// read them back from the tag instead of calling findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_information, null);
			holder.TVtitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.TVtime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.TVcontent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Information information = getItem(position);
		if (information != null) {
			holder.TVtitle.setText(information.getTitle());
			// The creation time is shown exactly as the server sends it, with no formatting.
			holder.TVtime.setText(information.getCrt_time());
			holder.TVcontent.setText(information.getContent());
		}
		return convertView;
	}

	class ViewHolder {
		TextView TVtitle, TVtime, TVcontent;
	}

}
