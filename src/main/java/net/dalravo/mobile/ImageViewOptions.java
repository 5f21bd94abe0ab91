/*
 * Builds three sets of image display options once each and then reuses them: one for sample
 * pictures, one for person pictures, and one for person pictures with rounded corners. Each getter
 * creates its options on the first call, keeps them in its static field and returns that same
 * instance on later calls. All three show the loading drawable while an image is fetched, cache it
 * in memory and on disc, and decode it as RGB_565. The two person variants show the avatar
 * drawable when the URI is empty or loading fails.
 */
package net.dalravo.mobile;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.obdevex.parent.R;

public class ImageViewOptions {
	private static DisplayImageOptions samplePicOptions = null;
	private static DisplayImageOptions personPicOptions = null;
	private static DisplayImageOptions roundPersonPicOptions = null;
	
	public static DisplayImageOptions getSamplePicOptions(){
		if(samplePicOptions == null) {
			samplePicOptions = new DisplayImageOptions.Builder()
		    .showStubImage(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.image_load_faileure)
			.showImageOnFail(R.drawable.image_load_faileure)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return samplePicOptions;
	}
	
	public static DisplayImageOptions getPersonPicOptions(){
		if(personPicOptions == null) {
			personPicOptions = new DisplayImageOptions.Builder()
		    .showStubImage(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.message_avatar)
			.showImageOnFail(R.drawable.message_avatar)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return personPicOptions;
	}
	
	public static DisplayImageOptions getRoundPersonPicOptions(){
		if(roundPersonPicOptions == null) {
			roundPersonPicOptions = new DisplayImageOptions.Builder()
		    .showStubImage(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.message_avatar)
			.showImageOnFail(R.drawable.message_avatar)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(15))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return roundPersonPicOptions;
	}
}
