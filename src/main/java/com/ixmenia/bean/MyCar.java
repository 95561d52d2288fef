/*
 * Serializable record of one booked trip. It holds outbound and return times as Dates; driver name
 * and phone, vehicle type, sites, user price, order id, status and content are all text. Each Date
 * field has a formatted getter for display alongside its raw getter.
 */
package com.ixmenia.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCar implements Serializable{

	private static final long serialVersionUID = -197388352408118591L;
	/** 去程 */
	private Date timer;
	/** 驾驶员姓名 */
	private String driver_name;
	/** 驾驶员电话 */
	private String driver_phone;
	/** 车型 */
	private String chetype;
	/** 返程 */
	private Date back_timer;
	  /**
	   * Gives back_timer as "MM-dd HH:mm" text in the default time zone, or an empty string when
	   * back_timer is null.
	   */
	  public String getBack_timer2() {
		 SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		  return back_timer==null?"":formatter.format(back_timer);
	}
	public Date getBack_timer() {
		return back_timer;
	}
	public void setBack_timer(Date back_timer) {
		this.back_timer = back_timer;
	}
	public String getChetype() {
		return chetype;
	}
	public void setChetype(String chetype) {
		this.chetype = chetype;
	}
	public String getDriver_phone() {
		return driver_phone;
	}
	public void setDriver_phone(String driver_phone) {
		this.driver_phone = driver_phone;
	}
	public String getDriver_name() {
		return driver_name;
	}
	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}
	public Date getTimer() {
		return timer;
	}
	public void setTimer(Date timer) {
		this.timer = timer;
	}
	  /**
	   * Same pattern and null rule as getBack_timer2, for the outbound timer.
	   */
	  public String getTimer2() {
		 SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		  return this.timer==null?"":formatter.format(this.timer);
	}
	/**
	 * Unlike the int status in the list beans, status here is held as a String.
	 */
	private 	String status;
	public	String getStatus(){
	                  return this.status;
	}
	public	void setStatus(String status){
	                  this.status=status;
	}
	
	/** 内容*/
	private String content;
	 public	String getContent(){
	                  return this.content;
	}
	 public	void setContent(String content){
	                  this.content=content;
	}
  
	 /**crt_time*/
	 private	String crt_time;
	 /**
	  * crt_time stays as the received text and is not parsed, unlike the two Date fields.
	  */
	 public	String getCrt_time(){
	                  return this.crt_time;
	}
	 public	void setCrt_time(String crt_time){
	                  this.crt_time=crt_time;
	}
	 private	String from_site;
	 public	String getFrom_site(){
	                  return this.from_site;
	}
	 public	void setFrom_site(String from_site){
	                  this.from_site=from_site;
	}
	 
	 /**oid*/
	 private	String oid;
	 public	String getOid(){
	                  return this.oid;
	}
	 public	void setOid(String oid){
	                  this.oid=oid;
	}
	 private	String to_site;
	 public	String getTo_site(){
	                  return this.to_site;
	}
	 public	void setTo_site(String to_site){
	                  this.to_site=to_site;
	}
	/**用户价格*/
	 private	String user_price;
	 /**
	  * Held as text, so any arithmetic on it needs parsing by the caller.
	  */
	 public	String getUser_price(){
	                  return this.user_price;
	}
	 public	void setUser_price(String user_price){
	                  this.user_price=user_price;
	}
	
	 
}
