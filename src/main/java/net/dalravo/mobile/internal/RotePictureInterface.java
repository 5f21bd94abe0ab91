/*
 * A callback pair that reports, per picture id, success or failure with an error text.
 */
package net.dalravo.mobile.internal;

/**
 * Result of turning a picture upright before upload; id names the picture.
 */
public interface RotePictureInterface {
	void roteSuccess(int id);

	void roteFail(int id, String error);
}
