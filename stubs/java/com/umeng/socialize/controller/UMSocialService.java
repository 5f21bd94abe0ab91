// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
// A share is posted nowhere: its listeners hear onStart and then onComplete with NO_SERVICE.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UMSocialService {
	/** The result code of every share here: no share service could be reached. */
	public static final int NO_SERVICE = 40000;

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private final Set<SnsPostListener> listeners = new LinkedHashSet<SnsPostListener>();

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	public void setShareMedia(BaseShareContent content) {
		entity.shareContent = content;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** Shows a panel of the offered platforms; picking one posts the share there. */
	public void openShare(final Activity activity, boolean directShare) {
		final List<SHARE_MEDIA> offered = config.getOfferedPlatforms();
		String[] names = new String[offered.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = offered.get(i).name();
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postShare(activity, offered.get(which), null);
			}
		}).show();
	}

	/** The registered listeners and the given one (each once) hear the result on the main thread. */
	public void postShare(Activity activity, final SHARE_MEDIA platform, SnsPostListener listener) {
		final Set<SnsPostListener> targets = new LinkedHashSet<SnsPostListener>(listeners);
		if (listener != null) {
			targets.add(listener);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (SnsPostListener target : targets) {
					target.onStart();
					target.onComplete(platform, NO_SERVICE, entity);
				}
			}
		});
	}
}
