/*
 * Lets callers turn a raw reply into one of the shared state codes, and decide whether a timed-out
 * request is sent again.
 */
package net.dalravo.mobile.service;

/**
 * Classifies a reply: 2 empty, 3 none (failure), 4 data, 6 timeout.
 */
public interface GetServerCheckResult {

	int checkResult(String result);

	/**
	 * true retries the request after a timeout.
	 */
	boolean handleTimeout();
}
