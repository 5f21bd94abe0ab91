/*
 * Lets the user write a comment on the item whose id arrives in the fragment arguments under
 * subId, and sends it in a background task through MyServiceProvider. onActivityCreated must run
 * first because it fills subId. publicComment then checks for a network and for non-empty text,
 * shows a progress dialog and sends the comment. On a true result it sets RESULT_OK and finishes
 * the host activity.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EFragment(R.layout.public_comment)
public class CommentFragment extends BaseFragment {
	
	public String subId;
	
	@Bean
	public MyServiceProvider serviceProvider;
	 
	@ViewById(R.id.content)
    public EditText contentView;

    public void publicComment() {
		// A network type of 0 counts as offline and stops before any request is sent.
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			if(getActivity() != null)
				ToastUtil.showMessage(getActivity(), R.string.network_err);
			return;
		}
	    final String content = contentView.getText().toString();
	    // isEmpty rejects only a zero-length string, so text made only of spaces is still sent.
	    if(TextUtils.isEmpty(content)){
	    	if(getActivity() != null)
	    		ToastUtil.showMessage(getActivity(),"内容不能为空~");
	        return;
	    }
	    new SafeAsyncTask<Boolean>() {

            @Override
            protected void onPreExecute() throws Exception {
                CustomProgressDialog.startProgressDialog(getActivity(), "发送中...");
            }

            @Override
            public Boolean call() throws Exception {
            	return serviceProvider.getMyService(application).addComment(subId, content);
            }

            @Override
			protected void onSuccess(Boolean re) throws Exception {
            	// The fragment may be detached when the task ends; in that case the result is
            	// dropped.
            	if(getActivity() == null)
            		return;
            	if(re){
            		getActivity().setResult(Activity.RESULT_OK);
            		getActivity().finish();
            	}else{
            		ToastUtil.showMessage(getActivity(),"评论失败~");
            	}
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Closes the progress dialog that onPreExecute opened, once the task is over.
                CustomProgressDialog.stopProgressDialog();
            }
        }.execute();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments must not be null, so the fragment must be created with a Bundle that holds
		// subId.
		subId = this.getArguments().getString("subId");
		hide(false);
		// Only warns here; the form stays open, and publicComment checks the network again before
		// sending.
		int networkType = NetworkUtil.getNetworkType(getActivity());
        if (networkType == 0) {
        	if(getActivity() != null)
        		ToastUtil.showMessage(getActivity(), R.string.network_err);
        }
	}
}
