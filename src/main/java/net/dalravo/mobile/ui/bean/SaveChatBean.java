/*
 * Serializable chat store holding a total Count and a list of SignlePMS groups; each group has its
 * own ID, SingleCount and list of NewPMS messages. Every field is public and also has a getter and
 * setter. Both nested classes are static and Serializable, so a whole store, groups and messages
 * included, can be serialized without an outer instance.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveChatBean implements Serializable {

	/**
	 * Count is set on its own, and nothing here keeps it equal to the list size or to the sum of
	 * the SingleCount values.
	 */
	public int Count;

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public ArrayList<SignlePMS> getList() {
		return list;
	}

	public void setList(ArrayList<SignlePMS> list) {
		this.list = list;
	}

	/**
	 * The field is declared after its accessors, which has no effect on them or on serialization.
	 */
	public	ArrayList<SignlePMS> list;

	/**
	 * Being static, it has no hidden reference to an enclosing SaveChatBean, which would otherwise
	 * have to be serialized with it.
	 */
	public static class SignlePMS implements Serializable{
		public String ID;
		/**
		 * SingleCount is set separately from list and is not checked against list.size().
		 */
		public int SingleCount;

		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public int getSingleCount() {
			return SingleCount;
		}
		public void setSingleCount(int singleCount) {
			SingleCount = singleCount;
		}
		/**
		 * The type is the List interface, so serialization succeeds only if the concrete list
		 * assigned here is serializable, as ArrayList is.
		 */
		public List<NewPMS> getList() {
			return list;
		}
		public void setList(List<NewPMS> list) {
			this.list = list;
		}
		public List<NewPMS> list;
	}
/**
 * Although it is indented differently, this is also a static member of SaveChatBean, referred to
 * as SaveChatBean.NewPMS, not nested in SignlePMS.
 */
public static class NewPMS implements Serializable{
	/**
	 * Mtype is a plain int, and this class defines no values for it.
	 */
	public int Mtype;
	public String Content;
	public int SendID;
	public String SendName;
	public String Title;
	/**
	 * SendTime is a string and is never parsed here.
	 */
	public String SendTime;
	/**
	 * PID is a string, while ParentID, SendID and ReceiverID are ints, so they cannot be compared
	 * without conversion.
	 */
	public String PID;
	public int ParentID;
	public int ReceiverID;
	public String ReceiverName;
	public String ClassName;
	public String JobName;
	/**
	 * Logo is stored as given; this class does not load or check it.
	 */
	public String Logo;


	public int getMtype() {
		return Mtype;
	}

	public void setMtype(int mtype) {
		Mtype = mtype;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getSendID() {
		return SendID;
	}

	public void setSendID(int sendID) {
		SendID = sendID;
	}

	public String getSendName() {
		return SendName;
	}

	public void setSendName(String sendName) {
		SendName = sendName;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public int getReceiverID() {
		return ReceiverID;
	}

	public void setReceiverID(int receiverID) {
		ReceiverID = receiverID;
	}

	public String getReceiverName() {
		return ReceiverName;
	}

	public void setReceiverName(String receiverName) {
		ReceiverName = receiverName;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public String getJobName() {
		return JobName;
	}

	public void setJobName(String jobName) {
		JobName = jobName;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}
}

}
