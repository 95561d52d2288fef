/*
 * Serializable route entry with cities, sites, types, price, capacity and a departure Date. The
 * Date has no raw getter; four getters render it in different patterns. Every one of them formats
 * timer directly, so timer must be set before any of them is called.
 */
package com.ixmenia.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Route implements Serializable {

	/**
	 * 版本号
	 */
	private static final long serialVersionUID = 4899061543368423056L;
	/** 类型*/
	private String p_type;

	/** 开始城市 */
	private String from_city;

	/** 价钱*/
	private Double price;
	/** 站点*/
	private String sites;
	
	/** 子类型*/
	private String p_subtype;
	
	/** 目的城市 */
	private String to_city;
	public int getCapacity() {
		return capacity;
	}
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	private Date timer;
	/** 限制人数*/
	private int capacity;
	
	
	public String getOri_price() {
		return ori_price;
	}
	public void setOri_price(String ori_price) {
		this.ori_price = ori_price;
	}
	/** 原价*/
	private String ori_price;
	  /**
	   * price is a boxed Double and is null until set, while capacity reads 0.
	   */
	  public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	  private int pid;
	  public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	  public String getSites() {
		return sites;
	}
	public void setSites(String sites) {
		this.sites = sites;
	}
	/**
	 * Time of day only, for example "14:07".
	 */
	public String getTimer() {
		SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");
		return formatter.format(timer);
	}
	  public String getTimer3() {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
		return formatter.format(timer);
	}
	/**
	 * Formats both the current time and timer as year-month-day and compares the two strings. The
	 * today label is appended after two spaces exactly when both fall on the same calendar day in
	 * the default time zone.
	 */
	public String getTimer2() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
		String now = formatter.format(date);
		String time = formatter.format(timer);
		if(now.equals(time)){
			time += "  今天";
		}
		return  time;
	}
	
	public String getTimer4() {
		SimpleDateFormat formatter = new SimpleDateFormat ("MM-dd HH:mm");
		return formatter.format(timer);
	}
	public void setTimer(Date timer) {
		this.timer = timer;
	}
	public String getTo_city() {
		return to_city;
	}
	public void setTo_city(String to_city) {
		this.to_city = to_city;
	}
	public String getP_type() {
		return p_type;
	}
	public void setP_type(String p_type) {
		this.p_type = p_type;
	}
	public String getFrom_city() {
		return from_city;
	}
	public void setFrom_city(String from_city) {
		this.from_city = from_city;
	}
	public String getP_subtype() {
		return p_subtype;
	}
	public void setP_subtype(String p_subtype) {
		this.p_subtype = p_subtype;
	}
}
