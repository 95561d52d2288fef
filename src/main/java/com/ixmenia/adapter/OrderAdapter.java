/*
 * Binds each Order to a row from item_order, with views cached in a ViewHolder kept as the row's
 * tag. The order's status picks the status colour, which of the bt_cancel, bt_cancel2 and bt_next
 * buttons are shown, and the text of bt_next. All three buttons share the single OrderListener
 * given to the constructor and carry the row position as tag. OrderListener.onClick uses the
 * clicked view's id and that tag to call the matching abstract method. A click on the row itself
 * opens the order detail screen through UIHelper.
 */
package com.ixmenia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.api.yibu.R;
import com.ixmenia.UIHelper;
import com.ixmenia.bean.Order;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class OrderAdapter extends BasicAdapter<Order> {

	private Context context;
	/**
	 * Shared by the buttons of every row. The caller subclasses OrderListener to act on the
	 * clicked position.
	 */
	private OrderListener listener;

	public OrderAdapter(Context context, List<Order> list,
			OrderListener listener) {
		super(context, list);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_order, null);
			holder.TVstatus = ((TextView) convertView
					.findViewById(R.id.tv_status));
			holder.TVtirm1 = ((TextView) convertView.findViewById(R.id.tv_tirm1));
			holder.TVtirm2 = ((TextView) convertView.findViewById(R.id.tv_tirm2));
			holder.TVstart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.TVstart2 = (TextView) convertView
					.findViewById(R.id.tv_start2);
			holder.TVbuy = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.TVend = (TextView) convertView.findViewById(R.id.tv_end);
			holder.TVend2 = (TextView) convertView.findViewById(R.id.tv_end2);
			holder.BTcancel = ((TextView) convertView
					.findViewById(R.id.bt_cancel));
			holder.BTcancel2 = ((TextView) convertView
					.findViewById(R.id.bt_cancel2));
			holder.order_type = ((TextView) convertView
					.findViewById(R.id.order_type));
			holder.BTnext = ((TextView) convertView
					.findViewById(R.id.bt_next));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = getItem(position);
		if (order != null) {
			// Every branch sets the visibility of all three buttons, so a recycled row shows no
			// button left from a different status. The first two branches and the last one all
			// hide every button.
			if (order.getStatus().equals("已取消")) {
				holder.TVstatus.setTextColor(context.getResources().getColor(R.color.text_gray_light));
				holder.BTcancel.setVisibility(View.GONE);
				holder.BTcancel2.setVisibility(View.GONE);
				holder.BTnext.setVisibility(View.GONE);
			}else if (order.getStatus().equals("已失效")) {
				holder.TVstatus.setTextColor(context.getResources().getColor(R.color.text_gray_light));
				holder.BTcancel.setVisibility(View.GONE);
				holder.BTnext.setVisibility(View.GONE);
				holder.BTcancel2.setVisibility(View.GONE);
			} else if(order.getStatus().equals("已支付")){
				holder.TVstatus.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
				holder.BTnext.setVisibility(View.VISIBLE);
				holder.BTnext.setText("申请退款");
				holder.BTcancel2.setVisibility(View.VISIBLE);
				holder.BTcancel.setVisibility(View.GONE);
			}else if(order.getStatus().equals("待支付")){
				holder.TVstatus.setTextColor(context.getResources().getColor(R.color.orange));
				holder.BTcancel.setVisibility(View.VISIBLE);
				holder.BTcancel2.setVisibility(View.GONE);
				holder.BTnext.setVisibility(View.VISIBLE);
				holder.BTnext.setText("立即支付");
			}else {
				holder.TVstatus.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
				holder.BTcancel.setVisibility(View.GONE);
				holder.BTnext.setVisibility(View.GONE);
				holder.BTcancel2.setVisibility(View.GONE);
			}
			holder.order_type.setText(order.getOrder_type());
			holder.TVstatus.setText(order.getStatus());
			holder.TVtirm1.setText(order.getCrt_time());
			// The departure time is shown after a fixed label.
			holder.TVtirm2.setText("发车时间:"+order.getTimer());
			holder.TVstart.setText(order.getFrom_city());
			holder.TVstart2.setText(order.getFrom_site());
			holder.TVend.setText(order.getTo_city());
			holder.TVend2.setText(order.getTo_site());
			holder.TVbuy.setText("￥" + order.getPay_price());

			holder.BTcancel.setOnClickListener(listener);
			holder.BTcancel2.setOnClickListener(listener);
			// A new row listener is set on every bind and captures this order through the final
			// local.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.startOrderDetailActivity((Activity)context, order.getOid());
				}
			});
			// Tags are reset on every bind because a recycled row's buttons still hold the
			// position of the item they showed before. OrderListener casts this tag to Integer.
			holder.BTcancel.setTag(position);
			holder.BTcancel2.setTag(position);
			holder.BTnext.setOnClickListener(listener);
			holder.BTnext.setTag(position);
		}
		return convertView;
	}

	class ViewHolder {
		TextView TVstatus;
		TextView TVstart;
		TextView TVstart2;
		TextView TVbuy, TVend, TVend2, order_type,BTcancel,BTcancel2,BTnext;
		TextView TVtirm1,TVtirm2;
	}

	/**
	 * Routes a click to an abstract method by the view's id: bt_next goes to myOnClick2, bt_cancel
	 * to myOnClick and bt_cancel2 to myOnClick3, each with the position read from the view's tag.
	 * A view with any other id is ignored. It needs getView to have set an Integer tag on the
	 * button first.
	 */
	public static abstract class OrderListener implements View.OnClickListener {

		public OrderListener() {
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_next:
				myOnClick2((Integer) v.getTag(), v);
				break;
			case R.id.bt_cancel:
				myOnClick((Integer) v.getTag(), v);
				break;
			case R.id.bt_cancel2:
				myOnClick3((Integer) v.getTag(), v);
				break;

			}

		}

		public abstract void myOnClick(int position, View v);

		public abstract void myOnClick2(int position, View v);
		public abstract void myOnClick3(int position, View v);

	}

}
