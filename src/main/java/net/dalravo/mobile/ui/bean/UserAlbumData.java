/*
 * Wraps UserAlbum, a Serializable album that carries only its public int ID.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/** Holder of the album type of the album service. */
public class UserAlbumData {

	/** An album, passed between screens; ID is its id. */
	public static class UserAlbum implements Serializable {
		public int ID;
	}
}
