/*
 * Intent extra keys kept in one place so that the sender and receiver use the same names.
 */
package net.dalravo.mobile.utils;

/** Extra keys of the growth-record topic screens. */
public class ConstanceTopic {
	public static final String TOPIC_LIST_INFO = "topic_list_info";
	public static final String TOPIC_CLASSID = "topic_classid";
	public static final String TOPIC_USER_TYPE = "topic_user_type";
}
