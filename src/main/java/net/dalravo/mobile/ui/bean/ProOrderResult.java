/*
 * Holds a created order's reply. result and message have getters only, while the payment fields
 * also have setters, so a caller can fill or change them before paying.
 */
package net.dalravo.mobile.ui.bean;

/**
 * A created order to pay: result tells whether it was created (message says why not), the other
 * fields are what the payment needs.
 */
public class ProOrderResult {

	/**
	 * result is text, not a boolean, and this class does not define which values mean created.
	 */
	private String result;
	private String message;
	private int orderId;
	private String proName;
	/**
	 * cashPrice is text here, while SelfServiceResultItem keeps it as a double, so convert when
	 * moving between them.
	 */
	private String cashPrice;
	private String notifyURL;
	private String tranSendNo;
	private String partner;
	private String seller;
	/**
	 * method, like the other payment fields, is passed through as text without checks.
	 */
	private String method;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getCashPrice() {
		return cashPrice;
	}

	public void setCashPrice(String cashPrice) {
		this.cashPrice = cashPrice;
	}

	public String getNotifyURL() {
		return notifyURL;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	public String getTranSendNo() {
		return tranSendNo;
	}

	public void setTranSendNo(String tranSendNo) {
		this.tranSendNo = tranSendNo;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
