package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/** 编辑成长档案 from the growth archive: the project names no list for it, so it shows its title. */
@EActivity(R.layout.actionbar_layout)
public class TopicListForParentActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("编辑成长档案");
	}
}
