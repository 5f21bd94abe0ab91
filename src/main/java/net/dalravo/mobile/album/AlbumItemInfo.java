/*
 * Mutable bean for one selectable picture, filled through setters; path and id start null, and
 * clouded starts false until it is set.
 */
package net.dalravo.mobile.album;

/** A picture that can be picked: its file, its media id, and whether it is already in the cloud. */
public class AlbumItemInfo {

	private String path;
	private String id;
	private boolean clouded;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isClouded() {
		return clouded;
	}

	public void setClouded(boolean clouded) {
		this.clouded = clouded;
	}
}
