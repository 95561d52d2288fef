/*
 * Hosts the four order tabs in a ViewPager with a TabPageIndicator. onCreate sets the titles and
 * fills the fragments list in the same order, so title i labels fragment i. onCreateView sets the
 * host's action bar and hands fragments, pager and indicator to initTabs. Activity results are
 * forwarded to every tab, and getInstance always returns the one static instance.
 */
package com.ixmenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.api.yibu.R;
import com.viewpagerindicator.TabPageIndicator;
import com.ixmenia.common.CollectionUtils;

import java.lang.reflect.Field;

/**
 * 订单
 * 
 */
public class OrderListFragment extends BaseTabFragment {

	private static OrderListFragment instance = new OrderListFragment();
    
	public static OrderListFragment getInstance() {
        return instance;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        TITLES = new String[]{ "待付款", "待消费","已消费","退款" };
        
        // The single instance can go through onCreate again; the guard keeps the four tabs from
        // being added twice.
        if(!CollectionUtils.isNonempty(fragments)) {
        	fragments.add(new OrderPaymentFrament());
            fragments.add(new OrderConsumptionFrament());
            fragments.add(new OrderConsumptionFrament2());
            fragments.add(new OrderRefundFrament());
        	
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initParentActionBar();
		contextView = inflater.inflate(R.layout.activity_content_tabpager, container, false);
        ViewPager pager = (ViewPager)contextView.findViewById(R.id.pager);
        TabPageIndicator indicator = (TabPageIndicator)contextView.findViewById(R.id.indicator);
        initTabs(fragments, pager, indicator);
        
		return contextView;
	}
	
	private void initParentActionBar() {
		// The title is fixed to 我的订单, and the left controls are hidden while the order tabs show.
		activity.actionbarTitle.setText("我的订单");
		activity.leftTV.setVisibility(View.GONE);
		activity.leftParent.setVisibility(View.INVISIBLE);
		activity.rightParent.setVisibility(View.INVISIBLE);
		
	}


	@Override
    public void resolveActivityResult(int requestCode, Intent data) {
        // Each tab receives every result and picks out its own request codes. Every entry must be
        // a BaseListFragment, or the cast throws.
        for(Fragment f:fragments) {
        	((BaseListFragment)f).resolveActivityResult(requestCode,data);
        }
    }
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	 
	 
	@Override
	 public void onDestroy() {
	  super.onDestroy();
	 }
	  
	 
	  
	 @Override
	 public void onDetach() {
	  super.onDetach();
	  // After detaching, the support Fragment's private mChildFragmentManager field is set to null
	  // through reflection. If the field is missing or cannot be accessed, the exception is
	  // rethrown as a RuntimeException and the detach fails.
	  try {
	   Field childFragmentManager = Fragment.class
	     .getDeclaredField("mChildFragmentManager"); // 参数是mChildFragmentManager
	   childFragmentManager.setAccessible(true);
	   childFragmentManager.set(this, null);

	  } catch (NoSuchFieldException e) {
	   throw new RuntimeException(e);
	  } catch (IllegalAccessException e) {
	   throw new RuntimeException(e);
	  }
	 }
	 
}
