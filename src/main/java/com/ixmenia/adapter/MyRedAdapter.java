/*
 * Binds each Red entry to a row inflated from item_red2, reusing views through a ViewHolder kept
 * as the row's tag. The status picks the look of the row. A status equal, after trimming, to the
 * literal checked in getView gets red, orange and gray text and the icon_hbao image. Any other
 * status gets light gray text throughout and icon_hbao2. The expiry time, the price with a yuan
 * sign, the status and the bonus type are then written into the row.
 */
package com.ixmenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.yibu.R;
import com.ixmenia.bean.Red;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyRedAdapter extends BasicAdapter<Red> {

	private Context context;

	public MyRedAdapter(Context context, List<Red> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_red2, null);
			holder.TVdate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.TVbuy = (TextView) convertView.findViewById(R.id.tv_money);
			holder.TV = (TextView) convertView.findViewById(R.id.tv);
			holder.IV = (ImageView) convertView.findViewById(R.id.iv);
			holder.TVtype = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Red red = getItem(position);
		if (red != null) {
			// trim() lets a status with leading or trailing spaces still match. Both branches set
			// all three colours and the image, so a recycled row keeps nothing from its earlier
			// entry.
			if (red.getStatus().trim().equals("可使用")) {
				holder.TV.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.TVbuy.setTextColor(context.getResources().getColor(
						R.color.orange));
				holder.IV.setBackgroundResource(R.drawable.icon_hbao);
				holder.TVdate.setTextColor(context.getResources().getColor(
						R.color.text_gray));
			} else {
				holder.TV.setTextColor(context.getResources().getColor(
						R.color.text_gray_light));
				holder.TVbuy.setTextColor(context.getResources().getColor(
						R.color.text_gray_light));
				holder.IV.setBackgroundResource(R.drawable.icon_hbao2);
				holder.TVdate.setTextColor(context.getResources().getColor(
						R.color.text_gray_light));
			}

			holder.TVdate.setText(red.getExpire_time());
			// The price is appended to "￥" as it comes, with no formatting, so a price of "5"
			// shows "￥5".
			holder.TVbuy.setText("￥" + red.getPrice());
			holder.TV.setText(red.getStatus());
			holder.TVtype.setText(red.getBonus_type());

		}
		return convertView;
	}

	class ViewHolder {
		TextView TVdate, TVbuy, TV,TVtype;
		ImageView IV;
	}

}
