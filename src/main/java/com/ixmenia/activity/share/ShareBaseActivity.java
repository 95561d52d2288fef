/*
 * Base activity that keeps share content in public fields and sends it to WeChat friends, WeChat
 * Moments, QQ or SMS through ShareSDK. Results are reported as toasts through InfoMessager.
 * onCreate initialises the SDK and creates the shared map that every share method fills and
 * registers as platform info, so subclasses must call super.onCreate before sharing. Each share
 * method builds that platform's ShareParams from the fields, sets this activity as the callback
 * listener and calls share. Exceptions are printed and swallowed, so a share that fails to start
 * shows no toast.
 */
package com.ixmenia.activity.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixmenia.AppContext;

import java.util.HashMap;

/**分享页面基类
 */
public class ShareBaseActivity extends Activity implements PlatformActionListener{

    protected AppContext app = AppContext.getInstance();
    
    public String shareTitle = "";
    public String shareText = "";
    public String shareImage;
    public String shareUrl;
    public String shareAid;

    public static final String KEY_TITLE = "shareTitle";
    public static final String KEY_TEXT = "shareText";
    public static final String KEY_IMAGE = "shareImage";
    public static final String KEY_URL = "shareUrl";
    public static final String KEY_AID = "shareAid";

    /**
     * One map is reused by all share methods, so keys stay across calls. For example, after a
     * Moments share, BypassApproval=false is still present when the QQ info is set.
     */
    public HashMap<String, Object> map;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动页面后初始化SDK
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

        map = new HashMap<String, Object>();
    }

    /**
     * Copies the KEY_ extras into the fields and requires the intent to carry extras. Keys that
     * are absent give null values.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        shareTitle = extras.getString(KEY_TITLE);
        shareText = extras.getString(KEY_TEXT);
        shareImage = extras.getString(KEY_IMAGE);
        TextUtils.isEmpty(shareImage);
        shareUrl = extras.getString(KEY_URL);
        shareAid = extras.getString(KEY_AID);
    }



    /**
     * 分享 微信朋友圈
     */
    protected void share_CircleFriend() {
        try {
            map.put("Enable", true);
            map.put("BypassApproval", false);
            ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map);

            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            // For Moments, the title gets shareText and the text gets shareTitle, the reverse of
            // share_WxFriend.
            sp.setTitle(shareText);
            sp.setText(shareTitle);
            sp.setImageUrl(shareImage);
            sp.setUrl(shareUrl);
            Platform circle = ShareSDK.getPlatform(this, WechatMoments.NAME);
            circle.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            circle.share(sp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 分享 微信朋友
     */
    protected void share_WxFriend() {
        try {
            map.put("Enable", true);
            ShareSDK.setPlatformDevInfo(Wechat.NAME, map);

            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareTitle);
            sp.setText(shareText);
            sp.setImageUrl(shareImage);
            sp.setUrl(shareUrl);
            Platform wxFriend = ShareSDK.getPlatform(this, Wechat.NAME);
            wxFriend.setPlatformActionListener(this); // 设置分享事件回调
            wxFriend.share(sp);// 分享微信图文消息
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 分享 QQ好友
     */
    protected void share_QQFriend() {
        try {
            map.put("Enable", true);
            map.put("ShareByAppClient", true);
            ShareSDK.setPlatformDevInfo(QQ.NAME, map);
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareTitle);
            // QQ receives the link through setTitleUrl rather than setUrl.
            sp.setTitleUrl(shareUrl);
            sp.setText(shareText);
            sp.setImageUrl(shareImage);
            Platform friend = ShareSDK.getPlatform(this, QQ.NAME);
            friend.setPlatformActionListener(this); // 设置分享事件回调
            friend.share(sp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 短信分享
     */
    protected void share_ShortMessage() {
        try {
            // The SMS platform gets whatever entries earlier share calls left in the map; on a
            // first use the map is empty.
            ShareSDK.setPlatformDevInfo(ShortMessage.NAME, map);

            ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
            sp.setAddress("");
            // The message body is the text immediately followed by the URL, with no separator
            // between them.
            sp.setText(shareText + shareUrl);
            Platform shortMessage = ShareSDK.getPlatform(this,
                    ShortMessage.NAME);
            shortMessage.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            shortMessage.share(sp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * These callbacks may arrive off the main thread; InfoMessager posts the toast to the main
     * looper, so showing it here is fine either way.
     */
    @Override public void onCancel(Platform platform, int i) {
        InfoMessager.showMessage(this, "分享已取消");
    }

    @Override public void onComplete(Platform platform, int i,
                                     HashMap<String, Object> hashMap) {
        InfoMessager.showMessage(this, "分享成功");
    }

    @Override public void onError(Platform platform, int i, Throwable throwable) {
        // The error itself is not shown; the user sees only the generic failure message.
        InfoMessager.showMessage(this, "分享失败");
    }

}
