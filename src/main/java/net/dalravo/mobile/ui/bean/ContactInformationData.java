/*
 * Reply of a contact lookup. Success and Result describe the outcome, and Data holds ContactName,
 * ContactTel, Address, Post, QQ, Weixin and Email as plain strings, each read through its own
 * getter.
 */
package net.dalravo.mobile.ui.bean;

/** Reply of Sga.PublicUser.GetContact: the parent's postal and contact details. */
public class ContactInformationData {

	private boolean Success;
	private String Result;
	private Contact Data;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}

	public Contact getData() {
		return Data;
	}

	public static class Contact {
		private String ContactName;
		private String ContactTel;
		private String Address;
		private String Post;
		private String QQ;
		private String Weixin;
		private String Email;

		public String getContactName() {
			return ContactName;
		}

		public String getContactTel() {
			return ContactTel;
		}

		public String getAddress() {
			return Address;
		}

		public String getPost() {
			return Post;
		}

		public String getQQ() {
			return QQ;
		}

		public String getWeixin() {
			return Weixin;
		}

		public String getEmail() {
			return Email;
		}
	}
}
