/*
 * Holds one part of an answer, and only the fields of its kind are set. TIMELENGTH, MAXLENGTH and
 * SCORE are text and must be parsed before any arithmetic, while TOTAL_SCORE is already an int.
 * ROW_CONTENT and SCORE have setters, so a table row can be changed in place.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * A part of a pupil's answer: text, a recording (AIDEO_URL, TIMELENGTH in seconds), or a row of
 * a table topic (ROW_NAME, ROW_CONTENT of at most MAXLENGTH characters, SCORE out of TOTAL_SCORE).
 */
public class TopicInfoContent implements Serializable {

	private String TEXT;
	private String AIDEO_URL;
	private String TIMELENGTH;
	private String ROW_NAME;
	private String ROW_CONTENT;
	private String MAXLENGTH;
	private int TOTAL_SCORE;
	private String SCORE;

	public String getTEXT() {
		return TEXT;
	}

	public String getAIDEO_URL() {
		return AIDEO_URL;
	}

	public String getTIMELENGTH() {
		return TIMELENGTH;
	}

	public String getROW_NAME() {
		return ROW_NAME;
	}

	public String getROW_CONTENT() {
		return ROW_CONTENT;
	}

	public void setROW_CONTENT(String rOW_CONTENT) {
		ROW_CONTENT = rOW_CONTENT;
	}

	public String getMAXLENGTH() {
		return MAXLENGTH;
	}

	public int getTOTAL_SCORE() {
		return TOTAL_SCORE;
	}

	public String getSCORE() {
		return SCORE;
	}

	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}
}
