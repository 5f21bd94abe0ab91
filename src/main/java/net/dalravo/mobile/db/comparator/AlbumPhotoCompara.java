/*
 * Compares the text of CreateTime, rhs before lhs, so the order follows time only while those
 * strings sort the way the times do; a null reads as "null".
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.AlbumPhotoData;

/** Orders the photos of an album by CreateTime, the latest first. */
public class AlbumPhotoCompara implements Comparator<AlbumPhotoData.AlbumPhoto> {

	@Override
	public int compare(AlbumPhotoData.AlbumPhoto lhs, AlbumPhotoData.AlbumPhoto rhs) {
		return String.valueOf(rhs.CreateTime).compareTo(String.valueOf(lhs.CreateTime));
	}
}
