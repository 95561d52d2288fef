/*
 * Serializable record for one listed trip: cities and sites, price and original price, group and
 * creator details, and two Date fields, timer and rtimer. Each date is exposed both raw and as
 * short text. Values come in only through setters, and the class does no checks or conversion
 * apart from date formatting.
 */
package com.ixmenia.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateZxGo  implements Serializable{
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = 1L;

	private Date rtimer;
	  /**
	   * Returns the stored Date itself, so changing that object changes this record's value.
	   */
	  public Date getRtimer() {
		return rtimer;
	}
	/**
	 * Formats rtimer as month-day hour:minute in the default time zone, with no year. For example,
	 * 14:07 on day 5 of month 3 gives "03-05 14:07". A null rtimer gives an empty string instead
	 * of an exception.
	 */
	public String getRtimer2() {
		 // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
		 // thread-safe, is shared.
		 SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		  return rtimer==null?"":formatter.format(rtimer);
	}
	public String getZhekou() {
		return zhekou;
	}
	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}
	public void setRtimer(Date rtimer) {
		this.rtimer = rtimer;
	}
	/**
	  * 原价
	  */
	 private	String ori_price;
	 public	String getOri_price(){
	                  return this.ori_price;
	}
	 public	void setOri_price(String ori_price){
	                  this.ori_price=ori_price;
	}
	 
	 public int getIfbaoming() {
		return ifbaoming;
	}
	public void setIfbaoming(int ifbaoming) {
		this.ifbaoming = ifbaoming;
	}
	public int getCanbuy() {
		return canbuy;
	}
	public void setCanbuy(int canbuy) {
		this.canbuy = canbuy;
	}
	 private	String zhekou;
	/** 已经成团 **/
	 private int num;
	 /**
	  * ifback, ifbaoming and canbuy are int flags that read 0 until set. zhekou, price and
	  * ori_price are kept as text, not numbers.
	  */
	 private  int ifback;
	 /**groupid 内容：组id*/
	  private String groupid;
	  private String title;
	  /** ifbaoming: 内容：是否报名 */
	  private int ifbaoming;
	  /** canbuy  内容：是否可以购买*/
	  private int canbuy;
	  private Date timer;
	  private String tuan;
	  
	  public int getNum() {
			return num;
		}
		/**
		 * Same pattern and null rule as getRtimer2, applied to timer.
		 */
		public String getTimer2() {
			 SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
			  return this.timer==null?"":formatter.format(this.timer);
		}
	  public void setNum(int num) {
		  
			this.num = num;
		}
	  public String getTuan() {
			return tuan;
		}
		public void setTuan(String tuan) {
			this.tuan = tuan;
		}
	  public int getIfback() {
		return ifback;
	}
	public void setIfback(int ifback) {
		this.ifback = ifback;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTo_site() {
		return to_site;
	}
	public void setTo_site(String to_site) {
		this.to_site = to_site;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * pid is an int and reads 0 when never set.
	 */
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public Date getTimer() {
		return timer;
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
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	/**
	  * 去程时间
	  */
	 private	String yyyymmdd;
	 public	String getYyyymmdd(){
	                  return this.yyyymmdd;
	}
	 public	void setYyyymmdd(String yyyymmdd){
	                  this.yyyymmdd=yyyymmdd;
	}
	 
	 /**
	  * 出发城市
	  */
	 private	String from_city;
	 public	String getFrom_city(){
	                  return this.from_city;
	}
	 public	void setFrom_city(String from_city){
	                  this.from_city=from_city;
	}
	 private	String from_site;
	 public	String getFrom_site(){
	                  return this.from_site;
	}
	 public	void setFrom_site(String from_site){
	                  this.from_site=from_site;
	}
	 /** 创建者昵称*/
	  private String nickname;
	  /** 线路id*/
	  private int pid;
	  /** 到达 */
	  private String to_site;
	  /** 价钱*/
	  private String price;
	  /** 目的城市 */
	  private String to_city;
	  private int score;
	  /** 小头像*/
	  private String headimg;
	 public String getNickname() {
		  return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	  
	 public	String getGroupid(){
         return this.groupid;
}
		 public	void setGroupid(String groupid){
             this.groupid=groupid;
}
}
