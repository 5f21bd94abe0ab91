/*
 * Plain holder filled once through its constructor; id corresponds to login_user's autoincrement
 * key.
 */
package net.dalravo.mobile.db;

/** A row of login_user: an account, its password and avatar address, and two spare values. */
public class DBInfo {

	private int id;
	private String userName;
	private String pwd;
	private String url;
	private String spare1;
	private String spare2;

	public DBInfo(int id, String userName, String pwd, String url, String spare1, String spare2) {
		this.id = id;
		this.userName = userName;
		this.pwd = pwd;
		this.url = url;
		this.spare1 = spare1;
		this.spare2 = spare2;
	}
}
