/*
 * Lazily created shared instance that shows local image files through the global ImageLoader with
 * one set of options. place_holder shows while loading and on failure, and decoded images are kept
 * in memory.
 */
package net.dalravo.mobile.album;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.parent.R;

/** Shows small copies of the phone's pictures, decoded to the size of their view and kept in memory. */
public class AlbumThumbLoad {

	private static AlbumThumbLoad instance;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.place_holder)
			.showImageOnFail(R.drawable.place_holder).cacheInMemory(true).build();

	public static synchronized AlbumThumbLoad getInstance(Context context) {
		if (instance == null) {
			instance = new AlbumThumbLoad();
		}
		return instance;
	}

	public void displayThumb(String path, ImageView view) {
		ImageLoader.getInstance().displayImage("file://" + path, view, options);
	}
}
