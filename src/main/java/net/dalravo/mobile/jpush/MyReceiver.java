/*
 * Receives JPush broadcasts and turns them into local notifications, launcher badge counts and
 * screen launches. A custom message becomes a notification whose tap opens the screen that
 * handleMessage picks from the extras' type, or the login screen carrying those extras when
 * MyApplication holds no logged-in user. A notification arrival raises the shared
 * JpushContent.MESSAGECOUNT badge, and a notification tap records a judgeNotice flag, then opens
 * login or MainActivity through handleNewMessage. A static counter gives each posted notification
 * its own ID and request code.
 */
package net.dalravo.mobile.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.shortcutbadger.ShortcutBadgeException;
import net.dalravo.mobile.shortcutbadger.ShortcutBadger;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.MessageActivity;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.dalravo.mobile.utils.AppUtils;
import net.dalravo.mobile.utils.LogHelper;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * Static, so it persists across broadcasts within one process; it is incremented before each
	 * post, so the first notification uses 2.
	 */
	private static int id = 1;
	@Override
	public void onReceive(Context context, Intent intent) {
		// 这里接收通知消息
		Bundle bundle = intent.getExtras();

		// Registration and unregistration only read the registration ID; nothing else is done with
		// it.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {

			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			String messageTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
			String messageContent = bundle
					.getString(JPushInterface.EXTRA_MESSAGE);
			int icon = R.drawable.ic_launcher;
			// The title doubles as ticker text; auto-cancel clears the notification once tapped,
			// and sound and vibration use the system defaults.
			Notification notification = new Notification(icon, messageTitle,
					System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
			String msg_extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// A null result, from types 6 and 9, posts no notification at all.
			MsgData msgData = handleMessage(context, msg_extras);
			if (msgData != null) {
				Intent msgIntent = msgData.getIntent();
				if (msgIntent == null) {
					LogHelper.e(TAG, " msgIntent == null");
				}
				MyApplication myApplication = AppUtils.getMyApplication();
				// A missing application, user or login info counts as logged out: the tap then
				// goes to login, carrying the raw extras string under "msg_extras" plus a copy of
				// the target intent's extras.
				if (myApplication == null || myApplication.getUser_2() == null
						|| myApplication.getUser_2().getLoginInfo() == null) {
					Bundle _bundle = msgIntent.getExtras();
					msgIntent = new Intent(context, LoginActivity_.class);
					msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (msg_extras != null) {
						msgIntent.putExtra("msg_extras", msg_extras);
					}
					if (_bundle != null) {
						msgIntent.putExtras(_bundle);
					}
				}
				// setFlags replaces earlier flags, so this overrides the NEW_TASK set in
				// handleMessage with NEW_TASK plus CLEAR_TOP, and gives the type 4 intent, which
				// set none, its flags.
				msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// A fresh request code per post keeps FLAG_UPDATE_CURRENT from rewriting an
				// earlier, still-visible notification's PendingIntent; the same number is the
				// notification ID, so notifications stack instead of replacing each other.
				id++;
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, id, msgIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, messageTitle,
						messageContent, contentIntent);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(id, notification);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// Each arrival adds exactly one to the shared count and pushes the new total to the
			// launcher badge; a badge failure is only printed.
			JpushContent.MESSAGECOUNT = ++JpushContent.MESSAGECOUNT;
			try {
				ShortcutBadger.setBadge(context, JpushContent.MESSAGECOUNT);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {

			String msg_extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

			MyApplication myApplication = AppUtils.getMyApplication();

			// The judgeNotice preference is committed as true on every tap, before the login
			// check, whereas the static MessageActivity.judgeNotice is true only when re-login is
			// needed.
			SharedPreferences sp = context.getSharedPreferences("selectChildren",
					Context.MODE_PRIVATE);
			sp.edit().putBoolean("judgeNotice", true).commit();
			if (myApplication == null || myApplication.getUser_2() == null
					|| myApplication.getUser_2().getLoginInfo() == null) {
				// 表示登录失效，需要重新登录
				MessageActivity.judgeNotice = true;
				// Login gets only the raw extras under "msg_extras"; no target screen is resolved
				// on this path.
				Intent msgIntent = new Intent(context, LoginActivity_.class);
				msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (msg_extras != null) {
					msgIntent.putExtra("msg_extras", msg_extras);
				}
				context.startActivity(msgIntent);
			}else{
				MessageActivity.judgeNotice = false;
			// The screen intent that handleNewMessage builds is not used: a non-null result opens
			// MainActivity, while a null result (types 6 and 9) opens nothing.
			MsgData msgData = handleNewMessage(context, msg_extras);
				if (msgData != null) {
					Intent msgIntent = new Intent(context, MainActivity.class);
					if (msgIntent == null) {
						LogHelper.e(TAG, " msgIntent == null");
					}
					msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(msgIntent);
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			// Rich-push callbacks and proxy notifications are only logged.
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

			LogHelper.d(TAG, "ACTION_RICHPUSH_CALLBACK: " + extras);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED_PROXY
				.equals(intent.getAction())) {

			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

			Log.d(TAG,
					"ACTION_NOTIFICATION_RECEIVED_PROXY: " + extras);

		} else {
			// Any other action is logged and otherwise ignored.
			LogHelper.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Maps the extras type to a screen. Types 1–5 return an intent, while 6 and 9 return null.
	 * Unparsable extras or unknown types return MainActivity.
	 */
	private MsgData handleMessage(Context context, String msg_extras) {
		// A null parse result skips every type check and drops to the fallback below.
		MsgExtras msgExtras = JsonUtils.parseMsgExtras(msg_extras);

		if (msgExtras != null) {

			int type = msgExtras.getType();
			if (type == 1) {
				Intent it3 = new Intent(context, MainActivity.class);
				// Type 1 opens MainActivity without the from_msg extra that the fallback adds.
				it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				return new MsgData(it3, true);
			} else if (type == 2) {// 通知
				Intent it3 = new Intent(context, NoticeFragmentActivity.class);
				it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it3.putExtra("from_msg", true);
				return new MsgData(it3, true);
			} else if (type == 3) {// 私信
				// The conversation key is the sender ID followed by the person IDs string, e.g.
				// sendid 15 and personids "8" give parent ID "158"; the MessageData travels as a
				// Serializable under "data".
				Intent it3 = new Intent(context,
						SendMessageFragmentActivity_.class);
				MessageData data = new MessageData();
				String pids = msgExtras.getPersonids();
				data.setReceiverID(pids);
				String receiverid = msgExtras.getSendid() + "";
				data.setSendID(receiverid);
				String parentID = receiverid + pids;
				data.setParentId(parentID);
				Bundle b = new Bundle();
				b.putSerializable("data", data);
				b.putBoolean("Is_Get_Message", true);
				it3.putExtras(b);
				it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it3.putExtra("from_msg", true);
				it3.putExtra("is_from_push", true);
				return new MsgData(it3, true);
			} else if (type == 4) {// 考勤
				Intent it3 = new Intent(context,
						AttendanceFragmentActivity_.class);
				// Type 4 sets no activity flags here; onReceive, the only caller, sets them
				// afterwards.
				it3.putExtra("is_from_push", true);
				it3.putExtra("from_msg", true);
				return new MsgData(it3, true);
			} else if (type == 5) {// 花园
				Intent intentChild = new Intent(context,
						GardenShareFragmentActivity_.class);
				intentChild.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentChild.putExtra("from_msg", true);
				return new MsgData(intentChild, true);
			} else if (type == 6) {
				// Type 6 asks AppUpdate to check the server with this package's versionName and
				// returns null so nothing is posted; if the package info can't be read, the check
				// is skipped.
				AppUpdate appUpdate = AppUpdateService.getAppUpdate(context);
				// 取得当前版本号
				PackageManager mPackageManager = context.getPackageManager();
				PackageInfo mPackageInfo;
				try {
					mPackageInfo = mPackageManager.getPackageInfo(
							context.getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
					appUpdate
							.checkLatestVersion(
									"http://api.kindergarten.example/photo.asmx/GetAppVersion?appid=223&version="
											+ mPackageInfo.versionName,
									new SimpleJSONParser());
				} catch (PackageManager.NameNotFoundException e) {

				}
				return null;
			} else if (type == 9) {
				// Type 9 is consumed with no notification and no further action.
				return null;
			}

		}
		// Unparsable extras or unknown types fall back to MainActivity, opened when tapped.
		Intent it3 = new Intent(context, MainActivity.class);
		it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it3.putExtra("from_msg", true);
		
		return new MsgData(it3, true);
	}
	
	// 处理点击打开的新通知
	private MsgData handleNewMessage(Context context, String msg_extras) {

		// Only the exact text "{}", without spaces, counts as an empty payload and opens the
		// notice list.
		if(msg_extras.equals("{}")){
			Intent it3 = new Intent(context, NoticeFragmentActivity.class);
			it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it3.putExtra("from_msg", true);
			return new MsgData(it3, true);
		}else{
			// The type is read from the Extras object nested in NewMsgData, not from a flat
			// MsgExtras as in handleMessage.
			NewMsgData data = JsonUtils.parseNewMsgExtras(msg_extras);
			NewMsgData.Extras msgExtras = data.getExtras();
			if (msgExtras != null) {
	
				int type = msgExtras.getType();
				LogHelper.i(TAG, "type:"+type+" personids:"+msgExtras.getPersonids()+" sendid:"+msgExtras.getSendid());
				// The branches match handleMessage except that type 4 also sets NEW_TASK and type
				// 7 is recognised.
				if (type == 1) {
					Intent it3 = new Intent(context, MainActivity.class);
					it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					return new MsgData(it3, true);
				} else if (type == 2) {// 通知
					Intent it3 = new Intent(context, NoticeFragmentActivity.class);
					it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it3.putExtra("from_msg", true);
					return new MsgData(it3, true);
				} else if (type == 3) {// 私信
					Intent it3 = new Intent(context,
							SendMessageFragmentActivity_.class);
					MessageData messageData = new MessageData();
					String pids = msgExtras.getPersonids();
					messageData.setReceiverID(pids);
					String receiverid = msgExtras.getSendid() + "";
					messageData.setSendID(receiverid);
					String parentID = receiverid + pids;
					messageData.setParentId(parentID);
					Bundle b = new Bundle();
					b.putSerializable("data", messageData);
					b.putBoolean("Is_Get_Message", true);
					it3.putExtras(b);
					it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it3.putExtra("from_msg", true);
					it3.putExtra("is_from_push", true);
					return new MsgData(it3, true);
				} else if (type == 4) {// 考勤
					Intent it3 = new Intent(context,
							AttendanceFragmentActivity_.class);
					it3.putExtra("is_from_push", true);
					it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it3.putExtra("from_msg", true);
					return new MsgData(it3, true);
				} else if (type == 5) {// 花园
					Intent intentChild = new Intent(context,
							GardenShareFragmentActivity_.class);
					intentChild.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentChild.putExtra("from_msg", true);
					return new MsgData(intentChild, true);
				} else if (type == 6) {
					AppUpdate appUpdate = AppUpdateService.getAppUpdate(context);
					// 取得当前版本号
					PackageManager mPackageManager = context.getPackageManager();
					PackageInfo mPackageInfo;
					try {
						mPackageInfo = mPackageManager.getPackageInfo(
								context.getPackageName(),
								PackageManager.GET_CONFIGURATIONS);
						appUpdate
								.checkLatestVersion(
										"http://api.kindergarten.example/photo.asmx/GetAppVersion?appid=223&version="
												+ mPackageInfo.versionName,
										new SimpleJSONParser());
					} catch (PackageManager.NameNotFoundException e) {
	
					}
					return null;
				}else if(type ==7){
					// Type 7 builds the same private-message intent as type 3, with the same
					// sender-plus-personids parent ID.
					Intent it3 = new Intent(context, SendMessageFragmentActivity_.class);
					MessageData messageData = new MessageData();
					String pids = msgExtras.getPersonids();
					messageData.setReceiverID(pids);
					String receiverid = msgExtras.getSendid() + "";
					messageData.setSendID(receiverid);
					String parentID = receiverid + pids;
					messageData.setParentId(parentID);
					Bundle b = new Bundle();
					b.putSerializable("data", messageData);
					b.putBoolean("Is_Get_Message", true);
					it3.putExtras(b);
					it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it3.putExtra("from_msg", true);
					it3.putExtra("is_from_push", true);
					return new MsgData(it3, true);
				}else if (type == 9) {
					return null;
				}
			}
			// Missing extras or unknown types fall back to MainActivity.
			Intent it3 = new Intent(context, MainActivity.class);
			it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it3.putExtra("from_msg", true);
			return new MsgData(it3, true);
		}
	}
	   //打印值
	private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification ID is read as an int because Bundle.getString returns null for a
            // non-string value; every other key is read as a string.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
	
	//判断以 | 分隔的字符串中是否包含指定项
	private boolean contains(String baseString, String contentString){
		boolean isContain = false;
		// The pipe is escaped because split takes a regex; whole items are compared, so "1|12"
		// contains "12" but not "2", and an empty base string yields one empty item.
		String[] strs = baseString.split("\\|");
		for(String str : strs){
			if(str.equals(contentString)){
				isContain = true;
				break;
			}
		}
		return isContain;
	} 
}
