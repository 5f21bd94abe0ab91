// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
package com.umeng.socialize.media;

import android.content.Context;

/** A share image: a drawable resource or an image URL. */
public class UMImage {
	public final int resId;
	public final String url;

	/**
	 * The context is ignored here; Umeng's UMImage uses it to load the image.
	 */
	public UMImage(Context context, int resId) {
		this.resId = resId;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.resId = 0;
		this.url = url;
	}
}
