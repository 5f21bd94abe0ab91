package net.dalravo.mobile.autoupdate;

/**
 * 把版本检查接口的应答解析为 Version
 */
public interface ResponseParser {
	/**
	 * @return the version the server offers, or null when the answer names none
	 */
	Version parse(String response);
}
