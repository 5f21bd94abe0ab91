/*
 * Provides small helpers for streams owned by the caller: one copies everything from one stream to
 * another, the other closes a stream without throwing.
 */
package net.dalravo.mobile.service;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	/**
	 * Copies in 8 KB chunks until end of stream. Neither stream is flushed or closed here, so the
	 * caller keeps both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8 * 1024];
		int count;
		// read returns -1 only at the end of the stream. A read of 0 bytes simply loops again.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	/**
	 * A null stream is skipped; an error on close is ignored.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
