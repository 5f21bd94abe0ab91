/*
 * Serializable order record with ids, garden, remark, product details, prices, quantity, receipt
 * and order status, and a transport number. Each field has one getter and setter and no other
 * logic. Prices and dates are strings, while ids, quantity and status codes are ints. Unlike the
 * other beans, the field names are lower camel case.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class OrderKListItem implements Serializable {
	private int orderId;
	private int gardenId;
	private String gardenName;
	private int personId;
	private int deliCategory;
	private String remark;
	/**
	 * The unit price is a string, unlike SelfServiceResultItem's numeric getCashPrice, which
	 * SureOrderActivity multiplies; any arithmetic here needs a parse first.
	 */
	private String cashPrice;// 	单价
	private String createDate;
	private String notifyURL;
	/**
	 * orderPrice and prodPrice are also strings, and nothing in this class derives either one from
	 * cashPrice times prodQuantity.
	 */
	private String orderPrice;
	private String origPicture; //图片的路径
	private String partner;
	private String prodIntr;
	/**
	 * The field is prodname with a lowercase n, so its accessors are getProdname and setProdname,
	 * not getProdName.
	 */
	private String prodname;
	private String prodPrice;
	/**
	 * The quantity is an int and stays 0 until it is set.
	 */
	private int prodQuantity;//商品的数量
	/**
	 * receStatus and status are separate int codes, and this class defines no values for either.
	 */
	private int receStatus;//收货状态
	private String seller;
	private int status;
	/**
	 * The transport number is kept as a string, so leading zeros or letters survive.
	 */
	private String tranSendNo;
	/**
	 * The accessors follow a different order than the field declarations; neither serialization
	 * nor callers depend on that order.
	 */
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public int getDeliCategory() {
		return deliCategory;
	}
	public void setDeliCategory(int deliCategory) {
		this.deliCategory = deliCategory;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getGardenId() {
		return gardenId;
	}
	public void setGardenId(int gardenId) {
		this.gardenId = gardenId;
	}
	public String getGardenName() {
		return gardenName;
	}
	public void setGardenName(String gardenName) {
		this.gardenName = gardenName;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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
	
	public String getOrigPicture() {
		return origPicture;
	}
	public void setOrigPicture(String origPicture) {
		this.origPicture = origPicture;
	}
	public String getPartner() {
		return partner;
	}
	public void setPartner(String partner) {
		this.partner = partner;
	}
	public String getProdIntr() {
		return prodIntr;
	}
	public void setProdIntr(String prodIntr) {
		this.prodIntr = prodIntr;
	}
	public String getProdname() {
		return prodname;
	}
	public void setProdname(String prodname) {
		this.prodname = prodname;
	}
	public String getProdPrice() {
		return prodPrice;
	}
	public void setProdPrice(String prodPrice) {
		this.prodPrice = prodPrice;
	}
	public int getProdQuantity() {
		return prodQuantity;
	}
	public void setProdQuantity(int prodQuantity) {
		this.prodQuantity = prodQuantity;
	}

	public int getReceStatus() {
		return receStatus;
	}
	public void setReceStatus(int receStatus) {
		this.receStatus = receStatus;
	}

	public String getSeller() {
		return seller;
	}
	public void setSeller(String seller) {
		this.seller = seller;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTranSendNo() {
		return tranSendNo;
	}
	public void setTranSendNo(String tranSendNo) {
		this.tranSendNo = tranSendNo;
	}
	

		
	

}
