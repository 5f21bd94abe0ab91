/*
 * Submits text and the Aideo value for a topic and a set of students through
 * MyService.FillTopicText with the application's token. A non-null result starts a points task
 * with action type 9 and shows a toast. It then returns RESULT_OK with "result_key" true and
 * finishes the calling activity; onFinally stops the progress dialog.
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

public class FillTopicTextTask extends SafeAsyncTask<TopicResultData> {

	private String TopicID = "";
	private String Studentids = "";
	private String Text = "";
	private String Aideo = "";

	private Activity mActivity;
	private MyServiceProvider serviceProvider;
	private MyApplication application;
	private IntegralUtil integralUtil;

	public FillTopicTextTask(String TopicID, String Studentids, String Text,
			String Aideo, Activity activity,
			MyServiceProvider serviceProvider, MyApplication application) {
		super();
		this.TopicID = TopicID;
		this.Studentids = Studentids;
		this.Text = Text;
		this.Aideo = Aideo;
		this.mActivity = activity;
		this.serviceProvider=serviceProvider;
		this.application = application;
		// Built once per task from the application and used by the points task that executeTask
		// starts.
		integralUtil = new IntegralUtil(application);
	}

	@Override
	public TopicResultData call() throws Exception {

		return serviceProvider.getMyService(application).FillTopicText(
				application.getToken(), TopicID, Studentids, Text, Aideo);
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
