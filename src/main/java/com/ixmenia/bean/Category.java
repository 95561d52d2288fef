/*
 * Serializable pair of strings, logo and val, with plain getters and setters and a fixed
 * serialVersionUID.
 */
package com.ixmenia.bean;

import java.io.Serializable;

public class Category implements Serializable{
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = -5068728288974695830L;
	 /**名称*/
	private String logo;
	 /**值*/
	private String val;
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
}
