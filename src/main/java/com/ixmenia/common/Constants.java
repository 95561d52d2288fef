/*
 * Holds the API base URL and the keys for location, city and refund values kept in shared
 * preferences.
 */
package com.ixmenia.common;

/**
 * 常量表 用于存放API接口地址
 */
public class Constants
{
    /**
     * Resolved once at class load; setting the system property api.root replaces the built-in
     * default.
     */
    public final static String API_ROOT = System.getProperty("api.root", "http://203.0.113.40:8002/api/");

    public final static String USER_CURRENT_CITY = "WOXINGD_CURRENT_CITY"; // 用户当前城市

    public final static String USER_CURRENT_CITY2 = "WOXINGD_CURRENT_CITY2"; // 用户当前城市

    public final static String USER_LAT = "WOXINGD_LAT"; // 用户当前纬度

    public final static String USER_LNG = "WOXINGD_LNG"; // 用户当前经度

    public final static String USER_LOCATE_CITY = "USER_LOCATE_CITY"; // 用户定位城市

    public final static String USER_REFUND = "USER_REFUND"; // 用户退款

    public final static String CITY_BOOLE = "CITY_BOOLE"; // 城市布尔值
}
