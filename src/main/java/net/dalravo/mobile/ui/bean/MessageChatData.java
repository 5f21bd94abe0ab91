/*
 * Wraps the nested Message type, whose public fields hold a private message's ids, names, text,
 * send time and sender details as plain strings.
 */
package net.dalravo.mobile.ui.bean;

/** Holder of the chat message type of the message service. */
public class MessageChatData {

	/** A private message as the message service returns it; every value is text. */
	public static class Message {
		/**
		 * Every field is public and also has a getter. Nothing is parsed, so ids and SendTime stay
		 * text and callers must convert them to compare them as numbers or times.
		 */
		public String PID;
		public String ParentID;
		public String SendID;
		public String SendName;
		public String ReceiverID;
		public String ReceiverName;
		public String Content;
		public String SendTime;
		public String ClassName;
		public String JobName;
		public String Logo;

		public String getPID() {
			return PID;
		}

		public String getParentID() {
			return ParentID;
		}

		public String getSendID() {
			return SendID;
		}

		public String getSendName() {
			return SendName;
		}

		public String getReceiverID() {
			return ReceiverID;
		}

		public String getReceiverName() {
			return ReceiverName;
		}

		public String getContent() {
			return Content;
		}

		public String getSendTime() {
			return SendTime;
		}

		public String getClassName() {
			return ClassName;
		}

		public String getJobName() {
			return JobName;
		}

		public String getLogo() {
			return Logo;
		}
	}
}
