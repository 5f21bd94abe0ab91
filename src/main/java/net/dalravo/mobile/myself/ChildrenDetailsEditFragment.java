/*
 * Child-details edit fragment whose only wired behaviour is the invitation-code row. onViewCreated
 * finds that row in the inflated view and registers the fragment as its click listener, and
 * onClick opens ChildrenInvitationCodeFragmentActivity_.
 */
package net.dalravo.mobile.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EFragment;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragment;

@EFragment (R.layout.layout_childrendetailsedit)
public class ChildrenDetailsEditFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout children_invitationcode_layout;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		children_invitationcode_layout = (LinearLayout) view.findViewById(R.id.children_invitationcode_layout);
		children_invitationcode_layout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.children_invitationcode_layout:
			// The Intent carries no extras, so the opened screen receives no childrenId from here.
			startActivity(new Intent(getActivity(),ChildrenInvitationCodeFragmentActivity_.class));
			break;
		}
	}
}
