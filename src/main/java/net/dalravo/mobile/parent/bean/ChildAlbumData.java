/*
 * Wraps the album list of the reply, which is null when absent. Each album is a Serializable row,
 * so one can be put into an intent or bundle.
 */
package net.dalravo.mobile.parent.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Albums a parent sees for a child (GetUserAlbumByParent): the child's own albums and its class
 * albums.
 */
public class ChildAlbumData {

	private ArrayList<ChildSingleAlbum> albums;

	public ArrayList<ChildSingleAlbum> getAlbums() {
		return albums;
	}

	/** One album; AlbumType is its kind as shown ("个人相册", "班级相册", "在园相册"). */
	public static class ChildSingleAlbum implements Serializable {
		/**
		 * The fields are public as well as having getters; PersonID and Desc have no getter and
		 * are read directly.
		 */
		public int ID;
		public int PersonID;
		public String Name;
		public String AlbumType;
		public String Desc;
		public String Cover;

		public int getID() {
			return ID;
		}

		public String getName() {
			return Name;
		}

		public String getAlbumType() {
			return AlbumType;
		}

		public String getCover() {
			return Cover;
		}
	}
}
