/*
 * Serializable city with a display name and a pinyin name, read and written through getName and
 * getPinYinName.
 */
package com.ixmenia.bean;

import java.io.Serializable;

public class City implements Serializable{
	private static final long serialVersionUID = -697754996707175430L;
	/** 城市名称 */
	private String cityName;
	/** 城市拼音 */
	private String cityPinYinName;

	/**
	 * Leaves the pinyin name null; use the two-argument constructor when it is needed.
	 */
	public City(String name) {
		cityName = name;
	}
	public City(String name,String pinYinName) {
		cityName = name;
		cityPinYinName = pinYinName;
	}

	public String getName() {
		return cityName;
	}

	public void setName(String name) {
		this.cityName = name;
	}

	public String getPinYinName() {
		return cityPinYinName;
	}

	public void setPinYinName(String pinYinName) {
		this.cityPinYinName = pinYinName;
	}
}
