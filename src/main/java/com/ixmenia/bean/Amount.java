/*
 * Settlement totals that ParseUtils.parseAmount merges in place. Only fields whose exact name
 * appears as a key in the reply's result are overwritten, so a renamed field would silently stop
 * being updated.
 */
package com.ixmenia.bean;

import java.io.Serializable;

/**
 * 结算金额（amount.do）.
 */
public class Amount implements Serializable{
	private static final long serialVersionUID = 892723338049442008L;

	/** 原价合计 */
	private String total;
	/** 红包抵扣 */
	private String bonus;
	/** 所用红包id */
	private String ids;
	/** 所用红包金额 */
	private String prices;

	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getBonus() {
		return bonus;
	}
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public String getPrices() {
		return prices;
	}
	public void setPrices(String prices) {
		this.prices = prices;
	}
}
