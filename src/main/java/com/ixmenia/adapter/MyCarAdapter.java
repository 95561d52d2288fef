/*
 * Binds each MyCar entry in the list held by BasicAdapter to a row inflated from item_mycar. The
 * row's views are found once and kept in a ViewHolder stored as the row's tag. getView copies the
 * car's text fields into the row and hides the time, return-time and driver blocks when their
 * values are empty. It then styles the status label. A row whose status equals the literal checked
 * in getView gets an icon and a click listener that packs the order into a Success and opens that
 * screen through UIHelper. Every other row has that styling and listener cleared.
 */
package com.ixmenia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.api.yibu.R;
import com.ta.utdid2.android.utils.StringUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.bean.MyCar;
import com.ixmenia.bean.Success;

import java.util.List;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class MyCarAdapter extends BasicAdapter<MyCar> {

	// Used to inflate rows and to read colours and drawables. The payment click handler also casts
	// it to Activity, so it must be an Activity when a payable row is clicked.
	private Context context;

	public MyCarAdapter(Context context, List<MyCar> list) {
		super(context, list);
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when the list has no row to recycle. Only then is the layout
		// inflated and every view looked up and stored in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_mycar, null);
			holder.TVstatus = ((TextView) convertView
					.findViewById(R.id.tv_status));
			holder.crt_time = ((TextView) convertView
					.findViewById(R.id.crt_time));
			holder.to_site = ((TextView) convertView.findViewById(R.id.to_site));
			holder.from_site = ((TextView) convertView
					.findViewById(R.id.from_site));
			holder.timer = ((TextView) convertView.findViewById(R.id.timer));
			holder.back_timer = ((TextView) convertView
					.findViewById(R.id.back_timer));
			holder.chetype = ((TextView) convertView.findViewById(R.id.chetype));
			holder.user_price = ((TextView) convertView
					.findViewById(R.id.user_price));
			holder.content = ((TextView) convertView.findViewById(R.id.content));

			holder.driver_name = ((TextView) convertView
					.findViewById(R.id.driver_name));
			holder.driver_phone = ((TextView) convertView
					.findViewById(R.id.driver_phone));
			holder.layout_back_timer = convertView
					.findViewById(R.id.layout_back_timer);
			holder.tv = ((TextView) convertView.findViewById(R.id.tv));
			holder.layout_timer = convertView.findViewById(R.id.layout_timer);
			holder.layout_driver = convertView.findViewById(R.id.layout_driver);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder as tag, set in the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips all binding, so a recycled row keeps the text and styling of the item
		// it showed before.
		final MyCar car = getItem(position);
		if (car != null) {

			holder.TVstatus.setText(car.getStatus());
			holder.crt_time.setText(car.getCrt_time());
			holder.to_site.setText(car.getTo_site());
			holder.from_site.setText(car.getFrom_site());
			holder.timer.setText(car.getTimer2());
			holder.back_timer.setText(car.getBack_timer2());
			holder.chetype.setText(car.getChetype());
			holder.user_price.setText(car.getUser_price());
			holder.driver_phone.setText(car.getDriver_phone());
			holder.content.setText(car.getContent());
			holder.driver_name.setText(car.getDriver_name());
			// INVISIBLE keeps the block's space in the layout, while the driver block below uses
			// GONE and gives its space up.
			if (StringUtils.isEmpty(car.getBack_timer2()))
				holder.layout_back_timer.setVisibility(View.INVISIBLE);
			else
				holder.layout_back_timer.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(car.getTimer2()))
				holder.layout_timer.setVisibility(View.INVISIBLE);
			else
				holder.layout_timer.setVisibility(View.VISIBLE);
			// The tv label and the driver block both depend only on the driver phone, not on the
			// driver name.
			if (StringUtils.isEmpty(car.getDriver_phone())) {
				holder.tv.setVisibility(View.GONE);
				holder.layout_driver.setVisibility(View.GONE);
			} else {
				holder.tv.setVisibility(View.VISIBLE);
				holder.layout_driver.setVisibility(View.VISIBLE);
			}
			// Only this exact status text makes the row a payment entry. Any other value,
			// including one differing only in spaces, takes the else branch.
			if (car.getStatus().equals("立即付款")) {
				holder.TVstatus.setBackgroundResource(R.color.white);
				holder.TVstatus.setTextColor(context.getResources().getColor(
						R.color.orange));
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_you);
				// setCompoundDrawables draws nothing without bounds, so the drawable is first
				// given its minimum width and height.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight()); 
				holder.TVstatus.setCompoundDrawables(null, null, drawable, null); 
				// A new listener replaces the old one on every bind and captures this row's car
				// through the final local.
				convertView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Success success = new Success();
								success.setOid(car.getOid());
								success.setMoney(car.getUser_price());
								// The two site names are joined with ">", so from "A" and to "B"
								// give "A>B".
								success.setSites(car.getFrom_site() + ">" + car
										.getTo_site());
								// An empty price shows a toast instead of opening the Success
								// screen, so the Activity cast is reached only when a price is
								// present.
								if(car.getUser_price().isEmpty()){
									UIHelper.showToastShort(context, "支付失败,请与客服联系");
								}else{
									UIHelper.startSuccessActivity((Activity) context,
											success);
								}
							}
						});
			} else {
				// a recycled row must keep neither the payment styling nor the payment listener of another order
				holder.TVstatus.setBackgroundResource(0);
				holder.TVstatus.setTextColor(context.getResources().getColor(
						R.color.text_dark_gray));
				holder.TVstatus.setCompoundDrawables(null, null, null, null);
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			}
		}
		return convertView;
	}

	// Holds the views found at inflation, so rebinding a recycled row needs no findViewById.
	class ViewHolder {
		TextView TVstatus;
		TextView crt_time;
		TextView to_site;
		TextView from_site;
		TextView timer;
		TextView back_timer;
		TextView chetype;
		TextView user_price;
		TextView content;
		TextView driver_name;
		TextView driver_phone;
		TextView tv;
		View layout_back_timer, layout_timer, layout_driver;

	}

}
