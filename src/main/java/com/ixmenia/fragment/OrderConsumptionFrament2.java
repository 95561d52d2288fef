/*
 * Lists the user's orders of type "yxf" (the 已消费 tab), using the same pull-to-refresh, cache and
 * adapter flow as the 待消费 tab. When nothing has been loaded, onCreateView shows the cached rows
 * and, if the network is up, refreshes. Each refresh calls resetData; its reply comes back as what
 * 1001 and is parsed, cached under this class's key and shown. Adapter buttons call orderListener
 * to cancel (what 1002, then a reload), pay, request a refund or open a ticket. Request code 101
 * in onActivityResult triggers a reload.
 */
package com.ixmenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixmenia.AppConfig;
import com.ixmenia.AppContext;
import com.ixmenia.CacheHelper;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.OrderAdapter;
import com.ixmenia.bean.Order;
import com.ixmenia.bean.Success;
import com.ixmenia.common.CollectionUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单--已消费
 * 
 */
public class OrderConsumptionFrament2 extends BaseListFragment implements AdapterView.OnItemClickListener {

	/**
	 * Filled only by list responses; the positions passed to orderListener index into the
	 * adapter's rows, which may be the cached ones.
	 */
	private List<Order> OrderList = new ArrayList<Order>(0);

	private OrderAdapter adapter;
	/**
	 * The cache key "OrderConsumptionFrament2" keeps this tab's saved list separate from the 待消费
	 * tab's.
	 */
	private CacheHelper<List<Order>> cacheHelper = new CacheHelper<List<Order>>();
	private AppContext app = AppContext.getInstance();	
	private View contextView;
	private PullToRefreshListView puListView;
	private ListView listView;
	private PullRefreshTool pullRefreshTool;
		  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.activity_list_10dp, container, false);
		initView(contextView);
		initData();
        //先加载缓存 如果有网加载后台数据  如果没有网就提示
        if(!CollectionUtils.isNonempty(OrderList)) {
        	showCacheData();
            if(app.isNetworkConnected()) {
            	pullRefreshTool.doPullRefreshing();
            }else {
            	UIHelper.showToastShort(app, getString(R.string.network_not_connected));
            }
        }
     
		return contextView;
	}
	
	private void initView(View view) {
		//初始化pulltorefreshlistview
        puListView = (PullToRefreshListView) view.findViewById(R.id.list_information);
        View nodataView = view.findViewById(R.id.nodata);
        // Reused across view rebuilds; only the views it drives are replaced by setPrimeViews.
        if(pullRefreshTool==null) {
        	pullRefreshTool = new PullRefreshTool(1);
        }
        pullRefreshTool.setPrimeViews(nodataView, puListView);
        pullRefreshTool.getPullToRefreshAdapterViewBase().getRefreshableView().setOnItemClickListener(this);
        pullRefreshTool.setRefreshListener(new PullRefreshTool.OnPullRefreshListener() {
			
			@Override
			public void onRefresh() {
				resetData();
			}
		});
      	
	}

	private void initData() {
		//初始化adapter
        adapter = new OrderAdapter(getActivity(), OrderList, orderListener);
        pullRefreshTool.setAdapter(adapter);
        
	}
	
	private void showCacheData() {
		// Cached orders, when read, replace the adapter's rows through onRead without touching
		// OrderList.
		cacheHelper.openObject("OrderConsumptionFrament2", new CacheHelper.CacheListener<List<Order>>() {

			@Override
			public void onRead(List<Order> order) {
				//显示缓存数据
	            adapter.resetData(order);
			}
		});
	}
	
	
	private  void resetData() {
		// otype=yxf selects orders already used. The request is a GET carrying uid.
		String url = AppConfig.URL_Prefix + "myorder.do?" + "uid=" + TokenUtils.getUser().getUid() + "&otype=" + "yxf";
		StringRequest request = new StringRequest(Request.Method.GET, url, listener);
        app.addRequestQueue(1001, request, this);
	}
	
	private void BTcancel(String oid){
		// A POST carrying uid and oid as parameters; 1002 selects the cancel branch.
		StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_Prefix + "ordercancel.do?", listener);
    	request.putParams("uid", TokenUtils.getUser().getUid());
    	request.putParams("oid", oid);
        app.addRequestQueue(1002, request, listener);
	}
	
	 /**
	  * Shared by the list and cancel requests and told apart by the what value each request was
	  * queued with.
	  */
	 RequestListener<String> listener = new RequestListener<String>() {
	        @Override
	        protected void onSuccess(int what, String response) {
	            switch (what) {
	                case 1001:
	                    // The new list is stored, cached for the next start and shown, and then
	                    // the pull indicator is stopped.
	                    OrderList = ParseUtils.parseOrderList(response);
	                    cacheHelper.saveObject("OrderConsumptionFrament2", OrderList);
	                    adapter.resetData(OrderList);
	                    //结束刷新
	                    pullRefreshTool.finishRefresh();
	                    break;
	                case 1002:
	                	// Status 0 shows success and reloads the list so the cancelled order drops
	                	// out; any other status shows a failure toast.
	                	JSONObject jsonObject = (JSONObject) JSON.parse(response);
	                    int status = jsonObject.getInteger("status");
	                    if(status==0){
	                    	UIHelper.showToastShort(app, "取消成功");
	                    	//重新获取数据
	                    	resetData();
	                    }else {
	                    	UIHelper.showToastShort(app, "取消失败");
						}
                    	break;
	            }
	        }

	        @Override
	        protected void onError(int what, int code, String message) {
	            //网络问题
	            if(code == -3) {
	                UIHelper.showToastShort(app, "网络不给力啊！");
	            }else { //服务器的异常
	                UIHelper.showToastShort(app, "服务器错误！");
	            }
	            //结束刷新
                pullRefreshTool.finishRefresh();
	        }
	    };

		@Override
		public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
			
		}
				
		private OrderAdapter.OrderListener orderListener = new OrderAdapter.OrderListener() {
			
			@Override
			public void myOnClick(int position, View v) {
					// The order comes from the adapter's rows at that position; a null order skips
					// the cancel.
					Order order = adapter.getItem(position);
					if(order!=null){
						BTcancel(order.getOid());
					}
			}
			
			@Override
			public void myOnClick2(int position, View v) {
					Order order = adapter.getItem(position);
					// An order marked 待支付 opens the payment screen with price, oid and sites in a
					// Success; any other status opens refunds.
					if(order.getStatus().equals("待支付")){
						Success success = new Success();
						success.setMoney(order.getPay_price());
						success.setOid(order.getOid());
						success.setSites(order.getSites());
						UIHelper.startSuccessActivity(getActivity(),success);
					}else {
						UIHelper.startRefundActivity(getActivity(),order.getOid());
					}
			}

			@Override
			public void myOnClick3(int position, View v) {
					Order order = adapter.getItem(position);
					// Payment works as in myOnClick2; unpaid orders go to payment and the rest
					// open the ticket screen.
					if(order.getStatus().equals("待支付")){
						Success success = new Success();
						success.setMoney(order.getPay_price());
						success.setOid(order.getOid());
						success.setSites(order.getSites());
						UIHelper.startSuccessActivity(getActivity(),success);
					}else {
						UIHelper.startTicketActivity(getActivity(),order.getOid());
					}
			}
			
		};
		
		@Override  
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // A result with request code 101 reloads the list, and other codes are passed on to
	        // super unchanged.
	        switch (requestCode) {  
	            case 101:  
	            	//刷新数据
	            	resetData();
	                break;
	         default:  
	            break;  
	        }  
	        super.onActivityResult(requestCode, resultCode, data);  
	    } 
	    
}
