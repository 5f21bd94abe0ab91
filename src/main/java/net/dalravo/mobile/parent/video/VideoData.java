/*
 * Mutable holder for one video file record: class, group, person and sender ids, file key, name,
 * path, message, size, status, video type, several time and date strings and a spare string. The
 * no-argument constructor leaves every field null. The fourteen-argument constructor sets every
 * field except spare, which only setSpare fills. All numeric fields are boxed Integer, so a
 * missing value stays null instead of becoming 0. Times and dates are kept as plain strings, and
 * nothing here parses or checks them. Unlike ProOrderData, it does not implement Serializable.
 */
package net.dalravo.mobile.parent.video;

public class VideoData {

	private Integer classid;

	/**
	 * A plain string with no format checking in this class.
	 */
	private String filekey;

	private String filemsg;

	/**
	 * Stored as given, with no parsing or ordering check against updatetime or indate.
	 */
	private String intime;

	private String updatetime;

	private Integer gid;

	private String sendid;

	private String filepath;

	/**
	 * As an Integer it holds at most 2147483647, or null when unset.
	 */
	private Integer filesize;

	private Integer status;

	private String filename;

	private Integer personid;

	private Integer videotype;

	private String indate;
	
	/**
	 * The only field no constructor sets; it stays null unless setSpare is called.
	 */
	private String spare;
	
	/**
	 * Every field starts null, including all the Integer ones.
	 */
	public VideoData() {
		
	}

	/**
	 * Takes fields in declaration order up to indate; spare is left null.
	 */
	public VideoData(Integer classid, String filekey, String filemsg,
			String intime, String updatetime, Integer gid, String sendid,
			String filepath, Integer filesize, Integer status, String filename,
			Integer personid, Integer videotype, String indate) {
		this.classid = classid;
		this.filekey = filekey;
		this.filemsg = filemsg;
		this.intime = intime;
		this.updatetime = updatetime;
		this.gid = gid;
		this.sendid = sendid;
		this.filepath = filepath;
		this.filesize = filesize;
		this.status = status;
		this.filename = filename;
		this.personid = personid;
		this.videotype = videotype;
		this.indate = indate;
	}

	public Integer getClassid() {
		return classid;
	}

	public void setClassid(Integer classid) {
		this.classid = classid;
	}

	public String getFilekey() {
		return filekey;
	}

	public void setFilekey(String filekey) {
		this.filekey = filekey;
	}

	public String getFilemsg() {
		return filemsg;
	}

	public void setFilemsg(String filemsg) {
		this.filemsg = filemsg;
	}

	public String getIntime() {
		return intime;
	}

	public void setIntime(String intime) {
		this.intime = intime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public Integer getGid() {
		return gid;
	}

	public void setGid(Integer gid) {
		this.gid = gid;
	}

	public String getSendid() {
		return sendid;
	}

	public void setSendid(String sendid) {
		this.sendid = sendid;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public Integer getFilesize() {
		return filesize;
	}

	public void setFilesize(Integer filesize) {
		this.filesize = filesize;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Integer getPersonid() {
		return personid;
	}

	public void setPersonid(Integer personid) {
		this.personid = personid;
	}

	public Integer getVideotype() {
		return videotype;
	}

	public void setVideotype(Integer videotype) {
		this.videotype = videotype;
	}

	public String getIndate() {
		return indate;
	}

	public void setIndate(String indate) {
		this.indate = indate;
	}

	/**
	 * Returns null until setSpare has been called, whichever constructor was used.
	 */
	public String getSpare() {
		return spare;
	}

	public void setSpare(String spare) {
		this.spare = spare;
	}
	
}
