/*
 * Collects the name-value pairs of one request in the order they are added. The signing step must
 * come last: it appends the timestamp first, so the timestamp is part of the signed text, and then
 * appends the signature computed over everything before it.
 */
package net.dalravo.mobile.service;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The form parameters of one signed request to the account service. gainSignature() is called
 * after the last addKey: it adds "Timestamp" (seconds) and "Sign", the MD5 (lower-case hex) of
 * every other pair sorted by name, then value, written "name=value" and joined with "&".
 */
public class RequestNamevaluePairList {

	public List<NameValuePair> list = new ArrayList<NameValuePair>();

	public RequestNamevaluePairList(Context context) {
	}

	public void addKey(String name, String value) {
		list.add(new BasicNameValuePair(name, value));
	}

	public void gainSignature() {
		// Seconds since the epoch, as decimal text; being added before signing puts it inside the
		// signed text.
		addKey("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		addKey("Sign", sign(list));
	}

	/** The signature of pairs, leaving out any "Sign"; a null value counts as "". */
	public static String sign(List<NameValuePair> pairs) {
		List<NameValuePair> sorted = new ArrayList<NameValuePair>();
		// An existing "Sign" pair is skipped, so signing a list that already holds a signature
		// gives the same result as before it was added.
		for (NameValuePair p : pairs) {
			if (!"Sign".equals(p.getName())) {
				sorted.add(p);
			}
		}
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				// Ordering by name and then by value makes the text deterministic even when one
				// name appears twice. For example, b=2, a=1, a=0 signs "a=0&a=1&b=2".
				int c = a.getName().compareTo(b.getName());
				return c != 0 ? c : value(a).compareTo(value(b));
			}
		});
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : sorted) {
			// The ampersand goes before every pair except the first. Names and values are not
			// URL-encoded here.
			sb.append(sb.length() == 0 ? "" : "&").append(p.getName()).append('=').append(value(p));
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			// The %032x format pads with leading zeros, because BigInteger drops them; a digest
			// starting with a zero byte still yields 32 hex digits.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String value(NameValuePair p) {
		return p.getValue() == null ? "" : p.getValue();
	}
}
