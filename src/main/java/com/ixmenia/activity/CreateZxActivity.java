/*
 * Shows the route list with three filter popups (a date list and two city lists), reloads it from
 * zxlist.do when a filter changes or the list is pulled, and lets the user sign up for a route
 * that can't be bought yet or open the route page for one that can. All server calls share one
 * RequestListener and are told apart by request code: 1001 fetches the explanation config, 1002
 * the list and 1003 the sign-up. Each 1002 success replaces the row data and rebuilds the three
 * filter lists in place. Sites, set when a row is tapped, carries that route into the success
 * screen after sign-up.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.adapter.CreateZxAdapter;
import com.ixmenia.bean.BaoMing;
import com.ixmenia.bean.Category;
import com.ixmenia.bean.CreateZx;
import com.ixmenia.bean.CreateZxGo;
import com.ixmenia.bean.LunBo;
import com.ixmenia.bean.Route;
import com.ixmenia.bean.Success;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.common.DensityUtil;
import com.ixmenia.common.ScreenUtil;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;
import com.ixmenia.widget.CreateBottomDialog;
import com.ixmenia.widget.FiltratePopupWindow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 定制专线
 */
public class CreateZxActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 专线列表数据
	 */
	private List<CreateZxGo> recrutimList = new ArrayList<CreateZxGo>();
	private CreateZxAdapter adapter;
	private PullRefreshTool pullRefreshTool;
	private FiltratePopupWindow fromPW, datePW, toPW;
	private TextView tv_from, tv_to, tv_date;
	private Button button;
	/**
	 * Current filter values sent by resetData(date, to, from); null before any pick and "" after
	 * 全部, and both end up as an empty parameter through notNull.
	 */
	private String date, to, from;
	/**
	 * Choices shown by the three popups; these list objects are passed to the popups in initView
	 * and are only cleared and refilled on each list response, never reassigned.
	 */
	private List<Category> dateList = new ArrayList<Category>();
	private List<Category> toList = new ArrayList<Category>();
	private List<Category> formList = new ArrayList<Category>();
	/**
	 * Route label "from>to" of the row last tapped in createListener; read when the sign-up
	 * response arrives to fill the success screen.
	 */
	private String Sites;
	/**
	 * 筛选监听
	 */
	private FiltratePopupWindow.FiltrateOnCheckedChangeListener filtrateListener = new FiltratePopupWindow.FiltrateOnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(int popupId, int checkedPosition,
				String name) {
			// popupId is the id each popup was registered with in initView: 0 for datePW, 1 for
			// toPW, 2 for fromPW. The label always shows the picked name, but picking 全部 sets the
			// filter to "" before the reload, so the request sends an empty value.
			switch (popupId) {
			case 0:
				tv_date.setText(name);
				date = name;
				if (name.equals("全部")) {
					date = "";
					resetData(date, to, from);
				} else {
					resetData(date, to, from);
				}

				break;
			case 1:
				tv_to.setText(name);
				// The popup opened from tv_to (id 1) lists the from_city values, so its pick goes
				// into from, which resetData sends as from_city.
				from = name;
				if (name.equals("全部")) {
					from = "";
					resetData(date, to, from);
				} else {
					resetData(date, to, from);
				}
				break;
			case 2:
				tv_from.setText(name);
				// Likewise the popup on tv_from (id 2) lists the to_city values and its pick goes
				// into to.
				to = name;
				if (name.equals("全部")) {
					to = "";
					resetData(date, to, from);
				} else {
					resetData(date, to, from);
				}
				break;
			default:
				break;
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanx_list);
		// initView must come first: it creates pullRefreshTool and the popups that initData and
		// initListener then use.
		initView();
		initData();
		initListener();
		// Runs after initListener so the refresh listener is already registered for the first
		// load.
		pullRefreshTool.doPullRefreshing();
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_to = (TextView) findViewById(R.id.tv_to);
		tv_date = (TextView) findViewById(R.id.tv_date);
		button = (Button) findViewById(R.id.button1);
		
		PullToRefreshListView puListView = (PullToRefreshListView) findViewById(R.id.list_information);
		View nodataView = (TextView) findViewById(R.id.nodata);
		if (pullRefreshTool == null) {
			pullRefreshTool = new PullRefreshTool(1);
		}
		pullRefreshTool.setPrimeViews(nodataView, puListView);
		
		
		int height= DensityUtil.dipToPx(app, 50);
		// toPW gets formList (from-cities) and fromPW gets toList (to-cities), matching the
		// variables the filter listener sets for ids 1 and 2.
		datePW = new FiltratePopupWindow(dateList, this,height);
		toPW = new FiltratePopupWindow(formList, this,height);
		fromPW = new FiltratePopupWindow(toList, this,height);
		datePW.setOnCheckedChangeListener(0, filtrateListener);
		toPW.setOnCheckedChangeListener(1, filtrateListener);
		fromPW.setOnCheckedChangeListener(2, filtrateListener);
		
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initActionBar();
		actionbarTitle.setText("拼团出行");
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);

		
		
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setText("说明");
		
		
		if (adapter == null) {
			adapter = new CreateZxAdapter(this, recrutimList,createListener);
		}
		pullRefreshTool.setAdapter(adapter);
	}

	/**
	 * 添加监听器
	 */
	private void initListener() {
		tv_date.setOnClickListener(this);
		tv_to.setOnClickListener(this);
		tv_from.setOnClickListener(this);
		rightParent.setOnClickListener(this);
		button.setOnClickListener(this);
		pullRefreshTool.getPullToRefreshAdapterViewBase()
				.getRefreshableView().setOnItemClickListener(this);
		pullRefreshTool
				.setRefreshListener(new PullRefreshTool.OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull always reloads with no filter parameters, even while the popup
						// labels and the date, to and from fields still hold earlier picks.
						resetData();
					}
				});
		datePW.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		toPW.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		fromPW.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}
	/**
	 * 报名dialog
	 */
	private CreateBottomDialog bottomViewDialog;
	/**
	 * 弹框
	 */
	private void popupDialog(int pid) {
		// A new dialog is built on each call and hands this pid back in clickItem;
		// bottomViewDialog keeps only the latest one so bottomClick can dismiss it.
		bottomViewDialog = new CreateBottomDialog(this,
				R.style.MyDialog, pid);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = bottomViewDialog.getWindow()
				.getAttributes();
		// Offsets are half the screen width leftward and half the height downward; on a 1080x1920
		// screen that is x = -540 and y = 960.
		lp.x = -(ScreenUtil.getInstance(this).getWidth() / 2); // 新位置X坐标
		lp.y = ScreenUtil.getInstance(this).getHeight() / 2; // 新位置Y坐标
		lp.width = display.getWidth(); // 弹框宽度
		bottomViewDialog.setBottomClick(bottomClick);
		bottomViewDialog.getWindow().setAttributes(lp);
		bottomViewDialog.setCanceledOnTouchOutside(true); // 点击其他地方消失
		bottomViewDialog.show();
	}
	/**
	 * 底部dialog监听器
	 */
	private CreateBottomDialog.BottomClick bottomClick = new CreateBottomDialog.BottomClick() {
		@Override
		public void clickItem(int where, int pid) {
			bottomViewDialog.dismiss();
			// Only where == 2 sends the sign-up; any other value just closes the dialog.
			switch (where) {
			case 2:
				baoming(pid);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 点击监听器
	 */
	@Override
	public void onClick(View v) {
		String url;
		StringRequest request;

		// Each branch matches a view id registered in initListener; the explanation request uses
		// code 1001, handled in listener.
		switch (v.getId()) {
		case R.id.right_parent:
			//发起请求获取说明
			url = AppConfig.URL_Prefix + "sysconfig.do?";
			request = new StringRequest(Request.Method.GET, url,listener);
			app.addRequestQueue(1001, request, this);	    
			break;
		case R.id.tv_date:
			datePW.show(tv_date);
			break;
		case R.id.button1:
			UIHelper.startCarGroupActivity(this);
			break;
		case R.id.tv_to:
			toPW.show(tv_to);
			break;
		case R.id.tv_from:
			fromPW.show(tv_from);
			break;
		}

	}

	/**
	 * Shared handler for codes 1001, 1002 and 1003; each branch parses the body as JSON and acts
	 * only on status 0, apart from the error toasts.
	 */
	private RequestListener<String> listener = new RequestListener<String>() {
		@Override
		protected void onSuccess(int what, String response) {
			JSONObject resultObj;

			switch (what) {
			case 1001:
				// Entries k29, k27 and k28 each hold a JSON object string, and only k29 is checked
				// for emptiness before all three are parsed. k29 gives the page title and URL, k27
				// the share title and k28 the share text; they go to WebActivitys as a serialized
				// LunBo under "lunbo".
				resultObj = (JSONObject) JSON.parse(response);
				int status = resultObj.getInteger("status");
				if (status == 0) {
					JSONObject dics = resultObj.getJSONObject("dics");
					String cfg29Json = dics.getString("k29");
					String cfg28Json = dics.getString("k28");
					String cfg27Json = dics.getString("k27");
					if (!TextUtils.isEmpty(cfg29Json)) {
						Sysconfig sysconfig = JSON.parseObject(cfg29Json,
								Sysconfig.class);
						Sysconfig sysconfig28 = JSON.parseObject(cfg28Json,
								Sysconfig.class);
						Sysconfig sysconfig27 = JSON.parseObject(cfg27Json,
								Sysconfig.class);
						LunBo lunBo = new LunBo();
						lunBo.setTitle(sysconfig.getCfg_memo());
						lunBo.setUrl(sysconfig.getCfg_value());
						lunBo.setShare_url(sysconfig.getCfg_value());
						lunBo.setShare_image("http://img.app.example/images/config/180.png");
						lunBo.setShare_title(sysconfig27.getCfg_value());
						lunBo.setShare_memo(sysconfig28.getCfg_value());
						Intent intent = new Intent(CreateZxActivity.this,
								WebActivitys.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("lunbo", lunBo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				break;
			case 1002:
				CreateZx createZx = JSON.parseObject(response, CreateZx.class);
				if (createZx != null) {
					if (createZx.getStatus() == 0) {
						// recrutimList is replaced with the new rows so that createListener's
						// position lookups match what the adapter shows.
						recrutimList = createZx.getLists();
						adapter.resetData(createZx.getLists());
						pullRefreshTool.finishRefresh();
						dateList.clear();
						formList.clear();
						toList.clear();
						// split drops trailing empty strings, so "a,b," gives [a, b], while an
						// empty string gives one empty element and the list becomes [全部, ""].
						String[] dates = createZx.getYyyymmdd_str().split(",");

						// Index 0 is always 全部 and index i holds dates[i - 1], so the list has
						// one more entry than the string has values: "a,b" gives [全部, a, b]. The
						// loop bound is <= for that reason.
						for (int i = 0; i <= dates.length; i++) {
							if (i == 0) {
								Category category1 = new Category();
								category1.setVal("全部");
								dateList.add(i, category1);
							} else {
								Category category1 = new Category();
								category1.setVal(dates[i - 1]);
								dateList.add(i, category1);
							}

						}

						String[] fromCities = createZx.getFrom_city_str().split(",");

						// Same 全部-first layout for the from-cities, which fill formList and so the
						// popup opened from tv_to.
						for (int i = 0; i <= fromCities.length; i++) {
							if (i == 0) {
								Category category1 = new Category();
								category1.setVal("全部");
								formList.add(i, category1);
							} else {
								Category category1 = new Category();
								category1.setVal(fromCities[i - 1]);
								formList.add(i, category1);
							}

						}

						String[] toCities = createZx.getTo_city_str().split(",");

						// And for the to-cities, which fill toList and the popup opened from
						// tv_from.
						for (int i = 0; i <= toCities.length; i++) {
							if (i == 0) {
								Category category1 = new Category();
								category1.setVal("全部");
								toList.add(i, category1);
							} else {
								Category category1 = new Category();
								category1.setVal(toCities[i - 1]);
								toList.add(i, category1);
							}

						}
					} else {
						UIHelper.showToastShort(app, "服务器错误");
					}

				}
				break;
			case 1003:
				resultObj = (JSONObject) JSON.parse(response);
				if (resultObj != null) {
					// On status 0 the nested result string is parsed into BaoMing; type 1 opens
					// the success screen with the returned oid, the fixed money "0.01" and Sites
					// from the last tapped row, any other type shows a sign-up failure, and an
					// empty result shows the payment-failure toast.
					int signUpStatus = resultObj.getInteger("status");
					if (signUpStatus == 0) {
							String result = resultObj.getString("result");
							if (!TextUtils.isEmpty(result)) {
								BaoMing baoMing = JSON.parseObject(result,
										BaoMing.class);
								if (baoMing.getType() == 1) {
									Success success = new Success();
									success.setOid(baoMing.getOid());
									success.setMoney("0.01");
									success.setSites(Sites);
									UIHelper.startSuccessActivity(
											CreateZxActivity.this, success);
								} else {
									UIHelper.showToastShort(app,
											"报名失败");
								}
							} else {
								UIHelper.showToastShort(app,
										"支付失败,请与客服联系");
							}

					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void onError(int what, int code, String message) {
			// Stops the refresh indicator for any failed request, not only the list; code -3 gets
			// the network message, any other code the server-error one.
			pullRefreshTool.finishRefresh();
            if(code==-3){
                UIHelper.showToastShort(app, "网络不给力啊！");
            }else {
                UIHelper.showToastShort(app, "服务器错误");
            }
		}
	};
	
	private CreateZxAdapter.CreateListener createListener = new CreateZxAdapter.CreateListener() {

		@Override
		public void myOnClick(int position, View v) {
			// Sites is stored before the branch so it is ready if the sign-up dialog leads to a
			// 1003 response.
			Sites = recrutimList.get(position).getFrom_site() + ">"
					+ recrutimList.get(position).getTo_site();
			// canbuy 0 marks a row not yet open for purchase: a user already signed up (ifbaoming
			// 1) only gets a toast, anyone else gets the sign-up dialog for this pid. Any other
			// canbuy value opens the route page.
			if (recrutimList.get(position).getCanbuy() == 0) {
				if (recrutimList.get(position).getIfbaoming() == 1) {
					UIHelper.showToastShort(app,
							"您已成功报名，待成团后即可开放购买");
				} else {
					popupDialog(recrutimList.get(position).getPid());
				}
			} else {
				Route route = new Route();
				route.setPid(recrutimList.get(position).getPid());
				route.setTimer(recrutimList.get(position).getTimer());
				// Route joins the sites with ":", unlike the ">" used in Sites.
				route.setSites(recrutimList.get(position).getFrom_site() + ":"
						+ recrutimList.get(position).getTo_site());
				// Double.valueOf throws NumberFormatException if the price string is not a number,
				// such as an empty string.
				route.setPrice(Double.valueOf(recrutimList.get(position).getPrice()));
				UIHelper.startRotuteActivity(CreateZxActivity.this, route);
			}
		}

	};

	/**
	 * 顶部刷新时，重新从服务器取新的订单集合
	 */
	private void resetData() {
		// uid comes from the stored user; no filter parameters are sent.
		String url = AppConfig.URL_Prefix + "zxlist.do?"
				+ "uid=" + TokenUtils.getUser().getUid();
		StringRequest request = new StringRequest(Request.Method.GET, url,listener);
		app.addRequestQueue(1002, request, this);
	}
	/**
	 * 刷新时，根据条件重新获取列表
	 * @param date
	 * @param to
	 * @param from
	 */
	private void resetData(String date, String to, String from) {
		// from and to are URL-encoded, with null (not picked yet) turned into an empty value by
		// notNull. date is appended as picked from the date popup, or empty.
		String url = AppConfig.URL_Prefix + "zxlist.do?"
				+ "from_city=" +URLEncoder.encode(StringUtils.notNull(from))
				+"&to_city="+URLEncoder.encode(StringUtils.notNull(to))
				+"&yyyymmdd="+StringUtils.notNull(date)
				+ "&uid=" + TokenUtils.getUser().getUid();
		StringRequest request = new StringRequest(Request.Method.GET, url,listener);
		// Shares request code 1002 with the unfiltered reload, so both replies go through the same
		// list-rebuild branch.
		app.addRequestQueue(1002, request, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page name reported to analytics; onPause ends the same name so each start has a matching
		// end.
		MobclickAgent.onPageStart("定制专线");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("定制专线");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	// 拍照的定数
	public static final int CAMERA = 100;
	public static final int ALBUM = 101;
	public String fileName;
	
	/**
	 * POSTs uid and pid to baoming.do under code 1003; the reply is handled in the 1003 branch of
	 * listener.
	 */
	private void baoming(int pid) {
		StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_Prefix
					+ "baoming.do?", listener);
		request.putParams("uid", TokenUtils.getUser().getUid());
		request.putParams("pid",pid);
		app.addRequestQueue(1003, request, listener);
}
}
