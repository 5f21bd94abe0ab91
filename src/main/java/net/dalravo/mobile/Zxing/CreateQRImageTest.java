/*
 * Calls createQRCode at a fixed 500 pixels, and turns a null or empty code, or a WriterException,
 * into a null Bitmap that callers must check.
 */
package net.dalravo.mobile.Zxing;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;

/**
 * Makes the 500 by 500 QR code of an invitation code; gives null when there is no code or it cannot
 * be encoded.
 */
public class CreateQRImageTest {

	public Bitmap createQRImage(String code) {
		if (code == null || code.length() == 0) {
			return null;
		}
		try {
			return CreateErWeiMaImage.createQRCode(code, 500);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
