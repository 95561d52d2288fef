/*
 * Binds each Route to a row from item_orderlist, caching views in a ViewHolder kept as the row's
 * tag. The row shows the departure and arrival cities and the price. When an original price is
 * present, it is also shown, struck through. The route's timer4 value is shown with its spaces
 * turned into line breaks.
 */
package com.ixmenia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.yibu.R;
import com.ixmenia.bean.Route;

import java.util.List;

public class OrderListAdapter extends BasicAdapter<Route> {

	public OrderListAdapter(Context context, List<Route> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_orderlist, null);
			holder.TVstart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.TVbuy1 = (TextView) convertView.findViewById(R.id.tv_buy1);
			holder.TVbuy2 = (TextView) convertView.findViewById(R.id.tv_buy2);
			holder.TVend = (TextView) convertView.findViewById(R.id.tv_end);
			holder.TVdate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Route route = getItem(position);
		if (route != null) {
			// setFlags replaces the paint's flags with the strike-through flag and runs on every
			// bind, so the original price is drawn crossed out.
			holder.TVbuy2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.TVstart.setText(route.getFrom_city());
			holder.TVend.setText(route.getTo_city());
			holder.TVbuy1.setText("￥" + route.getPrice());
			// TextUtils.isEmpty is true for both null and "", and either hides the original price.
			// Its text is still set below, but the view stays gone.
			if(TextUtils.isEmpty(route.getOri_price()))
				holder.TVbuy2.setVisibility(View.GONE);
			else
				holder.TVbuy2.setVisibility(View.VISIBLE);
			holder.TVbuy2.setText("￥" + route.getOri_price());
			// Each space becomes a line break, so a value "x y" is shown as x on one line and y on
			// the next.
			holder.TVdate.setText(route.getTimer4().replace(" ", "\n"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView TVstart;
		TextView TVbuy1, TVbuy2, TVend, TVnext,TVdate;
		ImageView avatarIV;
	}

}
