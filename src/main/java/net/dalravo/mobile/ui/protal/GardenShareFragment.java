/*
 * Shows the shared list layout, and on back it closes the screen, opening the main screen first
 * when the argument says it came from a push.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.googlecode.androidannotations.annotations.EFragment;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.MainActivity;

/**
 * 园区共享: the kindergarten's shared list, which nothing fills here (the project names no source
 * for it), so it shows its empty state. Back from a push (argument from_msg) returns to the main
 * screen.
 */
@EFragment(R.layout.garden_share_listview)
public class GardenShareFragment extends Fragment {

	public void back() {
		// A fragment made without a bundle has null arguments, which counts as not coming from a
		// push.
		if (getArguments() != null && getArguments().getBoolean("from_msg"))
			startActivity(new Intent(getActivity(), MainActivity.class));
		// Finishes in both cases; from a push the main screen was started first, so it is what
		// remains.
		getActivity().finish();
	}
}
