/*
 * Sends image URLs, row text and the Aideo value for a topic and a set of students, choosing the
 * server call by topicType. "Image" goes to MultiModifyTopicImage, and any other value goes to
 * FillTopicImage. The three isUpdate flags travel with the request unchanged, except that the
 * "Image" path forces isUpdateImage to true. A non-null result starts a points task with action
 * type 9, shows a toast, returns RESULT_OK with "result_key" true and finishes the activity;
 * onFinally stops the progress dialog.
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.content.Intent;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class FillTopicImageTask extends SafeAsyncTask<TopicResultData> {

	private String TopicID = "";
	private String Studentids = "";
	private String ImageUrls = "";
	private String RowContent = "";
	private String Aideo = "";
	/**
	 * These defaults of true are always overwritten by the constructor.
	 */
	private boolean isUpdateImage = true;
	private boolean isUpdateRowContent = true;
	private boolean isUpdateAideo = true;
	private int AideoTimeLength = 0;
	private Activity mActivity;
	private MyServiceProvider serviceProvider;
	private MyApplication application;
	
	/**
	 * Compared with "Image" in call(); it must not be null, because equals is called on it.
	 */
	private String topicType;
	private IntegralUtil integralUtil;

	public FillTopicImageTask(String TopicID, String Studentids,
			String ImageUrls, String RowContent, String Aideo,
			boolean isUpdateImage, boolean isUpdateRowContent,
			boolean isUpdateAideo, int AideoTimeLength, Activity activity,
			MyServiceProvider serviceProvider, MyApplication application,
			String topicType) {
		super();
		this.TopicID = TopicID;
		this.Studentids = Studentids;
		this.ImageUrls = ImageUrls;
		this.RowContent = RowContent;
		this.Aideo = Aideo;
		this.isUpdateImage = isUpdateImage;
		this.isUpdateRowContent = isUpdateRowContent;
		this.isUpdateAideo = isUpdateAideo;
		this.AideoTimeLength = AideoTimeLength;
		this.mActivity = activity;
		this.serviceProvider = serviceProvider;
		this.application = application;
		this.topicType = topicType;
		// Built once per task from the application and used by the points task that executeTask
		// starts.
		integralUtil = new IntegralUtil(application);
	}

	@Override
	public TopicResultData call() throws Exception {

		TopicResultData t;
		if (topicType.equals("Image")) {
			// The field, not a local, is set, so the forced value stays on this task object after
			// the call.
			isUpdateImage = true;
			t = serviceProvider.getMyService(application)
					.MultiModifyTopicImage(application.getToken(), TopicID,
							Studentids, ImageUrls, RowContent, Aideo,
							isUpdateImage, isUpdateRowContent, isUpdateAideo,
							AideoTimeLength);
		} else {
			// Here the caller's isUpdateImage is passed as given, so it can be false.
			t = serviceProvider.getMyService(application).FillTopicImage(
					application.getToken(), TopicID, Studentids, ImageUrls,
					RowContent, Aideo, isUpdateImage, isUpdateRowContent,
					isUpdateAideo, AideoTimeLength);
		}
		return t;
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);

	}

	@Override
	protected void onSuccess(TopicResultData t) throws Exception {
		super.onSuccess(t);

		// A null result skips points, toast and finishing, so the activity stays open.
		if (t != null) {
			if (application.getUser_2().getLoginInfo().getGardenID() != null){
	              // The garden ID string is parsed with Integer.valueOf, so a non-numeric value
	              // throws; a missing one falls back to 0.
	              executeTask(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()), 9);
	          }
	              else{
	                  executeTask(0, 9);
	              }
			if (mActivity != null) {
				ToastFactory.showToast(mActivity, "编辑成功!");
			}
			Intent intent = new Intent();
			intent.putExtra("result_key", true);
			mActivity.setResult(mActivity.RESULT_OK, intent);
			mActivity.finish();
		}

	}
	/**
	 * Runs IntegralUtil.OperPoint in its own SafeAsyncTask; the empty onSuccess drops its result,
	 * so the points call has no effect on the toast or the activity result.
	 */
	public void executeTask(final int gardenid,final int actionType) {
        new SafeAsyncTask<PointRuleBean>() {

            @Override
            protected void onPreExecute() throws Exception {
            }

            @Override
            public PointRuleBean call() throws Exception {

                PointRuleBean PointRuleBean = integralUtil.OperPoint(gardenid, actionType);
                return PointRuleBean;
            }

            @Override
            protected void onSuccess(PointRuleBean t) throws Exception {

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
            }
        }.execute();
    }
	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
		CustomProgressDialog.stopProgressDialog();
	}

}
