/*
 * Serializable top-level result: a from city, to city and date as text, a status with a failure
 * reason, and a list of CreateZx groups, each holding its own CreateZxGo entries.
 */
package com.ixmenia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateZxList implements Serializable{
	 /**
	 * 版本号
	 */
	private static final long serialVersionUID = 1L;
	
	/**出发城市*/
	 private String from_city_str;
	 /**日期*/
	 private String yyyymmdd_str;
	 /**目的城市*/
	 private String to_city_str;
	 
	 /**
	  * 成功状态
	  */
	 private	int status;
	 
	 /**
	  * 失败原因
	  */
	 private	String reason;
	 /**
	  * status reads 0 until setStatus is called.
	  */
	 public	int getStatus(){
	                  return this.status;
	}
	 public	void setStatus(int status){
	                  this.status=status;
	 }
	 
	 public	String getReason(){
	                  return this.reason;
	}
	 public	void setReason(String reason){
	                  this.reason=reason;
	}
	 public String getYyyymmdd_str() {
		return yyyymmdd_str;
	}

	public void setYyyymmdd_str(String yyyymmdd_str) {
		this.yyyymmdd_str = yyyymmdd_str;
	}

	public String getTo_city_str() {
		return to_city_str;
	}

	public void setTo_city_str(String to_city_str) {
		this.to_city_str = to_city_str;
	}

	public String getFrom_city_str() {
		return from_city_str;
	}

	public void setFrom_city_str(String from_city_str) {
		this.from_city_str = from_city_str;
	}


	 /**
	  * Starts as an empty ArrayList, so getLists returns null only after setLists(null). setLists
	  * keeps the list it is given, not a copy.
	  */
	 private List<CreateZx> lists = new ArrayList<CreateZx>();
		public List<CreateZx> getLists() {
			return lists;
		}

		public void setLists(List<CreateZx> lists) {
			this.lists = lists;
		}

}
