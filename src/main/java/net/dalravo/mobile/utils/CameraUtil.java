/*
 * Wraps the camera and gallery intents. takePhoto records in a static field the file it asked the
 * camera to write, and getResultPhotoPath checks that file first. The two must therefore be called
 * in that order within one process.
 */
package net.dalravo.mobile.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/** Starts the camera or the gallery for a result, and finds the photo that came back. */
public class CameraUtil {
	/** The file the last takePhoto asked the camera to write. */
	private static String sPhotoPath;

	/**
	 * Built from the current time, down to the millisecond, in the default locale, so two calls in
	 * the same millisecond return the same name.
	 */
	public static String genFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";
	}

	/** Asks the camera to save a photo as dir/name; the result comes back under requestCode. */
	public static void takePhoto(Activity activity, String dir, String name, int requestCode) {
		File folder = new File(dir);
		// The result of mkdirs is ignored; a folder that already exists is fine.
		folder.mkdirs();
		File file = new File(folder, name);
		sPhotoPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void doPickPhotoFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The path of the photo the camera returned: the file takePhoto named, when the camera wrote
	 * it; else a returned bitmap, saved into saveDir; else the returned picture's own path.
	 */
	public static String getResultPhotoPath(Context context, Intent data, String saveDir) {
		// length() is 0 for a missing or empty file, so only a photo the camera actually wrote is
		// returned here.
		if (sPhotoPath != null && new File(sPhotoPath).length() > 0) {
			return sPhotoPath;
		}
		if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			File folder = new File(saveDir);
			folder.mkdirs();
			File file = new File(folder, genFileName());
			try {
				// Writes the returned bitmap at JPEG quality 100; the stream is closed even if
				// compress throws.
				FileOutputStream out = new FileOutputStream(file);
				try {
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
				} finally {
					out.close();
				}
				return file.getAbsolutePath();
			} catch (IOException e) {
				LogHelper.e("CameraUtil", "saving the camera bitmap failed: " + e);
			}
		}
		if (data != null && data.getData() != null) {
			return PhotoGetPathUtil.getPath(context, data.getData());
		}
		// Last resort; it is null if takePhoto never ran.
		return sPhotoPath;
	}
}
