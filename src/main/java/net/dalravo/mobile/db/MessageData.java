/*
 * Maps one stored private message to a row of message_data through ORMLite, where every
 * @DatabaseField becomes a column and id is filled in by the database when the row is created. The
 * empty constructor lets ORMLite build objects from query results, and the full constructor builds
 * one in code. Callers read and change a row through the getters and setters before it is written
 * back.
 */
package net.dalravo.mobile.db;

import java.io.Serializable;
import java.util.Date;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A private message kept on the device, one per (userId, parentId, pid). parentId names the
 * conversation (sender id followed by receiver id); pid is the server's id of the message.
 */
@DatabaseTable(tableName = "message_data")
public class MessageData implements Serializable {

	/**
	 * Filled in by the database on insert; updates and deletes by id need it to be set.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int userId;
	@DatabaseField
	private String parentId;
	@DatabaseField
	private String pid;
	@DatabaseField
	private String sendID;
	@DatabaseField
	private String sendName;
	@DatabaseField
	private String receiverID;
	@DatabaseField
	private String receiverName;
	@DatabaseField
	private String content;
	@DatabaseField
	private Date sendTime;
	/**
	 * Stored as a boolean column, false for an object made with the no-argument constructor.
	 */
	@DatabaseField
	private boolean read;
	@DatabaseField
	private String className;
	@DatabaseField
	private String jobName;
	@DatabaseField
	private String logo;

	/**
	 * ORMLite needs this constructor to create instances when it reads rows; every field keeps its
	 * default.
	 */
	public MessageData() {
	}

	/**
	 * The argument order differs from the field order, with sendName before sendID and pid before
	 * parentId, so swapping these string pairs still compiles.
	 */
	public MessageData(int id, int userId, String sendName, String sendID, String pid, String parentId,
			String receiverID, String receiverName, String content, Date sendTime, boolean read,
			String className, String jobName, String logo) {
		this.id = id;
		this.userId = userId;
		this.sendName = sendName;
		this.sendID = sendID;
		this.pid = pid;
		this.parentId = parentId;
		this.receiverID = receiverID;
		this.receiverName = receiverName;
		this.content = content;
		this.sendTime = sendTime;
		this.read = read;
		this.className = className;
		this.jobName = jobName;
		this.logo = logo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSendID() {
		return sendID;
	}

	public void setSendID(String sendID) {
		this.sendID = sendID;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
