/*
 * Handles a Baidu location fix by saving the located city (with the trailing 市 removed), the
 * latitude and the longitude to the location preferences. It then passes the address to onSuccess
 * and the trimmed city to onFail. It acts only while no located city is stored yet, so once one
 * fix has been saved, later callbacks do nothing.
 */
package com.ixmenia.common;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ixmenia.AppContext;

/**
 * 百度定位SDK数据返回 监听
 */
public abstract class BasicLocationListener implements BDLocationListener
{
    @Override
    public void onReceiveLocation(BDLocation location)
    {
        String city = SPUtil.get(Constants.USER_LOCATE_CITY, "").toString();
        if (TextUtils.isEmpty(city))
        {
            SharedPreferences sharedPreferences = AppContext.getInstance().getLocationPreference();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(Constants.USER_LOCATE_CITY, StringUtils.notNull(location.getCity()).replace("市", ""));
            // city is empty in this branch, so the current city is overwritten only when its
            // stored value is also empty.
            if (SPUtil.get(Constants.USER_CURRENT_CITY, "")
                    .equals(StringUtils.notNull(city).replace("市", "")))
            {
                editor.putString(Constants.USER_CURRENT_CITY,
                        StringUtils.notNull(location.getCity()).replace("市", ""));
            }
            editor.putFloat(Constants.USER_LAT, Float.valueOf(StringUtils.notNull(location.getLatitude())));
            editor.putFloat(Constants.USER_LNG, Float.valueOf(StringUtils.notNull(location.getLongitude())));
            editor.commit();
            onSuccess(location.getAddrStr());
            onFail(StringUtils.notNull(location.getCity()).replace("市", ""));
        }
    }

    public abstract void onSuccess(String addressDetail);

    public abstract void onFail(String city);
}
