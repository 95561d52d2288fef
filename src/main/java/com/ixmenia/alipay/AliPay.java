/*
 * Runs an Alipay payment for an Activity and acts on its result. The caller sets the public order
 * fields, then calls pay, which builds the quoted order string with getOrderInfo, adds the
 * signature and sign type, and calls PayTask on a new thread. The raw result returns as a message
 * to mHandler on the thread that created this object. On success it closes the current screens and
 * opens ZfSuccessActivity with the success object.
 */
package com.ixmenia.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixmenia.activity.RouteDetailActivity;
import com.ixmenia.activity.ZfSuccessActivity;
import com.ixmenia.bean.Success;

public class AliPay {
	/**
	 * Each field is read only when pay runs and is copied between double quotes into the order
	 * string, so all of them must be set before pay is called.
	 */
	public String PARTNER = "";
    //商户收款账号
    public String SELLER = "";
    //服务器异步通知页面路径
    public String NOTIFY_URL = "";
	    //商户网站唯一订单号
    public String OUT_TRADE_NO = "";
	    //签名
    public String SIGN = "";
	    //未付款交易的超时时间
    public String IT_B_PAY = "";
	    //支付类型
    public String PAYMENT_TYPE = "";
	    //字符编码
    public String _INPUT_CHARSET = "";
	    //签名方式
    public String SIGN_TYPE = "";
	    //服务接口名称
    public String SERVICE = "";

    /**
     * Message code the pay thread uses to hand its result to mHandler; SDK_CHECK_FLAG marks a
     * message whose object is shown as-is in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;
    Activity activity;
    public AliPay(Activity activity){
    	this.activity = activity;
    }
    
    /**
     * Whatever this holds when a successful result arrives is passed to ZfSuccessActivity under
     * the key "success".
     */
    public Success success ;
    public void pay(String subject, String body, String money) {
         String orderInfo = getOrderInfo(subject, body, money);
        // The signature and sign type come after all order fields, so the string ends
        // ...&show_url="m.alipay.com"&sign="<SIGN>"&sign_type="<SIGN_TYPE>".
        final String payInfo = orderInfo + "&sign=" + "\"" + SIGN + "\"" + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                
                // The result string is posted to mHandler, so handleMessage runs on the handler's
                // thread rather than on this background one.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Joins the fields in a fixed order as key="value" pairs linked by &. For example, subject
     * "Bus", body "Seat" and price "0.01" give &subject="Bus"&body="Seat"&total_fee="0.01" in the
     * middle. price is inserted as given, with no number formatting.
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + OUT_TRADE_NO + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";

        // 服务接口名称
        orderInfo += "&service=" + "\"" + SERVICE + "\"";

        // 支付类型
        orderInfo += "&payment_type=" + "\"" + PAYMENT_TYPE + "\"";

        // 参数编码
        orderInfo += "&_input_charset=" + "\"" + _INPUT_CHARSET + "\"";
        //未付款交易的超时时间
        orderInfo += "&it_b_pay=" + "\"" + IT_B_PAY + "\"";
        //商品展示地址
        String show_url = "m.alipay.com";
        orderInfo += "&show_url=" + "\"" + show_url + "\"";

        return orderInfo;
    }
    public String getSignType() {
        return "&sign_type=" + "\"" + SIGN_TYPE + "\"";
    } 
    
    /**
     * Built without a Looper argument, so it binds to the creating thread's Looper. AliPay must
     * therefore be created on a thread that has one, usually the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // The paying activity and any registered route detail screen are finished
                        // before the success screen starts, so Back from it does not lead to them.
                        activity.finish();
                        if(RouteDetailActivity.rodetailActivity!=null){
                        	RouteDetailActivity.rodetailActivity.finish();
                        }
                        Intent intent = new Intent(activity,ZfSuccessActivity.class);
                        Bundle bundle = new Bundle();
       		            bundle.putSerializable("success", success); 
       		            intent.putExtras(bundle);
       		            activity.startActivity(intent);
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
	

}
