/*
 * Holds a shop product; it is Serializable so it can travel in an Intent, and it is read-only.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/** A product of the shop, handed from the list to the order screen. */
public class SelfServiceResultItem implements Serializable {

	private int proId;
	private String prodName;
	/**
	 * cashPrice is a double here but text in ProOrderBusinessrParamList, so it needs converting
	 * when an order line is built.
	 */
	private double cashPrice;
	private String origPicture;
	private String prodIntr;
	private String warmPrompt;

	public int getProId() {
		return proId;
	}

	public String getProdName() {
		return prodName;
	}

	public double getCashPrice() {
		return cashPrice;
	}

	public String getOrigPicture() {
		return origPicture;
	}

	public String getProdIntr() {
		return prodIntr;
	}

	public String getWarmPrompt() {
		return warmPrompt;
	}
}
