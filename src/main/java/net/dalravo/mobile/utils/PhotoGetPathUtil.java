/*
 * Turns a content or file Uri into a file path. Document Uris are handled by provider, file Uris
 * return their own path, and any other Uri is looked up in its DATA column.
 */
package net.dalravo.mobile.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** The file path behind a picked picture's Uri, including the document Uris of Android 4.4+. */
public class PhotoGetPathUtil {
	public static String getPath(Context context, Uri uri) {
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids look like "type:id"; for example, "image:42" gives split[1] "42".
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority) && split.length > 1) {
				// For external storage, the part after the colon is a path below the storage root.
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					// A "raw:" id already holds the file path after its four-character prefix.
					return docId.substring(4);
				}
				try {
					return getDataColumn(context, ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
				} catch (NumberFormatException e) {
					// A non-numeric download id gives null instead of throwing.
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and no row gives null; the cursor is closed in every
			// case.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
