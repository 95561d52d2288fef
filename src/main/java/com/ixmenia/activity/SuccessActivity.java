/*
 * Reads the Success bean passed under "success" and fills the labels in initView, so the bean must
 * be present before the view is built. The pay button passes the order id, route text and amount
 * to a configured AliPay instance, which handles the rest of the payment flow.
 */
package com.ixmenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.api.yibu.R;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.alipay.AliPay;
import com.ixmenia.bean.Success;

/**
 * 下单后的支付页：显示订单号、路线和金额，用支付宝付款。支付成功时 AliPay 关闭本页并打开
 * ZfSuccessActivity。
 */
public class SuccessActivity extends BaseActivity implements View.OnClickListener {

	/** 商户合作者身份ID、收款账号和订单签名：这些商户资料不在本工程里，须按签约账号填写 */
	private static final String PARTNER = "";
	private static final String SELLER = "";
	private static final String SIGN = "";

	private Success success;
	private TextView TVoid, TVsites, TVmoney;
	private Button BTpay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		success = (Success) getIntent().getSerializableExtra("success");
		initView();
	}

	private void initView() {
		initActionBar();
		actionbarTitle.setText("订单支付");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		TVoid = (TextView) findViewById(R.id.tv_oid);
		TVsites = (TextView) findViewById(R.id.tv_sites);
		TVmoney = (TextView) findViewById(R.id.tv_money);
		BTpay = (Button) findViewById(R.id.bt_pay);
		TVoid.setText(success.getOid());
		// 路线里的站点以“:”或“>”分隔，统一显示成“>”
		TVsites.setText(success.getSites().replaceAll(":", ">"));
		TVmoney.setText("￥" + success.getMoney());
		BTpay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pay:
			// A new AliPay is created on each tap, and all of its public fields are set before pay
			// is called.
			AliPay aliPay = new AliPay(this);
			aliPay.PARTNER = PARTNER;
			aliPay.SELLER = SELLER;
			aliPay.SIGN = SIGN;
			aliPay.OUT_TRADE_NO = success.getOid();
			aliPay.SERVICE = "mobile.securitypay.pay";
			aliPay.PAYMENT_TYPE = "1";
			aliPay._INPUT_CHARSET = "utf-8";
			aliPay.IT_B_PAY = "30m";
			aliPay.SIGN_TYPE = "RSA";
			// 支付成功后 ZfSuccessActivity 凭它打开订单详情
			aliPay.success = success;
			// The order body is the route text as displayed, with > separators, and the amount is
			// the same money value shown above.
			aliPay.pay("驿步巴士车票", TVsites.getText().toString(), success.getMoney());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单支付");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单支付");
		MobclickAgent.onPause(this);
	}
}
