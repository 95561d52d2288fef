/*
 * Wraps a Baidu LocationClient: the constructor creates it and configures it with the given
 * listener, startLbs starts it and asks for a fix, and stopLbs detaches the listener and stops it.
 * Every step swallows exceptions, so a failure leaves no trace and later calls may find the client
 * unset.
 */
package com.ixmenia.common;

import android.app.Activity;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位调用帮助类
 */
public class LocationManager
{
    private LocationClient mLocationClient;

    private Activity activity;

    private BDLocationListener locationListener;

    public LocationManager(Activity activity, BasicLocationListener locationListener)
    {
        this.activity = activity;
        this.locationListener = locationListener;
        initLocation();
    }

    /**
     * 初始化百度定位
     */
    public void initLocation()
    {
        try
        {
            mLocationClient = new LocationClient(activity);
            mLocationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(false);
            // Address type all gives fixes that carry the city and address fields
            // BasicLocationListener reads.
            option.setAddrType("all");
            option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
            // Fixes keep arriving periodically until stopLbs is called.
            option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
            option.setTimeOut(5000);
            mLocationClient.setLocOption(option);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * 开始定位服务
     */
    public void startLbs()
    {
        try
        {
            mLocationClient.start();
            if (mLocationClient != null && mLocationClient.isStarted())
                mLocationClient.requestLocation();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * 停止定位服务
     */
    public void stopLbs()
    {
        try
        {
            if (mLocationClient != null)
            {
                // The listener is unregistered before stopping, so it receives no further fixes.
                mLocationClient.unRegisterLocationListener(locationListener);
                mLocationClient.stop();
            }
        }
        catch (Exception e)
        {

        }
    }
}
