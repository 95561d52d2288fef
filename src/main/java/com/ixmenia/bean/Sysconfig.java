/*
 * Serializable configuration entry pairing a value with its description, both kept as plain
 * strings with no parsing or checks.
 */
package com.ixmenia.bean;

import java.io.Serializable;

public class Sysconfig implements Serializable{
	private static final long serialVersionUID = 8618912649905988519L;
	
	/** 配置值 */
	private String cfg_value;
	
	/** 配置说明 */
	private String cfg_memo;

	public String getCfg_value() {
		return cfg_value;
	}

	public void setCfg_value(String cfg_value) {
		this.cfg_value = cfg_value;
	}

	public String getCfg_memo() {
		return cfg_memo;
	}

	public void setCfg_memo(String cfg_memo) {
		this.cfg_memo = cfg_memo;
	}
}
