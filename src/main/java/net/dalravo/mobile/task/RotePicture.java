/*
 * Reads a photo's EXIF orientation, rewrites the file rotated upright, and reports success or
 * failure. All of this, including both listener calls, happens on a new thread, so the listener
 * must switch threads itself before touching any views.
 */
package net.dalravo.mobile.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;

import net.dalravo.mobile.internal.RotePictureInterface;

/**
 * Turns a photo upright on a background thread, following the orientation its camera wrote into
 * it, and tells the listener (id names the photo) when it is done.
 */
public class RotePicture {

	private final int id;
	private final String path;
	private final RotePictureInterface listener;

	public RotePicture(int id, String path, RotePictureInterface listener) {
		this.id = id;
		this.path = path;
		this.listener = listener;
	}

	public void rotePicture() {
		new Thread() {
			@Override
			public void run() {
				try {
					int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					// Only the three pure rotations are handled. Mirrored or transposed
					// orientations, and a missing tag, map to 0 and leave the file untouched.
					int degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
							: o == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
					// For an upright photo nothing is decoded or written, yet success is still
					// reported.
					if (degrees != 0) {
						Bitmap b = BitmapFactory.decodeFile(path);
						Matrix m = new Matrix();
						m.postRotate(degrees);
						Bitmap turned = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
						// Overwrites the original path as a JPEG at quality 90, whatever the
						// source format was.
						FileOutputStream out = new FileOutputStream(path);
						turned.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
					}
					// Reached after an optional rewrite; any exception from reading, decoding or
					// writing goes to roteFail with its text instead.
					listener.roteSuccess(id);
				} catch (Exception e) {
					listener.roteFail(id, String.valueOf(e));
				}
			}
		}.start();
	}
}
