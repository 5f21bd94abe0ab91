// Stand-in for the Alibaba OSS 1.x SDK's OSSFile: uploads a local file with a signed HTTP PUT to
// http://<bucket>.<host id>/<key> on a background thread, reporting to a SaveCallback.
package com.alibaba.sdk.android.oss.storage;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFile {

	private final OSSBucket bucket;
	private final String key;
	private File file;
	private String contentType;
	private boolean checkMd5;

	public OSSFile(OSSBucket bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
		File f = new File(path);
		if (!f.isFile()) {
			throw new FileNotFoundException(path);
		}
		this.file = f;
		this.contentType = contentType;
	}

	/** Sends the file's MD5 as Content-MD5, so that the storage can refuse a damaged upload. */
	public void enableUploadCheckMd5sum() {
		checkMd5 = true;
	}

	public String getResourceURL() {
		return "http://" + bucket.name + "." + OSSClient.getGlobalDefaultHostId() + "/" + key;
	}

	public TaskHandler uploadInBackground(SaveCallback callback) {
		final TaskHandler handler = new TaskHandler();
		final SaveCallback cb = callback;
		new Thread() {
			@Override
			public void run() {
				try {
					put(handler, cb);
					cb.onSuccess(key);
				} catch (OSSException e) {
					cb.onFailure(key, e);
				} catch (Exception e) {
					cb.onFailure(key, new OSSException(e));
				}
			}
		}.start();
		return handler;
	}

	/** The stand-in storage takes whole objects only, so a resumed upload sends the file again. */
	public TaskHandler ResumableUploadInBackground(SaveCallback callback) {
		return uploadInBackground(callback);
	}

	private void put(TaskHandler handler, SaveCallback cb) throws Exception {
		if (file == null) {
			throw new OSSException("no file to upload for " + key);
		}
		int total = (int) file.length();
		String type = contentType == null ? "application/octet-stream" : contentType;
		String md5 = checkMd5 ? md5(file) : "";
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());

		HttpURLConnection conn = (HttpURLConnection) new URL(getResourceURL()).openConnection();
		conn.setRequestMethod("PUT");
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(total);
		conn.setRequestProperty("Content-Type", type);
		conn.setRequestProperty("Date", date);
		if (checkMd5) {
			conn.setRequestProperty("Content-MD5", md5);
		}
		TokenGenerator generator = OSSClient.getGlobalDefaultTokenGenerator();
		if (generator != null) {
			conn.setRequestProperty("Authorization", generator.generateToken("PUT", md5, type, date,
					"", "/" + bucket.name + "/" + key));
		}
		try {
			InputStream in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[16384];
			int sent = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				if (handler.cancelled) {
					in.close();
					throw new OSSException("upload of " + key + " cancelled");
				}
				out.write(buf, 0, n);
				sent += n;
				cb.onProgress(key, sent, total);
			}
			in.close();
			out.close();
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new OSSException("upload of " + key + " refused: " + code + " "
						+ conn.getResponseMessage());
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String md5(File f) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(f);
		byte[] buf = new byte[16384];
		for (int n; (n = in.read(buf)) > 0;) {
			digest.update(buf, 0, n);
		}
		in.close();
		return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
	}
}
