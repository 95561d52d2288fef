/*
 * Runs the home screen inside a MainFragmentActivity: it loads an advertisement list, then a
 * picture carousel, and rotates both every six seconds, while header and button taps open other
 * screens or fetch data first. Every request goes through one RequestListener keyed by request
 * code: 1003 (advertisements) chains into 1001 (carousel and unread count), 1002 fetches
 * categories before opening a screen, and 1004 fetches a config entry to open a web page. A Timer
 * thread advances the shared currentItem and currentAdvertise indexes and posts to a Handler that
 * moves the pager and the title. A location lookup started with each view may offer to switch the
 * stored city, which reloads the advertisements and carousel.
 */
package com.ixmenia.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.api.yibu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixmenia.AppConfig;
import com.ixmenia.ParseUtils;
import com.ixmenia.UIHelper;
import com.ixmenia.activity.CityActivity;
import com.ixmenia.activity.MainFragmentActivity;
import com.ixmenia.activity.MyRedActivity;
import com.ixmenia.activity.WebActivitys;
import com.ixmenia.bean.Advertise;
import com.ixmenia.bean.Category;
import com.ixmenia.bean.LunBo;
import com.ixmenia.bean.Sysconfig;
import com.ixmenia.common.BasicLocationListener;
import com.ixmenia.common.LocationManager;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.StringUtils;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.common.volley.RequestListener;
import com.ixmenia.common.volley.StringRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * One eager instance is created with the class, and getInstance returns that same fragment on
     * every call.
     */
    private static HomeFragment instance = new HomeFragment();
    private TextView zx_car, ct_car, tv_red, zxzm_car, tv_advertise;
    private View daba_car;
    private ViewPager viewPager;
    public static HomeFragment getInstance() {
        return instance;
    }
    private List<Category> CategoryList = new ArrayList<>();
    /**
     * Carousel entries from the latest 1001 reply; positions match imgLists and dots, and page
     * taps read it at currentItem.
     */
    private List<LunBo> lists;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private EditText ETphone;
    private MainFragmentActivity activity;
    private ScheduledExecutorService scheduledExecutorService;
    TimerTask task;
    Timer timer;
    /**
     * Index of the carousel page the timer moves to next and a tap opens; it is written by the
     * timer task and by page selection, and the modulo keeps it below imgLists.size().
     */
    private int currentItem = 0;
    /**
     * Index into AdvertiseList of the title on show; each 1003 reply resets it to 0.
     */
    private int currentAdvertise = 0;
    private DisplayImageOptions options;
    /**
     * One ImageView per carousel entry; these views are the pager's pages and give the adapter its
     * count.
     */
    List<ImageView> imgLists;
    private LinearLayout ll_dian;
    /**
     * Page indicator images, one per page in layout order; the selected one shows a2 and the rest
     * a1.
     */
    private List<ImageView> dots;
    private LocationManager locationManager;
    private List<Advertise> AdvertiseList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a MainFragmentActivity host, whose header views initData, initListener
        // and the location callbacks all use; any other host throws ClassCastException here.
        activity = (MainFragmentActivity) getActivity();
        // Pictures are cached on disk and in memory, drawn with corners rounded by 10 pixels, and
        // decoded as RGB_565, two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        dots = new ArrayList<>();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_home, container, false);
        // Location starts before the views are looked up; its callbacks write only to the host's
        // leftTV and show dialogs.
        locationManager = new LocationManager(getActivity(),new LocationListener());
        locationManager.startLbs();
        initView();
        initData();
        initListener();
        // Only the advertisement request starts here; its reply requests the carousel, so
        // advertisements always come before pictures.
        initLunBo2();

        return contextView;
    }

    @Override
    protected void initView() {
        zx_car = (TextView) contextView.findViewById(R.id.zx_car);
        ct_car = (TextView) contextView.findViewById(R.id.ct_car);
        tv_red = (TextView) contextView.findViewById(R.id.tv_red);
        zxzm_car = (TextView) contextView.findViewById(R.id.zxzm_car);
        tv_advertise = (TextView) contextView.findViewById(R.id.tv_advertise);
        daba_car = contextView.findViewById(R.id.daba_car);
        viewPager = (ViewPager) contextView.findViewById(R.id.viewPager);
        ll_dian = (LinearLayout) contextView.findViewById(R.id.ll_dian);
    }

    @Override
    protected void initData() {
        // The action bar belongs to the host, so the title and the four header views are set again
        // each time this view is made.
        activity.actionbarTitle.setText("驿步巴士");
        activity.rightIV.setVisibility(View.VISIBLE);
        activity.leftParent.setVisibility(View.VISIBLE);
        activity.leftTV.setVisibility(View.VISIBLE);
        activity.rightParent.setVisibility(View.VISIBLE);


    }

    /**
     * 初始化轮播图
     */
    private void initLunBo() {
        // The stored "timer" value is written when the header's right button is tapped; until then
        // the current time, formatted on each call, is sent instead.
        String time = ""+SPUtil.get("timer",new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The formatted time holds one space between date and time, which becomes %20 so the URL
        // carries no raw space.
        time = time.replaceAll(" ","%20");

        String url = AppConfig.URL_Prefix + "lunbo.do?" +"&uid="+ TokenUtils.getUser().getUid()+"&timer="
                + time;
        StringRequest request = new StringRequest(Request.Method.GET,
                url, listener);
        // Code 1001 routes the reply to the carousel branch of listener.
        app.addRequestQueue(1001, request, this);
    }
    /**
     * 加载广告列表，完成后初始化轮播图
     */
    private void initLunBo2() {

        String url = AppConfig.URL_Prefix + "advertise.do";
        StringRequest request = new StringRequest(Request.Method.GET,
                url, listener);
        // The 1003 branch calls initLunBo, so the carousel is requested only after a successful
        // advertisement reply; on error only a toast appears.
        app.addRequestQueue(1003, request, this);
    }

    @Override
    protected void initListener() {
        // Header and page buttons all share onClick, which branches on the view id.
        activity.leftParent.setOnClickListener(this);
        activity.rightParent.setOnClickListener(this);
        zx_car.setOnClickListener(this);
        ct_car.setOnClickListener(this);
        tv_red.setOnClickListener(this);
        zxzm_car.setOnClickListener(this);
        daba_car.setOnClickListener(this);
        tv_advertise.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_parent:
                startActivity(new Intent(activity, CityActivity.class));
                break;
            case R.id.right_parent:
                // The time saved here is what initLunBo later sends as timer, and TV1, the badge
                // the 1001 reply fills from newmesscount, is hidden at once.
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");// 设置日期格式
                String time = df.format(new Date());// new Date()为获取当前系统时间
                SPUtil.put("timer",time);
                UIHelper.startMyInformationActivity(activity);
                activity.TV1.setVisibility(View.GONE);
                break;
            case R.id.zx_car:
                // The category screen opens only when the 1002 reply arrives, never on error.
                String url = AppConfig.URL_Prefix + "category.do?";
                StringRequest request = new StringRequest(Request.Method.GET,
                        url, listener);
                app.addRequestQueue(1002, request, this);
                break;
            case R.id.ct_car:
                // An empty uid counts as signed out: a toast and the login screen replace the
                // target screen.
                if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
                    UIHelper.showToastShort(app, "请登录");
                    UIHelper.startLoginActivity(activity);
                } else {
                    UIHelper.startCreateZxActivity(activity);
                }
                break;
            case R.id.tv_red:
                if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
                    UIHelper.showToastShort(app, "请登录");
                    UIHelper.startLoginActivity(activity);
                } else {
                    UIHelper.startMyRedActivity(activity);
                }
                break;
            case R.id.daba_car:
                if (TextUtils.isEmpty(TokenUtils.getUser().getUid())) {
                    UIHelper.showToastShort(app, "请登录");
                    UIHelper.startLoginActivity(activity);
                } else {
                    UIHelper.startMyWantCarActivity(activity);
                }

                break;
            case R.id.zxzm_car:
                // The config is read through request 1004; its reply opens the web page.
                initExplain();
                break;

            case R.id.tv_advertise:

                // currentAdvertise is the advertisement whose title the handler last showed (the first
                // once the list reloads). This view is only visible when AdvertiseList is non-empty.
                // An empty URL does nothing.
                if (!StringUtils.isEmpty(AdvertiseList.get(currentAdvertise).getUrl())){
                    // The advertisement's link and share fields go into a LunBo with a fixed
                    // title, passed under the "lunbo" extra as in the 1004 branch.
                    LunBo lunBo = new LunBo();
                    lunBo.setTitle("详情");
                    lunBo.setUrl(AdvertiseList.get(currentAdvertise).getUrl());
                    lunBo.setShare_url(AdvertiseList.get(currentAdvertise).getShare_url());
                    lunBo.setShare_image(AdvertiseList.get(currentAdvertise).getShare_image());
                    lunBo.setShare_title(AdvertiseList.get(currentAdvertise).getShare_title());
                    lunBo.setShare_memo(AdvertiseList.get(currentAdvertise).getShare_memo());


                    Intent intent = new Intent(getActivity(), WebActivitys.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("lunbo", lunBo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


                break;
            default:
                break;
        }

    }
    /**
     * An inner class, so the callbacks can reach locationManager, the host's header and
     * initLunBo2.
     */
    class LocationListener extends BasicLocationListener{
        @Override
        public void onSuccess(String city) {
            // An empty city keeps lookups running; the first non-empty one stops them.
            if (!TextUtils.isEmpty(city)){
                locationManager.stopLbs();
            }
        }

        @Override
        public void onFail(String city) {
            // The header shows the stored city first, so an empty city or a cancelled dialog
            // leaves that text in place.
            activity.leftTV.setText(SPUtil.get("WOXINGD_CURRENT_CITY","").toString()+"市");
            // The stored city is compared without the "市" suffix. A different city asks before
            // switching (a fix without a city asks nothing). Confirming stores it and reloads the
            // advertisements and carousel.
            if (SPUtil.get("WOXINGD_CURRENT_CITY", "").equals(StringUtils.notNull(city).replace("市",""))){
                activity.leftTV.setText(city+"市");
            }else if (!TextUtils.isEmpty(city)) {
                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("当前城市为"+city+"是否切换").setPositiveButton("确定", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.leftTV.setText(city+"市");
                                SPUtil.put("WOXINGD_CURRENT_CITY",city);
                                // Only advertisements are requested here; their reply then
                                // requests the carousel, which rebuilds pages and dots.
                                initLunBo2();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.leftTV.setText(SPUtil.get("WOXINGD_CURRENT_CITY","")+"市");
                    }
                }).show();
            }
        }
    }

    /**
     * One listener serves every request of this fragment; what is the code given to
     * addRequestQueue and picks the branch.
     */
    RequestListener<String> listener = new RequestListener<String>() {
        @Override
        protected void onSuccess(int what, String response) {
            switch (what) {
                case 1001:

                    // When the parsed list is null or empty, no pages or dots are built in this
                    // reply.
                    lists = ParseUtils.parseLunBo(response);
                    if (lists != null && lists.size() > 0) {

                        imgLists = new ArrayList<ImageView>();
                        // The old dots go with the old pictures, here where the new ones come in, so a turn
                        // before this reply still finds its dots.
                        ll_dian.removeAllViews();
                        dots.clear();
                        for (int i = 0; i < lists.size(); i++) {
                            // Each entry gets one page image and one dot at the same index.
                            ImageView image = new ImageView(activity);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup
                                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                    .MATCH_PARENT);
                            image.setLayoutParams(layoutParams);
                            imageLoader.displayImage(lists.get(i)
                                    .getImage(), image, options);
                            // The tap reads currentItem rather than the loop index, so it opens
                            // the page the pager shows; only entries of type 0 open a web page.
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (lists.size() != 0 && lists.get(currentItem).getType() == 0) {
                                        UIHelper.startWebLuoboActivity(activity, lists.get(currentItem));
                                    }
                                }
                            });
                            imgLists.add(image);

                            ImageView imageView = new ImageView(activity);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(10, 0, 10, 0);
                            imageView.setLayoutParams(params);
                            // The first dot starts as a2, matching page 0, which the pager is set
                            // to below.
                            if (i == 0) {
                                imageView.setImageResource(R.drawable.a2);
                            } else {
                                imageView.setImageResource(R.drawable.a1);
                            }
                            ll_dian.addView(imageView);
                            // Dots are appended to both the layout and the list, both cleared
                            // above, so a reload does not stack a second row.
                            dots.add(imageView);
                        }

                    }
                    // The same response is parsed again as a raw object for status and unread
                    // count; a count of 0 leaves the badge as it was.
                    JSONObject resultObj = (JSONObject) JSON.parse(response);
                    int status = resultObj.getInteger("status");
                    if (status == 0) {
                        int newmesscount = resultObj.getInteger("newmesscount");
                        if (newmesscount != 0) {
                            activity.TV1.setVisibility(View.VISIBLE);
                            activity.TV1.setText("" + newmesscount);
                        }

                    }
                    if (imgLists != null && imgLists.size() > 0) {
                        // The pictures start again on page 0 (not on a page the view kept from before), like
                        // the dots, and so does the page a tap opens.
                        currentItem = 0;
                        // A new adapter on each reply makes the pager take its count from the
                        // fresh imgLists.
                        viewPager.setAdapter(new MyAdapter());
                        viewPager.setCurrentItem(0, false);
                        // A new listener replaces the old one on each reply; its oldPosition
                        // starts at 0, matching the first dot.
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            private int oldPosition = 0;

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int
                                    positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // A hand swipe moves currentItem too, so the next timer tick
                                // carries on from the page the user chose.
                                currentItem = position;

                                // oldPosition is this listener's record of the lit dot; going from
                                // page 2 to page 0 sets dot 2 to a1 and dot 0 to a2.
                                dots.get(oldPosition).setImageResource(R.drawable.a1);
                                dots.get(position).setImageResource(R.drawable.a2);
                                oldPosition = position;
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        // A running timer is kept; its task reads imgLists and AdvertiseList on
                        // each tick, so it follows the new lists.
                        if (timer == null) {
                            task = new TimerTask() {
                                // Runs on the Timer's thread and only moves the indexes, leaving
                                // views to the handler. With 3 pictures currentItem goes 0, 1, 2,
                                // 0; with one it stays 0. A delay of 0 fires the first tick at
                                // once, so currentItem and currentAdvertise both move past index 0
                                // right after start.
                                @Override
                                public void run() {
                                    synchronized (viewPager) {
                                        currentItem = (currentItem + 1) % imgLists.size();
                                        if (AdvertiseList.size() > 0) {
                                            currentAdvertise = (currentAdvertise + 1) % AdvertiseList.size();
                                        }
                                        handler.obtainMessage().sendToTarget();
                                    }
                                }
                            };
                            timer = new Timer();
                            // A period of 6000 ms changes the picture and the advertisement title
                            // every six seconds.
                            timer.schedule(task, 0, 6000);
                        }
                    }
                    break;
                case 1002:
                    // The parsed list goes into the bundle as a Serializable under "CategoryList"
                    // for MyRedActivity.
                    CategoryList = ParseUtils.parseCategoryList(response);
                    Intent intent = new Intent(getActivity(), MyRedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CategoryList", (Serializable) CategoryList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 1003:
                    AdvertiseList = ParseUtils.parseAdvertiseList(response);
                    // The new list may be shorter: a tap on the title before the next turn opens its first.
                    currentAdvertise = 0;
                    // The title is hidden when the list is empty, so its tap, which reads
                    // AdvertiseList at currentAdvertise, is never reached with an empty list.
                    if (AdvertiseList.size()>0){
                        tv_advertise.setText(AdvertiseList.get(currentAdvertise).getTitle());
                        tv_advertise.setVisibility(View.VISIBLE);
                    }else {
                        tv_advertise.setVisibility(View.GONE);
                    }
                    // The carousel is requested whether or not any advertisements came back.
                    initLunBo();
                    break;
                case 1004:

                    // In the 1004 reply, "k22" inside "dics" holds a JSON string, parsed a second
                    // time into Sysconfig.
                    JSONObject resultObj1 = (JSONObject) JSON.parse(response);
                    Integer status1 = resultObj1.getInteger("status");
                    if (status1 == 0) {
                        JSONObject dics1 = resultObj1.getJSONObject("dics");
                        String k22 = dics1.getString("k22");
                        Sysconfig sysconfig = JSON.parseObject(k22, Sysconfig.class);
                        LunBo lunBo = new LunBo();
                        // cfg_memo becomes the page title; cfg_value is both the page link and the
                        // share link.
                        lunBo.setTitle(sysconfig.getCfg_memo());
                        lunBo.setUrl(sysconfig.getCfg_value());
                        lunBo.setShare_url(sysconfig.getCfg_value());
                        lunBo.setShare_image("http://img.coachhire.example/images/config/180.png");
                        // The share text carries the user's referral code as the code to redeem.
                        lunBo.setShare_title("超多包车需求、无上限推荐奖金、超快结算周期!用兑换码" + StringUtils.notNull(TokenUtils.getUser().getCode()) + "兑换奖金（最高￥200）");
                        lunBo.setShare_memo("超多包车需求、无上限推荐奖金、超快结算周期!");


                        Intent intent1 = new Intent(getActivity(), WebActivitys.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("lunbo", lunBo);
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                    }

                    break;
                default:
                    break;
            }

        }

        @Override
        protected void onError(int what, int code, String message) {

            // The request layer's code -3 gets the network toast and any other code the server
            // toast. No retry follows, and a chained request such as 1001 after 1003 is not sent.
            if (code == -3) {
                UIHelper.showToastShort(app, "网络不给力啊！");
            } else {
                UIHelper.showToastShort(app, "服务器异常!");
            }
        }
    };

    private void initExplain() {
        String url = AppConfig.URL_Prefix + "sysconfig.do?";
        StringRequest request = new StringRequest(Request.Method.GET,
                url, listener);
        app.addRequestQueue(1004, request, this);
    }

    /**
     * Built without a Looper argument, so messages run on the looper of the thread that created
     * this fragment; the timer posts here so views are changed off the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The pager moves to the page the timer chose; a wrap from the last page scrolls back
            // to page 0.
            viewPager.setCurrentItem(currentItem);
            // The guard protects the index into AdvertiseList; with an empty list the title stays
            // as it was, hidden.
            if (AdvertiseList.size() > 0) {
                tv_advertise.setText(AdvertiseList.get(currentAdvertise).getTitle());
            }

        }
    };

    @Override
    public void onResume() {
        // "CITY_BOOLE" set to "1" marks a pending city reload; it is reset to "0" first so the
        // reload runs once.
        if (SPUtil.get("CITY_BOOLE","").equals("1")){
            SPUtil.put("CITY_BOOLE","0");
            // The stored value (default "杭州") always gets "市" appended.
            activity.leftTV.setText(SPUtil.get("WOXINGD_CURRENT_CITY", "杭州") + "市");
            AdvertiseList.clear();
            tv_advertise.setVisibility(View.GONE);
            if (imgLists != null) {
                imgLists.clear();
            }
            if (lists != null) {
                lists.clear();
            }
            // The pager, dots, lists and advertisements are cleared before initLunBo2 so the new
            // responses rebuild them from empty.
            viewPager.setAdapter(null);
            ll_dian.removeAllViews();
            dots.clear();
            initLunBo2();
        }
        // onStop nulls the timer, so returning restarts rotation when pages exist. After the
        // reload branch has cleared imgLists this check fails, and the 1001 reply starts the timer
        // instead.
        if(timer == null){
            if (imgLists != null && imgLists.size() > 0) {
                // Same steps as the 1001 branch's task; the two indexes move in the other order,
                // which changes nothing since neither reads the other.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (viewPager) {
                            if (AdvertiseList.size() > 0) {
                                currentAdvertise = (currentAdvertise + 1) % AdvertiseList.size();
                            }
                            currentItem = (currentItem + 1) % imgLists.size();
                            handler.obtainMessage().sendToTarget();
                        }
                    }
                };
                timer = new Timer();
                timer.schedule(task, 0, 6000);
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so the field is nulled and a new Timer is
            // made later.
            timer.cancel();
            timer = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view starts its own location; it ends with the view, fix or not.
        locationManager.stopLbs();
    }

    /**
     * The pages are the ImageViews in imgLists themselves, each used as its own key object.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count matches lists and dots one to one, as the 1001 branch builds them.
            return imgLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity works because instantiateItem returns the page view itself.
            return view == obj;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No page state is saved and restoreState ignores its input; pages come back only from
            // the next 1001 reply.
            return null;
        }

        /**
         * Adds the stored page view to the pager; a view has one parent, so destroyItem must
         * remove it before the pager adds it again.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(imgLists.get(position));
            return imgLists.get(position);

        }

        /**
         * Removes exactly the view instantiateItem returned for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void startUpdate(View view) {

        }

        @Override
        public void finishUpdate(View view) {

        }


    }

}
