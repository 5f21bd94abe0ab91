/*
 * The outer class only scopes the nested row type, named ExchangeGift.ExchangeList. That type has
 * getters only, so its values come from the parsed reply.
 */
package net.dalravo.mobile.myself;

/** Holder of the row type of GetExchangeGoodsList. */
public class ExchangeGift {

	/** A gift the member exchanged points for: its name, Status (1 when done) and last change. */
	public static class ExchangeList {
		private String GoodName;
		private int Status;
		private String LastUpdateTime;

		public String getGoodName() {
			return GoodName;
		}

		public int getStatus() {
			return Status;
		}

		public String getLastUpdateTime() {
			return LastUpdateTime;
		}
	}
}
