/*
 * ORMLite entity for table chat_data. ORMLite maps each annotated field to a column of the same
 * name and builds rows through the implicit no-argument constructor. The getters and setters only
 * pass values through. Nothing here enforces one row per conversation, so the code that writes
 * rows has to look up an existing row before creating one.
 */
package net.dalravo.mobile.db;

import java.util.Date;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the conversation list: one per (userId, kind, parentId), holding the latest message of
 * the conversation. kind 5 is a private conversation; iconKind 2 shows the avatar at url, else
 * the drawable icon. longTime is the latest time in milliseconds, as text; warm marks unread news.
 */
@DatabaseTable(tableName = "chat_data")
public class ChatData {

	/**
	 * The database assigns the id on create, so a new object's id stays 0 until it is inserted.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int userId;
	@DatabaseField
	private int kind;
	/**
	 * parentId is text, so the conversation key mixes the int columns userId and kind with a
	 * string.
	 */
	@DatabaseField
	private String parentId;
	@DatabaseField
	private int iconKind;
	@DatabaseField
	private int icon;
	@DatabaseField
	private String url;
	@DatabaseField
	private String title;
	@DatabaseField
	private String content;
	/**
	 * createTime and longTime are set separately, and nothing here keeps them equal.
	 */
	@DatabaseField
	private Date createTime;
	/**
	 * Stored as text, longTime sorts by characters in SQL: "999" sorts after "1000", so only
	 * values with the same number of digits order by time.
	 */
	@DatabaseField
	private String longTime;
	/**
	 * sendId and receiverId default to 0 when never set, so 0 cannot tell an unset party from id
	 * 0.
	 */
	@DatabaseField
	private int sendId;
	@DatabaseField
	private String sendName;
	@DatabaseField
	private int receiverId;
	@DatabaseField
	private String receiverName;
	@DatabaseField
	private String TPos;
	@DatabaseField
	private String className;
	/**
	 * Persisted as a boolean column; a new row starts with warm false until setWarm(true).
	 */
	@DatabaseField
	private boolean warm;
	@DatabaseField
	private int count;

	public int getId() {
		return id;
	}

	/**
	 * Changing id on a fetched row changes which row a later DAO update or delete targets.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getIconKind() {
		return iconKind;
	}

	public void setIconKind(int iconKind) {
		this.iconKind = iconKind;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	public int getSendId() {
		return sendId;
	}

	public void setSendId(int sendId) {
		this.sendId = sendId;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public int getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getTPos() {
		return TPos;
	}

	public void setTPos(String tPos) {
		TPos = tPos;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isWarm() {
		return warm;
	}

	public void setWarm(boolean warm) {
		this.warm = warm;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
