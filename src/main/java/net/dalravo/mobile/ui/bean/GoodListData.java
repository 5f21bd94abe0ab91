/*
 * Only a namespace for Bargain, a points shop gift. RealPoint and GoodsPic are public fields and
 * the rest are read through getters; a gift whose Sum is 0, for example, has no stock left.
 */
package net.dalravo.mobile.ui.bean;

/** Holder of the gift type of the points shop. */
public class GoodListData {

	/** A gift: its price in points (RealPoint), picture, stock (Sum) and description. */
	public static class Bargain {
		public int RealPoint;
		public String GoodsPic;
		private int ID;
		private String Name;
		private int Sum;
		private String GoodsDesc;

		public int getRealPoint() {
			return RealPoint;
		}

		public int getID() {
			return ID;
		}

		public String getName() {
			return Name;
		}

		public int getSum() {
			return Sum;
		}

		public String getGoodsDesc() {
			return GoodsDesc;
		}
	}
}
