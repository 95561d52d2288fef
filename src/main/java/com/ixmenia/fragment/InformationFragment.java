/*
 * Shows the signed-in user's profile page inside MainFragmentActivity. onCreateView inflates the
 * layout and runs initView, initData and initListener in that order, since the later two use the
 * views that initView finds. initData takes over the host's action bar: it sets the title and
 * hides the left and right controls. onResume reloads the photo and nickname from SPUtil each time
 * the page returns, and each row click opens another screen through UIHelper. getInstance always
 * returns the one static instance.
 */
package com.ixmenia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.yibu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmenia.UIHelper;
import com.ixmenia.activity.MainFragmentActivity;
import com.ixmenia.common.ImageUtils;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.TokenUtils;

/**
 * 我的用于主页fragment
 * 
 */
public class InformationFragment extends BaseFragment implements View.OnClickListener{
	
	private MainFragmentActivity activity;
	/**
	 * Built when the class loads, and the same object is returned by every getInstance call, so
	 * its fields last across attaches unless onDestroy clears them.
	 */
	private static InformationFragment instance = new InformationFragment();
	
	private ImageView user_photo;
	private View user_edit;
	private TextView TV1,TV2, TV3, TV4, TV5, TV6,tv_phone,tv_name;
	private EditText ETphone;
	
	public static InformationFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initView and initData dereference activity; a host
        // that is not a MainFragmentActivity makes this cast throw ClassCastException.
        activity = (MainFragmentActivity)this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_information, container, false);
        initView();
        initData();
        initListener();
        return contextView;
    }
	
    @Override
	protected void initView() {
    	activity.rightIV.setOnClickListener(this);
    	TV1 = (TextView)contextView.findViewById(R.id.tv1);
    	TV2 = (TextView)contextView.findViewById(R.id.tv2);
    	TV3 = (TextView)contextView.findViewById(R.id.tv3);
    	TV4 = (TextView)contextView.findViewById(R.id.tv4);
    	TV5 = (TextView)contextView.findViewById(R.id.tv5);
    	TV6 = (TextView)contextView.findViewById(R.id.tv6);
    	tv_phone = (TextView)contextView.findViewById(R.id.tv_phone);
    	tv_name = (TextView)contextView.findViewById(R.id.tv_name);
    	user_photo = (ImageView)contextView.findViewById(R.id.user_photo);
    	user_edit = contextView.findViewById(R.id.user_edit);
	}
    
	@Override
	protected void initData() {
		// The action bar title and tv_phone both show getUserName() from the stored user. GONE
		// removes leftTV from layout, while INVISIBLE keeps the parents' space so the title stays
		// put.
		activity.actionbarTitle.setText(TokenUtils.getUser().getUserName());
		activity.leftTV.setVisibility(View.GONE);
		activity.leftParent.setVisibility(View.INVISIBLE);
		activity.rightIV.setVisibility(View.GONE);
		activity.rightParent.setVisibility(View.INVISIBLE);
		tv_phone.setText(TokenUtils.getUser().getUserName());
		
	}
	
	@Override
    protected void initListener() {
		// Every registered view routes to onClick in this class, which tells them apart by id.
		TV1.setOnClickListener(this);
		TV2.setOnClickListener(this);
		TV3.setOnClickListener(this);
		TV4.setOnClickListener(this);
		TV5.setOnClickListener(this);
		TV6.setOnClickListener(this);
		user_edit.setOnClickListener(this);
    }
	
	@Override
	public void onClick(View v) {
		// Ids without a case fall through and do nothing. tv1 to tv5 pass the activity field and
		// tv6 and user_edit pass getActivity(); both refer to the same host while attached.
		switch (v.getId()) {
		case R.id.tv1://我的订单
			UIHelper.startMyOrderActivity(activity);
			break;
		case R.id.tv2://完善资料
			UIHelper.startMyInformationActivity(activity);
			break;
		case R.id.tv3://我的车辆
			UIHelper.startMyCarActiviy(activity);
			break;
		case R.id.tv4://我的红包
			UIHelper.startMyRedActivity(activity);
			break;
		case R.id.tv5://客服中心
			UIHelper.startMyCustomerActivity(activity);
			break;
		case R.id.tv6://设置
			UIHelper.startSettingActivity(getActivity());
			break;
		case R.id.user_edit://编辑资料
			UIHelper.startEditDataActivity(getActivity());
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		// Done in onResume rather than initData so that a photo or nickname changed on another
		// screen shows on return. The nickname falls back to the prompt text when none is saved.
		ImageLoader.getInstance().displayImage(SPUtil.get("ImageUri", "").toString(), user_photo, ImageUtils.optionsWithRound(getActivity(), R.drawable.face_default, 60));
		tv_name.setText(SPUtil.get("NickName", "记得填写昵称哦").toString());
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The one instance outlives its activity: it lets go of that activity and of its views.
		activity = null;
		contextView = user_edit = user_photo = null;
		TV1 = TV2 = TV3 = TV4 = TV5 = TV6 = tv_phone = tv_name = null;
	}
	
	
}
