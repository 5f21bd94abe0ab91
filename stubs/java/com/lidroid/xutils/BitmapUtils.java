// Stand-in for xUtils' BitmapUtils: hands each display on to Universal Image Loader, which the
// application sets up.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(T container, String uri) {
		ImageLoader.getInstance().displayImage(uri, (ImageView) container);
	}

	public <T extends View> void display(final T container, String uri,
			final BitmapLoadCallBack<T> callBack) {
		// The loader answers at once (still inside displayImage) only from its memory cache.
		final boolean[] returned = { false };
		ImageLoader.getInstance().displayImage(uri, (ImageView) container,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						callBack.onLoadCompleted(container, imageUri, bitmap, null,
								returned[0] ? BitmapLoadFrom.URI : BitmapLoadFrom.MEMORY_CACHE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason reason) {
						callBack.onLoadFailed(container, imageUri, null);
					}
				});
		returned[0] = true;
	}
}
