/*
 * Lists refund entries given as comma-separated strings. Each row from item_refund shows the first
 * field as the name, the second in tv_sfz and the fourth as the amount after "￥", with one check
 * box per row. The MyClickListener passed in is the listener of every check box. It keeps the set
 * of ticked positions and calls myOnClick2 on tick and myOnClick on untick, so the caller learns
 * which entries are selected. getView restores each box from that set while the listener is
 * detached.
 */
package com.ixmenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.api.yibu.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RefundAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> list;
	private MyClickListener mListener;

	public RefundAdapter(Context context, List<String> list,
			MyClickListener listener) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_refund, null);
			holder.TVsfz = (TextView) convertView.findViewById(R.id.tv_sfz);
			holder.TVname = (TextView) convertView.findViewById(R.id.tv_name);
			holder.TVmoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.RB = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.view=convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Splitting "a,b,c,d" shows a in TVname, b in TVsfz and "￥d" in TVmoney. The third field
		// is not shown.
		String[] fields = list.get(position).split(",");
		holder.TVname.setText(fields[0]);
		holder.TVsfz.setText(fields[1]);
		holder.TVmoney.setText("￥" + fields[3]);
		// The listener is removed before setChecked so that restoring a recycled row's state does
		// not fire onCheckedChanged for a change the user never made. It is reattached right
		// after.
		holder.RB.setOnCheckedChangeListener(null);
		holder.RB.setChecked(mListener.checked.contains(position));
		holder.RB.setOnCheckedChangeListener(mListener);
		// This position tag is the value the listener adds to and removes from its checked set.
		holder.RB.setTag(position);
		return convertView;
	}

	class ViewHolder {
		TextView TVname, TVsfz, TVmoney;
		CheckBox RB;
		View view;
	}

	public static abstract class MyClickListener implements
			CompoundButton.OnCheckedChangeListener {

		/** The positions ticked, so that a reused row shows the tick of its own entry. */
		Set<Integer> checked = new HashSet<Integer>();

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The tag is read as the row's position. remove matches it by Integer equality, so
			// unticking drops the same entry that ticking added.
			if (isChecked) {
				checked.add((Integer) buttonView.getTag());
				myOnClick2((Integer) buttonView.getTag(), buttonView);
			} else {
				checked.remove(buttonView.getTag());
				myOnClick((Integer) buttonView.getTag(), buttonView);
			}

		}

		public abstract void myOnClick(int position, View v);

		public abstract void myOnClick2(int position, View v);

	}
}
