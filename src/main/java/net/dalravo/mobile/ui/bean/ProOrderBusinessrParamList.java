/*
 * Setter-only order line: a caller fills product id, name, price and quantity, and there are no
 * getters.
 */
package net.dalravo.mobile.ui.bean;

/** One line of an order to create: product, unit price and quantity. */
public class ProOrderBusinessrParamList {

	private int prodId;
	private String prodName;
	/**
	 * cashPrice is text, so the price keeps whatever form the caller wrote.
	 */
	private String cashPrice;
	private int prodQuantity;

	public void setProdId(int prodId) {
		this.prodId = prodId;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setCashPrice(String cashPrice) {
		this.cashPrice = cashPrice;
	}

	public void setProdQuantity(int prodQuantity) {
		this.prodQuantity = prodQuantity;
	}
}
