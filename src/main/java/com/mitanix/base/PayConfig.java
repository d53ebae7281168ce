package com.mitanix.base;

/**
 * One pay point: its id and its price in yuan as text, such as "0.1" or "29".
 */
public class PayConfig {
	public String pointid;
	/**
	 * Yuan as text; callers get "0.1" and "29" forms alike, unparsed.
	 */
	public String money;

	public PayConfig(String pointid, String money) {
		this.pointid = pointid;
		this.money = money;
	}
}
