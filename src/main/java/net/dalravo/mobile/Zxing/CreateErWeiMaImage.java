/*
 * Encodes a string with ZXing's QRCodeWriter and paints the resulting BitMatrix into an ARGB_8888
 * Bitmap. Each set cell becomes a black pixel and every other cell a white one.
 */
package net.dalravo.mobile.Zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes a QR code picture (二维码) of a text.
 */
public class CreateErWeiMaImage {

	/** A size by size black-on-white QR code of str, encoded as UTF-8. */
	public static Bitmap createQRCode(String str, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Without this hint, non-ASCII text would be encoded in the writer's default character set
		// instead of UTF-8 bytes.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		// The bitmap takes its size from the matrix, so it always matches what the writer
		// produced.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major order: cell (x, y) lands at y * w + x, which is what setPixels reads
				// with stride w.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
