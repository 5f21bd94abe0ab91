/*
 * Holds the WeChat and QQ app credentials that ShareUtils passes to the Umeng SSO handlers for
 * those platforms.
 */
package net.dalravo.umeng;

public class KeyConst {
	/**
	 * 微信AppId
	 */
	public static final String WX_APP_ID="YOUR_WX_APP_ID";
	/**
	 * 微信AppSecret
	 */
	public static final String WX_APP_SECRET="YOUR_WX_APP_SECRET";

    /**
     * QQ AppId
     */
	public static final String QQ_APP_ID="YOUR_QQ_APP_ID";
    /**
     * QQ AppKey
     */
	public static final String QQ_APP_KEY="YOUR_QQ_APP_KEY";
    
}
