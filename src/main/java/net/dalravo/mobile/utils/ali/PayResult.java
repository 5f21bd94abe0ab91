/*
 * Splits Alipay's answer once, in the constructor, and keeps two of its fields as text. A field
 * that is missing or not wrapped in braces becomes "".
 */
package net.dalravo.mobile.utils.ali;

/** Alipay's answer to a payment, "resultStatus={9000};memo={...};result={...}". */
public class PayResult {

	private final String resultStatus;
	private final String result;

	public PayResult(String answer) {
		resultStatus = value(answer, "resultStatus");
		result = value(answer, "result");
	}

	private static String value(String answer, String key) {
		for (String part : answer.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// Skips the key plus "={" and drops the closing brace: "resultStatus={9000}" gives
				// "9000". "result" cannot match "resultStatus={", because the character after
				// "result" there is 'S', not '='.
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return "";
	}

	/** 9000 paid, 8000 waiting for the result, anything else not paid. */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
