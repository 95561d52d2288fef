/*
 * Serializable value bean for one home-page ad, with its link and share fields.
 * ParseUtils.parseAdvertiseList fills it from the lists array by matching JSON keys to these field
 * names.
 */
package com.ixmenia.bean;

import java.io.Serializable;

/**
 * 首页滚动广告.
 */
public class Advertise implements Serializable{
	/**
	 * Changing this value makes copies saved through AppContext.saveObject unreadable; readObject
	 * then deletes them and returns null.
	 */
	private static final long serialVersionUID = 545363681616962640L;

	/** 标题 */
	private String title;
	/** 链接 */
	private String url;
	/** 分享链接 */
	private String share_url;
	/** 分享图片 */
	private String share_image;
	/** 分享标题 */
	private String share_title;
	/** 分享说明 */
	private String share_memo;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getShare_image() {
		return share_image;
	}
	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public String getShare_memo() {
		return share_memo;
	}
	public void setShare_memo(String share_memo) {
		this.share_memo = share_memo;
	}
}
