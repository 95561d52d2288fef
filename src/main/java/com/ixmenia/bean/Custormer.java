/*
 * Passenger bean sent between pages as an Intent extra, either alone to ModifyActivity or as a
 * list to ChoiceActivity, so it and all its fields must stay Serializable.
 */
package com.ixmenia.bean;

import java.io.Serializable;

/**
 * 常用乘客.
 */
public class Custormer implements Serializable{
	/**
	 * Keep this value fixed so that serialized passengers can still be read back after the class
	 * changes.
	 */
	private static final long serialVersionUID = 7674918311415852851L;

	/** 乘客id */
	private String pgid;
	/** 姓名 */
	private String name;
	/** 身份证号 */
	private String idcard;
	/** 手机号 */
	private String mobile;

	public String getPgid() {
		return pgid;
	}
	public void setPgid(String pgid) {
		this.pgid = pgid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
