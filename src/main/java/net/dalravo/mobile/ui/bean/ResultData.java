/*
 * Holds the reply's public errorCode and its commonreturn, which reuses the
 * DeletePhotoData.Commonreturn type.
 */
package net.dalravo.mobile.ui.bean;

import net.dalravo.mobile.parent.bean.DeletePhotoData;

/** Reply of SendImagesNotice: errorCode 0 when accepted, commonreturn with the outcome. */
public class ResultData {

	public int errorCode;
	private DeletePhotoData.Commonreturn commonreturn;

	public DeletePhotoData.Commonreturn getCommonreturn() {
		return commonreturn;
	}
}
