/*
 * Charter vehicle type that ParseUtils.parseCityType reads from the lists array. capacity is an
 * int, so a missing value reads as 0 seats rather than null.
 */
package com.ixmenia.bean;

import java.io.Serializable;

/**
 * 包车车型.
 */
public class CityType implements Serializable{
	private static final long serialVersionUID = 2080241222855773941L;

	/** 名称 */
	private String name;
	/** 图片 */
	private String image;
	/** 座位数 */
	private int capacity;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getCapacity() {
		return capacity;
	}
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
}
