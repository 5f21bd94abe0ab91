package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.TopicVideoFragment_;
import net.dalravo.mobile.utils.LogHelper;

@EActivity(R.layout.actionbar_layout)
public class TopicVideoActivity extends BaseFragmentActivity {

    private TopicVideoFragment_ fragment;

	@Override
	protected void afterViews() {
        // 首先创建Fragment，然后加入Activity中的view中
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is only created when the container is empty. After recreation the restored
        // fragment is kept in this field.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment = new TopicVideoFragment_();
            fragment.setArguments(getIntent().getExtras());

            fm.beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (TopicVideoFragment_) fm.findFragmentById(R.id.content);
        }

        addBackAction();
        Bundle data = getIntent().getExtras();
        if(data != null) {
            TopicInfo topicInfo = (TopicInfo) data.getSerializable("key_data_Serializable");
            getMyActionBar().setTitle(topicInfo.getTitle());
        }
        getMyActionBar().addAction(new ActionBar.IntentAction(this,
				R.drawable.actionbar_menu_selector, "发送") {
			@Override
			public void performAction(View view) {
				// Only when there is no fragment: a new one is made here and given only the
				// activity before Upload runs.
				if (fragment == null) {
					LogHelper.e("TAG", "TopicVideoActivity,,,fragment == null");
					fragment = new TopicVideoFragment_();
					fragment.setActivity(TopicVideoActivity.this);
				}
				fragment.Upload();
			}
		});

	}

    @Override
    protected void onRestart() {
        // Coming back while an upload is still running shows the fragment's dialog again.
        if(this.fragment != null) {
            if(this.fragment.ismIsUploadIng()) {
                this.fragment.showDialog();
            }
        }

        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Carries mStudentIdList across recreation; it is read back in onRestoreInstanceState.
        outState.putString("studentIdList", fragment.mStudentIdList);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after afterViews, which took the restored fragment, so it gets the
        // restored list.
        if(fragment == null) {
            fragment = new TopicVideoFragment_();
        }

        if(fragment != null) {
            fragment.mStudentIdList = savedInstanceState.getString("studentIdList");

        }

        super.onRestoreInstanceState(savedInstanceState);
    }
}
