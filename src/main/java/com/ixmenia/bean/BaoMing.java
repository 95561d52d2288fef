/*
 * Sign-up result bean. When the type key is missing, type keeps Java's default of 0, which differs
 * from the success value 1.
 */
package com.ixmenia.bean;

import java.io.Serializable;

/**
 * 报名结果（baoming.do 的 result）.
 */
public class BaoMing implements Serializable{
	private static final long serialVersionUID = 3956957380441106266L;

	/** 1 报名成功 */
	private int type;
	/** 订单号 */
	private String oid;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
}
