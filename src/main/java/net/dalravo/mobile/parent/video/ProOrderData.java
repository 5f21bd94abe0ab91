/*
 * Holds one product order entry: provider and product names, product id and number, cash price,
 * picture, introduction, user type, preview URL, quantity, status and ifBBC. There are three
 * constructors. The eight-argument one leaves previewUrl and status null and numberForBuy and
 * ifBBC at 0. The no-argument one leaves every field empty, to be filled through the setters.
 * Because it implements Serializable and every field is a String, boxed number or int, instances
 * can go through Java serialization.
 */
package net.dalravo.mobile.parent.video;

import java.io.Serializable;

public class ProOrderData implements Serializable{
	
	private String provName;
	/**
	 * proId and cashPrice are boxed, so they may be null, unlike the primitive int fields.
	 */
	private Integer proId;
	private String prodName;
	private Double cashPrice;
	private String origPicture;
	private String prodIntr;
	private String prodNum;
	private String userType;
	private String previewUrl;
	/**
	 * As a primitive, this is 0 whenever the eight-argument or no-argument constructor is used.
	 */
	private int numberForBuy;
	private String status;
	private int ifBBC;
	
	/**
	 * Sets all twelve fields, which makes it the only constructor that fills previewUrl,
	 * numberForBuy, status and ifBBC.
	 */
	public ProOrderData(String provName, Integer proId,
			String prodName, Double cashPrice, String origPicture,
			String prodIntr, String prodNum, String userType,String previewUrl, int numberForBuy,String status,int ifBBC) {
		super();
		this.provName = provName;
		this.proId = proId;
		this.prodName = prodName;
		this.cashPrice = cashPrice;
		this.origPicture = origPicture;
		this.prodIntr = prodIntr;
		this.prodNum = prodNum;
		this.userType = userType;
		this.previewUrl = previewUrl;
		this.numberForBuy = numberForBuy;
		this.status=status;
		this.ifBBC=ifBBC;
	}
	
	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public int getNumberForBuy() {
		return numberForBuy;
	}

	public void setNumberForBuy(int numberForBuy) {
		this.numberForBuy = numberForBuy;
	}
	

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	
	public int getIfBBC() {
		return ifBBC;
	}

	public void setIfBBC(int ifBBC) {
		this.ifBBC = ifBBC;
	}

	/**
	 * Leaves object fields null and int fields 0 until the setters are called.
	 */
	public ProOrderData() {
		super();
	}


	
	/**
	 * Fills only the first eight fields; previewUrl and status stay null and both int fields stay
	 * 0.
	 */
	public ProOrderData(String provName, Integer proId,
			String prodName, Double cashPrice, String origPicture,
			String prodIntr, String prodNum, String userType) {
		super();
		this.provName = provName;
		this.proId = proId;
		this.prodName = prodName;
		this.cashPrice = cashPrice;
		this.origPicture = origPicture;
		this.prodIntr = prodIntr;
		this.prodNum = prodNum;
		this.userType = userType;
	}
	public String getProvName() {
		return provName;
	}
	public void setProvName(String provName) {
		this.provName = provName;
	}
	public Integer getProId() {
		return proId;
	}
	public void setProId(Integer proId) {
		this.proId = proId;
	}
	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public Double getCashPrice() {
		return cashPrice;
	}
	public void setCashPrice(Double cashPrice) {
		this.cashPrice = cashPrice;
	}
	public String getOrigPicture() {
		return origPicture;
	}
	public void setOrigPicture(String origPicture) {
		this.origPicture = origPicture;
	}
	public String getProdIntr() {
		return prodIntr;
	}
	public void setProdIntr(String prodIntr) {
		this.prodIntr = prodIntr;
	}
	public String getProdNum() {
		return prodNum;
	}
	public void setProdNum(String prodNum) {
		this.prodNum = prodNum;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	
}
