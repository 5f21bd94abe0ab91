/*
 * Carries one picture address; FriendCircleTalkFragment reads FilePath from each item of the list
 * its upload handler receives.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/** An uploaded picture, sent as JSON in ImageList; FilePath is its address. */
public class ImgInfo implements Serializable {

	private String FilePath;

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
