// Stand-in for xUtils' BitmapLoadFrom: where a displayed bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	/**
	 * xUtils' enum also has DISK_CACHE.
	 */
	MEMORY_CACHE, URI
}
