/*
 * Runs as a started Android service that polls the server for new private messages and copies them
 * into two local databases. onCreate builds the database helpers, the time cursor lastExitTime and
 * the Timer; onStart schedules a RefreshMessageTask whose run() loops by itself, sleeping 30
 * seconds between passes. Each pass sends lastExitTime to ApiService.getNewPMS, parses the JSON
 * into NewPMSData and moves the cursor past the first returned message. It then upserts ChatData
 * summary rows and MessageData rows and sends two broadcasts. The loop stops when the static
 * mIsContinueRefresh flag is cleared or the task stops being mRefreshMessageTask, which onStart
 * and onDestroy change.
 */
package net.dalravo.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.DatabaseHelper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Util;

/**
 * mIsContinueRefresh is static, so every instance of this service and its tasks share it; onStart
 * sets it true, onDestroy sets it false, and the loop in run() reads it before each pass.
 */
@EService
public class RefreshInfoSrevice extends Service {
    /**
     * 每隔30刷新一次
     */
    public static boolean mIsContinueRefresh = true;

    private static final String RefreshInfoSrevice_2 = "RefreshInfoSrevice ";

    /**
     * The running loop compares itself with this field, so replacing or nulling it makes an older
     * loop leave after its current sleep.
     */
    private RefreshMessageTask mRefreshMessageTask = null;
    private Timer mTimer = null;
    public MyApplication application;

    private ChatDatabaseHlper chatDatabaseHelper;
    /**
     * Time cursor sent to the server on every poll; it starts as the moment onCreate ran, in
     * Constance.DateFormat1, and is later rewritten as one second after the first message of a
     * pass.
     */
    private String lastExitTime;

    /**
     * Holds the MessageData table, while chatDatabaseHelper holds the ChatData summary rows.
     */
    private DatabaseHelper mDatabaseHelper;

    @Bean
    public MyServiceProvider serviceProvider;

    /**
     * Returning null means clients cannot bind; the service works only when started.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.i(RefreshInfoSrevice_2, "onCreate()---");
        application = (MyApplication) getApplication();
        chatDatabaseHelper = new ChatDatabaseHlper(this);
        mDatabaseHelper = new DatabaseHelper (this);
        // The first poll sends the service's creation time as the cursor.
        String defaultTime = Constance.DateFormat1.format(new Date());
        new SpUtil(this, "exit_info");
        lastExitTime = defaultTime;

        mRefreshMessageTask = new RefreshMessageTask();
        // The Timer owns one background thread on which every scheduled RefreshMessageTask runs,
        // one after another.
        mTimer = new Timer();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogHelper.i(RefreshInfoSrevice_2, "onStart");
        mIsContinueRefresh = true;
        // A TimerTask can be scheduled only once, so each onStart makes a new one and stores it in
        // mRefreshMessageTask first, which ends any earlier loop at its next check. The 30000 ms
        // period rarely matters, because run() does not return while its loop lasts and the single
        // Timer thread holds later runs until it does. Example: a second onStart while a loop
        // sleeps makes the old loop exit after that sleep, then the new task runs on the same
        // thread.
        mTimer.schedule(mRefreshMessageTask = new RefreshMessageTask(), 10, 30000);

    }

    @Override
    public void onDestroy() {
        // Cancelling the task or the Timer does not interrupt a run() already in progress. Its
        // loop ends when mIsContinueRefresh is false or the task is no longer the current one.
        mIsContinueRefresh = false;
        if (mRefreshMessageTask != null) {
            mRefreshMessageTask.cancel();
            mRefreshMessageTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Stops the Timer from starting further task runs but leaves mIsContinueRefresh and
     * mRefreshMessageTask unchanged, so a loop already inside run() keeps polling.
     */
    public void timeCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Inner, non-static class, so run() reads and writes the service's fields, including
     * lastExitTime, directly from the Timer thread.
     */
    class RefreshMessageTask extends TimerTask {

        @SuppressWarnings("static-access")
        @Override
        public void run() {
            LogHelper.i(RefreshInfoSrevice_2, "run()-----------");
            // Checked once per pass, after the 30-second sleep, so a stop request takes effect
            // only at the start of the next pass.
            while (mIsContinueRefresh && mRefreshMessageTask == this) {
                try {

                    LogHelper.i(RefreshInfoSrevice_2, "lastExitTime:"
                            + lastExitTime);
                    // Sends the parent ID and the current cursor; the reply is the JSON text
                    // parsed just below.
                    String infos = ApiService.getNewPMS(application
                            .getIDOfParent(), lastExitTime);
                    Gson mGson = new Gson();
                    NewPMSData data = mGson
                            .fromJson(infos, NewPMSData.class);
                    // Any other error code, or a null parse result, skips storing and both
                    // broadcasts; the loop sleeps and retries with the same cursor.
                    if (data != null && data.getErrorCode() == 0) {
                        ArrayList<NewPMSData.NewPMS> pmss = data.getPmss();
                        LogHelper.i(RefreshInfoSrevice_2, "pmss size:"
                                + (pmss == null ? 0 : pmss.size()));

                        if (pmss != null && pmss.size() > 0) {
                            // 刷新最新拉取到的信息的时间。
                            String newSearchTime = pmss.get(0).getSendTime();
                            Date newSearchDate = null;
                            // If mDateFormat6 fails, the failure is only printed and newSearchDate
                            // stays null, which selects the mDateFormat5 fallback below.
                            try {
                                newSearchDate = Util.mDateFormat6
                                        .parse(newSearchTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // When both formats fail, lastExitTime keeps its old value, so the
                            // next poll repeats the same request.
                            if (newSearchDate == null) {
                                try {
                                    newSearchDate = Util.mDateFormat5
                                            .parse(newSearchTime);
                                    if (newSearchDate != null) {
                                        // Date.setSeconds is lenient, so a time of 10:15:59
                                        // becomes 10:16:00; the next request then starts one
                                        // second after this message.
                                        newSearchDate
                                                .setSeconds(newSearchDate
                                                        .getSeconds() + 1);
                                        lastExitTime = Util.mDateFormat6
                                                .format(newSearchDate);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                newSearchDate.setSeconds(newSearchDate
                                        .getSeconds() + 1);
                                // A parsed time moves lastExitTime forward, always stored in
                                // mDateFormat6.
                                lastExitTime = Util.mDateFormat6
                                        .format(newSearchDate);
                            }

                            for (int i = 0; i < pmss.size(); i++) {
                                NewPMSData.NewPMS newPMS = pmss.get(i);

                                // Numeric form of the send time, kept as a string and compared
                                // with the stored row's value further down.
                                String longTime = Util.getLongTime(newPMS.getSendTime()) + "";
                                ChatData chatData = new ChatData();

                                // Rows belong to the logged-in user; if getUser_2() or
                                // getLoginInfo() returns null, the exception reaches the outer
                                // catch and abandons the rest of this pass, including the
                                // broadcasts.
                                chatData.setUserId(application.getUser_2()
                                        .getLoginInfo().getUserid());

                                Date date = Util.getIntimeDate(newPMS
                                        .getSendTime());
                                chatData.setCreateTime(date);
                                chatData.setLongTime(longTime);
                                chatData.setContent(newPMS.getContent());
                                chatData.setTitle(newPMS.getSendName());
                                chatData.setKind(5);
                                chatData.setIconKind(2);

                                chatData.setIcon(R.drawable.chat_statistics);
                                chatData.setUrl(newPMS.getLogo());
                                chatData.setReceiverId(newPMS.getReceiverID());
                                chatData.setReceiverName(newPMS
                                        .getReceiverName());

                                chatData.setSendId(newPMS.getSendID());
                                chatData.setSendName(newPMS.getSendName());
                                // Conversation key made by joining the two IDs as text, e.g.
                                // sender 12 and receiver 34 give "1234"; it is the lookup key
                                // below.
                                chatData.setParentId(newPMS.getSendID() + ""
                                        + newPMS.getReceiverID() + "");

                                chatData.setTPos(newPMS.getJobName());
                                chatData.setClassName(newPMS.getClassName());
                                List<ChatData> msList = null;
                                try {
                                    // Looks up the existing summary row for this user, kind and
                                    // conversation key; only the first match is used.
                                    QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
                                            .getChatDataDao().queryBuilder();
                                    Where<ChatData, Integer> where = qb.where();
                                    where.eq("userId", chatData.getUserId());
                                    where.and().eq("kind", chatData.getKind());
                                    where.and().eq("parentId",
                                            chatData.getParentId());
                                    msList = qb.query();
                                    if (msList != null && msList.size() > 0) {
                                        LogHelper.i(RefreshInfoSrevice_2,
                                                "msList != null--- update");
                                        ChatData cio = msList.get(0);
                                        Long dbTime = Long.parseLong(cio
                                                .getLongTime());
                                        Long newTime = Long.parseLong(longTime);
                                        // Only a strictly newer message replaces the row, e.g.
                                        // stored 1000 and new 1000 leave it unchanged. A stored
                                        // value that is not a number makes Long.parseLong throw,
                                        // which the SQLException catch does not take, so the outer
                                        // catch ends the pass.
                                        if (newTime > dbTime) {
                                            chatData.setWarm(true);
                                            LogHelper.e(RefreshInfoSrevice_2,
                                                    "url:" + cio.getUrl());
                                            // Copying the stored id makes update() rewrite that
                                            // row instead of adding another.
                                            chatData.setId(cio.getId());
                                            chatDatabaseHelper.getChatDao()
                                                    .update(chatData);
                                        }
                                    } else {
                                        LogHelper.i(RefreshInfoSrevice_2,
                                                "msList != null  --- create");
                                        chatData.setWarm(true);
                                        // No summary row exists yet for this conversation, so a
                                        // new one is inserted with warm set.
                                        chatDatabaseHelper.getChatDao().create(
                                                chatData);
                                    }
                                } catch (SQLException e1) {
                                    // A database failure is logged for this message only; the loop
                                    // goes on with the next one.
                                    LogHelper.i(RefreshInfoSrevice_2,
                                            " SQLException:" + e1);

                                }

                            }

                        }

                        // The second list is stored message by message in the MessageData table
                        // and does not touch the cursor.
                        ArrayList<NewPMSData.NewPMS> messagePmss = data
                                .getOriginalPmss();

                        if (messagePmss != null && messagePmss.size() > 0) {
                            int messagePmssSize = messagePmss.size();
                            for (int i = 0; i < messagePmssSize; i++) {
                                NewPMSData.NewPMS newPMS = messagePmss.get(i);

                                MessageData messageData = new MessageData();
                                // Unlike ChatData, which uses the logged-in user's ID, MessageData
                                // rows are keyed by the receiver ID from the server.
                                messageData.setUserId(newPMS.getReceiverID());

                                messageData.setContent(newPMS.getContent());

                                messageData.setSendID(newPMS.getSendID() + "");
                                messageData.setSendName(newPMS.getSendName());
                                messageData
                                        .setClassName(newPMS.getClassName());
                                messageData.setJobName(newPMS.getJobName());

                                messageData.setLogo(newPMS.getLogo());

                                try {
                                    // Same two formats as the cursor parsing; if mDateFormat5 also
                                    // fails, its ParseException escapes this catch block, and the
                                    // outer catch ends the pass before the broadcasts.
                                    messageData.setSendTime(Util.mDateFormat6
                                            .parse(newPMS.getSendTime()));
                                } catch (Exception e) {
                                    messageData
                                            .setSendTime(Util.mDateFormat5
                                                    .parse(newPMS.getSendTime()));
                                }

                                messageData
                                        .setReceiverID(newPMS.getReceiverID()
                                                + "");
                                messageData
                                        .setReceiverName(newPMS.getReceiverName());
                                messageData.setPid(newPMS.getPID());
                                messageData.setParentId(newPMS.getSendID()
                                        + "" + newPMS.getReceiverID() + "");

                                QueryBuilder<MessageData, Integer> qb;
                                try {

                                    qb = mDatabaseHelper.getMessageDataDao()
                                            .queryBuilder();
                                    Where<MessageData, Integer> where = qb
                                            .where();
                                    where.eq("userId", newPMS.getReceiverID());

                                    where.and().eq(
                                            "parentId",
                                            newPMS.getSendID()
                                                    + ""
                                                    + newPMS.getReceiverID()
                                                    + "");

                                    where.and().eq("pid", newPMS.PID);
                                    // The match on user, conversation key and pid decides between
                                    // updating the stored row and creating one, so a message
                                    // fetched twice ends up in a single row.
                                    List<MessageData> msList = qb.query();
                                    if (msList != null && msList.size() > 0) {

                                        MessageData cio = msList.get(0);
                                        messageData.setId(cio.getId());
                                        mDatabaseHelper.getMessageDao().update(
                                                messageData);
                                    } else {
                                        LogHelper
                                                .i(RefreshInfoSrevice_2,
                                                        "userid:"
                                                                + newPMS
                                                                .getReceiverID()
                                                                + " content:"
                                                                + newPMS.Content
                                                                + " sendid:"
                                                                + newPMS.SendID
                                                                + " sendName:"
                                                                + newPMS.SendName
                                                                + " sendtime:"
                                                                + newPMS.SendTime
                                                                + " receivedId: "
                                                                + newPMS.getReceiverID()
                                                                + " receiveName:"
                                                                + newPMS.getReceiverName()
                                                                + " pkid:"
                                                                + newPMS.getPID()
                                                                + " parendid:"
                                                                + newPMS.getSendID()
                                                                + newPMS.getReceiverID());

                                        // ORMLite's create returns the number of rows inserted,
                                        // which is logged as result.
                                        int result = mDatabaseHelper
                                                .getMessageDao()
                                                .create(messageData);

                                        LogHelper.i(RefreshInfoSrevice_2,
                                                "result:" + result);

                                    }
                                } catch (SQLException e) {

                                    LogHelper.e(RefreshInfoSrevice_2,
                                            "SQLException:" + e);
                                }
                            }
                        }

                        // Both broadcasts go out after every pass with error code 0, even when
                        // both lists were empty.
                        Intent intent = new Intent(
                                "net.dalravo.mobile.service.message");
                        sendBroadcast(intent);

                        Intent intent2 = new Intent(
                                "net.dalravo.mobile.service.message2");
                        sendBroadcast(intent2);

                    }

                } catch (Exception e) {

                    // Network, parse and other failures are logged and the loop keeps running.
                    LogHelper.i(RefreshInfoSrevice_2, "new pms --Exception:"
                            + e);

                }

                try {

                    // Passes are about 30 seconds plus the request time apart; an interrupt only
                    // cuts the sleep short and is logged.
                    Thread.sleep(30 * 1000);
                } catch (Exception e) {

                    LogHelper.i(RefreshInfoSrevice_2, "Exception:" + e);
                }
            }
        }

    }
}
