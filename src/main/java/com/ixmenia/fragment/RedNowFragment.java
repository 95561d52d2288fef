/*
 * Shows a pull-to-refresh list of routes from the server and lets the user narrow it by a date and
 * a destination city picked from popups. An unfiltered load (request id 1001) sends the user's
 * uid, the stored departure city, the orderType argument and today's date. Its response fills the
 * route list and also the date and city choices behind the two filter buttons. Picking a choice
 * sets chosenDate or chosenCity and reloads through the filtered endpoint (id 1002), which
 * replaces only the route list. Both ids reach one shared listener, which swaps the adapter's data
 * and ends the pull.
 */
package com.ixmenia.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.ixmenia.adapter.OrderListAdapter2;
import com.ixmenia.adapter.VerificationAdapter;
import com.ixmenia.bean.Route;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.listtool.PullRefreshTool;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RedNowFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private CacheHelper<List<Route>> cacheHelper = new CacheHelper<List<Route>>();
    /**
     * Replaced by a freshly parsed list on every successful response and then passed to
     * adapter.resetData, so the empty list given to the adapter at creation is not the one shown
     * later.
     */
    private List<Route> orderRouteList = new ArrayList<Route>();
    private OrderListAdapter2 adapter; //列表数据适配器
    private AppContext app = AppContext.getInstance();
    private PullRefreshTool pullRefreshTool;
    private View contextView;
    /**
     * Departure city from the location preferences with 市 removed, sent as from_city in every
     * request.
     */
    private String city;
    /**
     * The filter popup most recently built by openPop. The cancel view and every item click
     * dismiss it.
     */
    PopupWindow popupWindow;
    /**
     * Read from the fragment arguments in initIntent and sent as p_subtype in every request.
     */
    private String orderType;// 规格区分
    VerificationAdapter choiceAdapter;
    ListView listView;
    TextView titleView;
    TextView allView;
    View view_cancel;
    private TextView tv_city, tv_date;
    /**
     * These stay null until the first 1001 response succeeds, and onClick shows a toast instead of
     * a popup while they are null. A response that lacks the key gives an empty list, not null.
     */
    private List<String> yyyymmdd_str, to_city_str;
    /**
     * Null means no filter on that field, and picking the 全部 header row sets it back to null.
     * ayncLoadNews2 picks the endpoint and parameters from which of the two are set.
     */
    private String chosenDate, chosenCity;//进入以后筛选

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The call order below matters. initView creates pullRefreshTool before initData uses it,
        // and initIntent fills city and orderType before the refresh reads them for the URL.
        contextView = inflater.inflate(R.layout.activity_list_zhuanxian, container, false);

        initView(contextView);
        initData();
        initIntent();
        initListener();

        // With no network, no request is made here and the list stays empty until a later pull.
        if (app.isNetworkConnected()) {
            pullRefreshTool.doPullRefreshing();
        } else {
            UIHelper.showToastShort(app, getString(R.string.network_not_connected));
        }

        return contextView;
    }

    private void initIntent() {
        // The fragment must be created with arguments, otherwise getArguments() is null here. A
        // missing "orderType" leaves orderType null, and it is sent as an empty value.
        orderType = getArguments().getString("orderType");
        city = app.getLocationPreference().getString("WOXINGD_CURRENT_CITY", "");
        // Strips the character 市 anywhere in the name, so 上海市 becomes 上海 before it is sent.
        city = city.replace("市", "");
    }

    private void initView(View view) {
        PullToRefreshListView puListView = (PullToRefreshListView) view.findViewById(R.id.list_information);
        // Reused if it already exists, so a recreated view keeps the same tool and only receives
        // the new views through setPrimeViews.
        if (pullRefreshTool == null) {
            pullRefreshTool = new PullRefreshTool(1);
        }
        TextView nodataView = (TextView) view.findViewById(R.id.nodata);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        nodataView.setText("暂无信息");
        pullRefreshTool.setPrimeViews(nodataView, puListView);
    }

    private void initData() {
        // Kept across view recreation as well, so a new view is given the adapter that already
        // holds the last data.
        if (adapter == null) {
            adapter = new OrderListAdapter2(getActivity(), orderRouteList);
        }
        pullRefreshTool.setAdapter(adapter);
    }

    private void initListener() {
        // The click listener goes on the inner refreshable list. onItemClick reads the Route
        // through getItemAtPosition instead of indexing orderRouteList, so positions need no
        // adjusting.
        AbsListView listView = pullRefreshTool.getPullToRefreshAdapterViewBase().getRefreshableView();


        listView.setOnItemClickListener(this);

        pullRefreshTool.setRefreshListener(new PullRefreshTool.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The chosen date and city stay: a pull reloads what they show.
                ayncLoadNews2();
            }
        });
        tv_city.setOnClickListener(this);
        tv_date.setOnClickListener(this);

    }

    /**
     * Builds the unfiltered GET request. uid goes in as it is, from_city and p_subtype are
     * URL-encoded, and yyyymmdd is today's date formatted as yyyy-MM-dd.
     */
    private void ayncLoadNews() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        //Get请求
        String url = AppConfig.URL_Prefix
                + "zhuanxiannew.do?"
                + "&uid=" + TokenUtils.getUser().getUid()
                + "&from_city=" + URLEncoder.encode(StringUtils.notNull(city)) + "&p_subtype=" + URLEncoder.encode(StringUtils.notNull(orderType))+"&yyyymmdd=" + df.format(new Date());
        StringRequest request = new StringRequest(Request.Method.GET, url, listener);
        // Id 1001 makes the listener rebuild the date and city choices as well as the list.
        app.addRequestQueue(1001, request, this);
    }

    private void ayncLoadNews2() {
        // With neither filter chosen, this falls back to the unfiltered load (id 1001), so
        // clearing both filters also refreshes the choices.
        if (null == chosenDate && null == chosenCity) {
            ayncLoadNews();
        } else {
            //Get请求
            String url;
            // Three cases: date only sends timer, city only sends to_city, and both send both
            // parameters.
            if (null == chosenCity) {
                // Each filtered variant asks only for page 1 with 50 rows. chosenDate is appended
                // without encoding, while to_city is encoded.
                url = AppConfig.URL_Prefix
                        + "zhuanxian2.do?"
                        + "&pindex=" + 1
                        + "&psize=" + 50
                        + "&p_subtype=" + URLEncoder.encode(StringUtils.notNull(orderType)) + "&from_city=" + URLEncoder.encode(StringUtils.notNull(city)) + "&timer=" + chosenDate;
            } else {
                if (null == chosenDate) {
                    url = AppConfig.URL_Prefix
                            + "zhuanxian2.do?"
                            + "&pindex=" + 1
                            + "&psize=" + 50
                            + "&p_subtype=" + URLEncoder.encode(StringUtils.notNull(orderType)) + "&from_city=" + URLEncoder.encode(StringUtils.notNull(city)) + "&to_city=" + URLEncoder.encode(StringUtils.notNull(chosenCity));
                } else {
                    url = AppConfig.URL_Prefix
                            + "zhuanxian2.do?"
                            + "&pindex=" + 1
                            + "&psize=" + 50
                            + "&p_subtype=" + URLEncoder.encode(StringUtils.notNull(orderType)) + "&from_city=" + URLEncoder.encode(StringUtils.notNull(city)) + "&timer=" + chosenDate + "&to_city=" + URLEncoder.encode(StringUtils.notNull(chosenCity));
                }
            }
            StringRequest request = new StringRequest(Request.Method.GET, url, listener);
            // Id 1002 only replaces the list and ends a pull. It leaves the filter choices as they
            // are.
            app.addRequestQueue(1002, request, this);
        }
    }

    /**
     * Builds a new list and popup on each call. Type 0 offers dates and updates chosenDate and
     * tv_date, and any other type offers cities and updates chosenCity and tv_city. The list
     * passed in is the field itself, yyyymmdd_str or to_city_str.
     */
    public void openPop(int type, List<String> list) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.activity_verification,
                null);
        View header = inflater.inflate(R.layout.text_cats,
                null);

        titleView = (TextView) header.findViewById(R.id.filter_textview);
        allView = (TextView) header.findViewById(R.id.filter_textview2);
        listView = (ListView) view.findViewById(R.id.listView1);
        view_cancel = view.findViewById(R.id.view_cancel);
        if (type == 0) {
            titleView.setText("选择日期");
            allView.setText("全部");
        } else {
            titleView.setText("选择城市");
            allView.setText("全部");
        }


        // The header row holding 全部 takes position 0 and shifts every entry down by one, which is
        // why the click handler reads list.get(position - 1).
        listView.addHeaderView(header);
        choiceAdapter = new
                VerificationAdapter(getActivity(), list);
        listView.setAdapter(choiceAdapter);
        choiceAdapter.resetData(list);
        view_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // For example, position 3 selects list.get(2), the third entry. Position 0 is the
                // header and clears this filter instead.
                if (position > 0) {
                    if (type == 0) {
                        chosenDate = list.get(position - 1);
                        tv_date.setText("日起筛选\n" + list.get(position - 1));
                        ayncLoadNews2();
                    } else {
                        chosenCity = list.get(position - 1);
                        tv_city.setText("城市选择\n" + list.get(position - 1));
                        ayncLoadNews2();
                    }
                } else {
                    if (type == 0) {
                        chosenDate = null;
                        tv_date.setText("日起筛选\n" + "全部");
                        ayncLoadNews2();
                    } else {
                        chosenCity = null;
                        tv_city.setText("城市选择\n" + "全部");
                        ayncLoadNews2();
                    }
                }

                popupWindow.dismiss();
            }
        });
        popWindow(view);
    }

    private void popWindow(View view) {

        // Each openPop call assigns a new window here, so popupWindow always points at the latest
        // popup.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        // A background drawable is set so that, together with outside touchable, a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setFocusable(true);
        // The anchor only supplies the window, so both filter buttons open the popup at the same
        // bottom position.
        popupWindow.showAtLocation(tv_city, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shared by both request ids. The what value passed back is the id given to addRequestQueue
     * and picks the branch.
     */
    private RequestListener<String> listener = new RequestListener<String>() {

        @Override
        protected void onSuccess(int what, String response) {
            switch (what) {
                case 1001: //更新最新的数据
                    orderRouteList = ParseUtils.parseRouteList(response);
                    // The same response is parsed a second time as a JSON object to read the
                    // comma-separated choice strings. For example, "a,b,c" gives three entries,
                    // and the lists are recreated each time so stale choices never remain.
                    JSONObject resultObj = (JSONObject) JSON.parse(response);
                    String dates = resultObj.getString("yyyymmdd_str");
                    String[] dateArray;
                    yyyymmdd_str = new ArrayList<String>();
                    if (null != dates) {
                        dateArray = dates.split(",");
                        for (int i = 0; i < dateArray.length; i++) {
                            yyyymmdd_str.add(dateArray[i]);
                        }
                    }
                    String toCities = resultObj.getString("to_city_str");
                    String[] toCityArray;
                    to_city_str = new ArrayList<String>();
                    if (null != toCities) {
                        toCityArray = toCities.split(",");
                        for (int i = 0; i < toCityArray.length; i++) {
                            to_city_str.add(toCityArray[i]);
                        }
                    }

                    adapter.resetData(orderRouteList);
                    pullRefreshTool.finishRefresh();
                    break;
                case 1002://筛选后的数据
                    // Only the list changes here. The date and city choices keep the values from
                    // the last 1001 load.
                    orderRouteList = ParseUtils.parseRouteList(response);
                    adapter.resetData(orderRouteList);
                    pullRefreshTool.cancelRefreshing();
                    break;
            }
        }

        @Override
        protected void onError(int what, int stateCode, String errorMsg) {
            // Any error, for either id, only ends the pull. The list and the choices stay as they
            // were, so the choices remain null if no 1001 load has succeeded.
            pullRefreshTool.finishRefresh();
        }
    };

    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // A user without a uid gets a toast and the login screen, and no route is opened.
        if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
            UIHelper.showToastShort(app, "请登录");
            UIHelper.startLoginActivity(getActivity());
        } else {
            Route route = (Route) adapterView.getItemAtPosition(position);
            // A null item, for example from a position with no Route, is ignored.
            if (route != null) {
                UIHelper.startRotuteActivity(getActivity(), route);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
                // Null here means no unfiltered load has succeeded yet, so there is nothing to
                // offer.
                if (null == yyyymmdd_str) {
                    UIHelper.showToastShort(getActivity(), "服务器错误");
                } else {
                    openPop(0, yyyymmdd_str);
                }
                break;
            case R.id.tv_city:
                if (null == to_city_str) {
                    UIHelper.showToastShort(getActivity(), "服务器错误");
                } else {
                    openPop(1, to_city_str);
                }
                break;
        }
    }
}
