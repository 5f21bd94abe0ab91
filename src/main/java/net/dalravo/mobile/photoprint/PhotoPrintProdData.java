/*
 * Serializable model for a product-info response in three levels. The outer wrapper holds one info
 * object with result, message, method and paging counts, and that object holds one product detail
 * record. The nested classes are inner rather than static: each info object needs an enclosing
 * PhotoPrintProdData, and each detail needs an enclosing info object. Serializing an inner object
 * therefore also writes its enclosing one. Every member is a plain field with a getter and setter
 * that do no validation.
 */
package net.dalravo.mobile.photoprint;

import java.io.Serializable;

public class PhotoPrintProdData implements Serializable {
	/**
	 * A fixed serial version id keeps previously serialized instances readable after compatible
	 * changes to the class. The nested classes declare their own ids for the same reason.
	 */
	private static final long serialVersionUID = 7311928545103278387L;
	private PhotoPrintProdDataInfo data ;

	public PhotoPrintProdDataInfo getData() {
		return data;
	}

	public void setData(PhotoPrintProdDataInfo data) {
		this.data = data;
	}

	public class PhotoPrintProdDataInfo implements Serializable {

		private static final long serialVersionUID = -4158979624831886074L;

		private String result ;
		private String message;
		private String method ;
		/**
		 * total and rows are stored exactly as given. Nothing here relates them to productinfo,
		 * which holds a single product record.
		 */
		private int total;
		private int rows;
		private PhotoPrintProdDataDetail productinfo;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getRows() {
			return rows;
		}

		public void setRows(int rows) {
			this.rows = rows;
		}

		public PhotoPrintProdDataDetail getProductinfo() {
			return productinfo;
		}

		public void setProductinfo(PhotoPrintProdDataDetail productinfo) {
			this.productinfo = productinfo;
		}




		/**
		 * Inner class of the info object, so creating one outside it takes the form
		 * infoInstance.new PhotoPrintProdDataDetail().
		 */
		public  class PhotoPrintProdDataDetail implements Serializable {

			private static final long serialVersionUID = 861417050950727606L;
			private	int proId;
			private	String prodName;
			private	double cashPrice;
			private	String origPicture;
			private	String prodIntr;
			private	String prodNum;
			private	String userType;
			private String previewUrl;
			private String status;
			private int numberForBuy;
			private String provName;
			/**
			 * Stored as an int rather than a boolean, and nothing here limits it to particular
			 * values.
			 */
			private int ifBBC;
			public String getProvName() {
				return provName;
			}
			public void setProvName(String provName) {
				this.provName = provName;
			}
			public int getProId() {
				return proId;
			}
			public void setProId(int proId) {
				this.proId = proId;
			}
			public String getProdName() {
				return prodName;
			}
			public void setProdName(String prodName) {
				this.prodName = prodName;
			}
			public double getCashPrice() {
				return cashPrice;
			}
			public void setCashPrice(double cashPrice) {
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
		}

	}

}
