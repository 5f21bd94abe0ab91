/*
 * Shares a link with a title, text and image to WeChat, WeChat Moments, QQ, QZone, Sina Weibo and
 * Tencent Weibo through the Umeng social SDK. One lazily created instance holds a single
 * UMSocialService. Each add method registers a platform handler with the SDK and then sets that
 * platform's share content on the service. Each share method calls its add method before posting,
 * so the content is in place when postShare runs, while shareNormal registers five platforms and
 * opens the SDK's share panel instead. initShareDialog wires a ShareDialog's buttons to the direct
 * share methods, and results come back through one listener.
 */
package net.dalravo.umeng;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import net.obdevex.parent.R;
import net.dalravo.mobile.widget.ShareDialog;

public class ShareUtils {
	/**
	 * Service obtained under the "com.umeng.share" descriptor; every add method sets content on it
	 * and every share method posts through it.
	 */
	private UMSocialService mController = null;
	
	/**
	 * Context from the first getInstance call; the post listener shows its toast with it.
	 */
	private Context context;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	public static ShareUtils shareUtils;
	private ShareUtils(Context context){
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.registerListener(mSnsPostListener);
		this.context=context;
		
	}

	/**
	 * Returns the existing instance when there is one, so only the first caller's context is kept
	 * and later context arguments are ignored.
	 */
	public static ShareUtils getInstance(Context context){
		if(shareUtils==null){
			shareUtils=new ShareUtils(context);
		}
		return shareUtils;
	}
	
	/**
	 * Builds the WeChat handler from the KeyConst app id and secret and registers it before
	 * setting the WeChat content.
	 */
	public void addWXPlatform(Activity activity,String url,String title,String content,String picUrl) {
		UMWXHandler wxHandler = new UMWXHandler(activity,KeyConst.WX_APP_ID,KeyConst.WX_APP_SECRET);
		wxHandler.setTargetUrl(url);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		// The image is the app's launcher icon drawable.
		weixinContent.setShareMedia(new UMImage(activity, R.drawable.ic_launcher));
		mController.setShareMedia(weixinContent);
	}

	/**
	 * Same steps as addWXPlatform, but setToCircle(true) sends the handler to Moments, and the
	 * title is set on both the handler and the content.
	 */
	public void addWXCirclePlatfrom(Activity activity,String url,String title,String content,String picUrl) {
       
		UMWXHandler wxCircleHandler = new UMWXHandler(activity,KeyConst.WX_APP_ID,KeyConst.WX_APP_SECRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.setTitle(title);
		wxCircleHandler.setTargetUrl(url);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
		mController.setShareMedia(circleMedia);
	}

	/**
	 * The QQ handler is built from the KeyConst QQ id and key.
	 */
	public void addQQPlatform(Activity activity,String url,String title,String content) {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, KeyConst.QQ_APP_ID,
				KeyConst.QQ_APP_KEY);
		qqSsoHandler.setTargetUrl(url);
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTargetUrl(url);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
		mController.setShareMedia(qqShareContent);

	}

	public void addQZonePlatform(Activity activity,String url,String title,String content) {

		// QZone reuses the same QQ id and key as addQQPlatform.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, KeyConst.QQ_APP_ID,
				KeyConst.QQ_APP_KEY);
		qZoneSsoHandler.setTargetUrl(url);
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		qzone.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
		mController.setShareMedia(qzone);

	}
	
	/**
	 * The Sina handler takes only the activity and needs no keys from KeyConst.
	 */
	public void addSinaPlatform(Activity activity,String url,String title,String content,String picUrl) {
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(activity);
		sinaSsoHandler.setTargetUrl(url);
		sinaSsoHandler.addToSocialSDK();
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(content);
		sinaShareContent.setTargetUrl(url);
		sinaShareContent.setTitle(title);
		// The image is built from the picUrl string rather than from the launcher icon.
		sinaShareContent.setShareImage(new UMImage(activity, picUrl));
		mController.setShareMedia(sinaShareContent);

	}

	public void addTencentWBPlatform(Activity activity,String url,String title,String content) {
		// The Tencent Weibo handler is created without an activity or keys.
		TencentWBSsoHandler tencentWBSsoHandler = new TencentWBSsoHandler();
		tencentWBSsoHandler.setTargetUrl(url);
		tencentWBSsoHandler.addToSocialSDK();
		TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
		tencentWbShareContent.setShareContent(content);
		tencentWbShareContent.setTargetUrl(url);
		tencentWbShareContent.setTitle(title);
		tencentWbShareContent.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
		mController.setShareMedia(tencentWbShareContent);
	}
	
	/**
	 * 打开包含微信、朋友圈、QQ、QQ空间和新浪微博的分享面板
	 */
	public void shareNormal(Activity activity,String url,String title,String content,String picUrl){
		// All five handlers and their content are registered before the panel opens, so any
		// platform chosen there already has content; Tencent Weibo is not registered here.
		addQQPlatform(activity,url,title,content);
		addQZonePlatform(activity,url,title,content);
		addSinaPlatform(activity, url, title, content, picUrl);
		addWXCirclePlatfrom(activity,url,title,content,picUrl);
		addWXPlatform(activity,url,title,content,picUrl);
		// Sets a fresh SinaSsoHandler on the config, separate from the one addSinaPlatform
		// registered.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// The panel lists only these five platforms, in this order.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA);
		// Passing false opens the SDK panel rather than posting directly.
		mController.openShare(activity, false);
	}

	/**
	 * Each direct share method sets content through its add method and then posts to one platform,
	 * reporting to mSnsPostListener.
	 */
	public void shareWXCircle(Activity activity,String url,String title,String content,String picUrl){
		addWXCirclePlatfrom(activity,url,title,content,picUrl);
		mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
	}
	
	public void shareWX(Activity activity,String url,String title,String content,String picUrl){
		addWXPlatform(activity,url,title,content,picUrl);
		mController.postShare(activity, SHARE_MEDIA.WEIXIN, mSnsPostListener);
	}
	
	public void shareQQ(Activity activity,String url,String title,String content){
		addQQPlatform(activity,url,title,content);
		mController.postShare(activity, SHARE_MEDIA.QQ, mSnsPostListener);
	}
	public void shareQZone(Activity activity,String url,String title,String content){
		addQZonePlatform(activity,url,title,content);
		mController.postShare(activity, SHARE_MEDIA.QZONE, mSnsPostListener);
	}
	public void shareSina(Activity activity,String url,String title,String content,String picUrl){
		addSinaPlatform(activity, url, title, content, picUrl);
		mController.postShare(activity, SHARE_MEDIA.SINA, mSnsPostListener);
	}
	public void shareTencentWB(Activity activity,String url,String title,String content){
		addTencentWBPlatform(activity,url,title,content);
		mController.postShare(activity, SHARE_MEDIA.TENCENT, mSnsPostListener);
	}
	
	/**
	 * Listener registered on the service in the constructor and also passed to every postShare
	 * call; onStart does nothing.
	 */
	public SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			// Only status code 200 gives feedback, while other codes pass silently; duration 0 is
			// Toast.LENGTH_SHORT.
			if (stCode == 200) {
				Toast.makeText(context, "分享成功", 0).show();
			} 
		}
	};

	/**
	 * Calls initView before attaching the four click listeners; each listener shares through the
	 * singleton and then dismisses the dialog.
	 */
	public void initShareDialog(final Activity mActivity,final String url,final String title,final String content,final ShareDialog mShareDialog){
		mShareDialog.initView();
		mShareDialog.setOnQzoneClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getInstance returns the existing instance once one exists, so mActivity is used
				// as its context only if none has been created yet.
				getInstance(mActivity).shareQZone(mActivity,url,title,content);
				mShareDialog.dismiss();
			}
		});
		mShareDialog.setOnQqClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getInstance(mActivity).shareQQ(mActivity, url, title, content);
				mShareDialog.dismiss();
			}
		});
		mShareDialog.setOnFriendCircleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes a fixed image URL as picUrl for Moments.
				getInstance(mActivity).shareWXCircle(mActivity, url, title,
						content,
						"http://g.hiphotos.baidu.com/image/h%3D220/sign=f0ed73c07ad98d1069d40b33113fb807/a71ea8d3fd1f4134493ae042231f95cad1c85ef9.jpg");
				mShareDialog.dismiss();
			}
		});
		mShareDialog.setOnWeixinClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the same fixed image URL as picUrl for WeChat.
				getInstance(mActivity).shareWX(mActivity, url, title,
						content,
						"http://g.hiphotos.baidu.com/image/h%3D220/sign=f0ed73c07ad98d1069d40b33113fb807/a71ea8d3fd1f4134493ae042231f95cad1c85ef9.jpg");
				mShareDialog.dismiss();
			}
		});
	}
}
