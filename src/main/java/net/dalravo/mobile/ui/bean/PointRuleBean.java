/*
 * Has no getter, so callers read the public ErrorCode field directly.
 */
package net.dalravo.mobile.ui.bean;

/** Reply of OperPoint, which credits points for an action: ErrorCode 0 when credited. */
public class PointRuleBean {

	public int ErrorCode;
}
