/*
 * Serializable message entry with a title, content, type, and creation and update times, all as
 * strings, plus an int id.
 */
package com.ixmenia.bean;

import java.io.Serializable;

public class Information implements Serializable{
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = -2162414436208563951L;
	
	/** 内容*/
	private String content;
	
	/** 修改时间 */
	private String upd_time;
	
	/** 标题*/
	private String title;

	/** 发布时间*/
	private String crt_time;
	
	/** 消息类型*/
	private String mtype;
	
	/**
	 * id reads 0 until set.
	 */
	private int id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * upd_time and crt_time are plain strings; nothing here parses or formats them, so they keep
	 * whatever form the setter was given.
	 */
	public String getUpd_time() {
		return upd_time;
	}

	public void setUpd_time(String upd_time) {
		this.upd_time = upd_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCrt_time() {
		return crt_time;
	}

	public void setCrt_time(String crt_time) {
		this.crt_time = crt_time;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
