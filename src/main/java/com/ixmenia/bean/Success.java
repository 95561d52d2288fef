/*
 * Serializable summary of a paid order: order id, route sites and amount, all as text. AliPay puts
 * an instance into the Intent under the key "success" when it opens ZfSuccessActivity.
 */
package com.ixmenia.bean;

import java.io.Serializable;

public class Success implements Serializable{
	private static final long serialVersionUID = -1793166115699383015L;
	/**
	 * 订单号
	 */
	private String oid;
	/**
	 * 路线
	 */
	private String sites;
	/**
	 * 金额
	 */
	private String money;
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getSites() {
		return sites;
	}
	public void setSites(String sites) {
		this.sites = sites;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
