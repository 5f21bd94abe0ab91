package net.dalravo.mobile.ui.bean;

/** Reply of the topic answer calls (FillTopicText and the like); nothing reads it. */
public class TopicResultData {
}
