/*
 * Holds three lazily built Universal Image Loader option sets, each caching images in memory and
 * on disc: one plain, one fading images in over 200 ms and one drawing them with rounded corners
 * of radius 15. Each getter builds its set on the first call and returns that same instance
 * afterwards.
 */
package net.dalravo.mobile.ui.student.fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class AttendancePic {

	private static DisplayImageOptions samplePicOptions = null;
	private static DisplayImageOptions personPicOptions = null;
	private static DisplayImageOptions roundPersonPicOptions = null;
	
	public static DisplayImageOptions getSamplePicOptions(){
		if(samplePicOptions == null){
			samplePicOptions = 
					new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisc(true).build();             
		}
		return samplePicOptions;  
	}

	public static DisplayImageOptions getPersonPicOptions(){
		if(personPicOptions == null){
			personPicOptions = 
					new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();             
		}
		return personPicOptions;  
	}
	
	/**
	 * The attendance rows use this set for both entry and leave snapshots.
	 */
	public static DisplayImageOptions getRoundPersonPicOptions() {
		if(roundPersonPicOptions == null){
			roundPersonPicOptions =
					new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(15)).build();
		}
		return roundPersonPicOptions;
	}

}
