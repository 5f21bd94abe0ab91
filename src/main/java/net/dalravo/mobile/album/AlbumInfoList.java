/*
 * Fixed holder of one picture folder: its display name, its path, and its AlbumItemInfo list. The
 * list is kept by reference, so later changes to it show through getInfoList.
 */
package net.dalravo.mobile.album;

import java.util.ArrayList;

/** The pictures of one folder of the phone: its name, its path (ending in "/") and its pictures. */
public class AlbumInfoList {

	private final String dirName;
	private final String dir;
	private final ArrayList<AlbumItemInfo> infoList;

	public AlbumInfoList(String dirName, String dir, ArrayList<AlbumItemInfo> infoList) {
		this.dirName = dirName;
		this.dir = dir;
		this.infoList = infoList;
	}

	public String getDirName() {
		return dirName;
	}

	public String getDir() {
		return dir;
	}

	public ArrayList<AlbumItemInfo> getInfoList() {
		return infoList;
	}
}
