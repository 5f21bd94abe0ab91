/*
 * Shows the installed version name and checks the update service for a newer one. afterViews reads
 * the version and starts the check, and a tap on the row repeats it. Each check registers this
 * fragment as the displayer, so the service answers through showFoundLatestVersion or
 * showIsLatestVersion. onDestroy removes the registration.
 */
package net.dalravo.mobile.ui.protal;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.DisplayDelegate;
import net.dalravo.mobile.autoupdate.Version;
import net.dalravo.mobile.autoupdate.internal.FoundVersionDialog;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.autoupdate.internal.VersionDialogListener;

/**
 * 检查新版本: shows the installed version and asks the version service (Constants.UPDATE_URL) for
 * a newer one when opened and when the row is tapped. A newer one opens the found-version dialog on
 * this screen, whose buttons download it now or on wifi; otherwise the row says this is the latest.
 */
@EFragment(R.layout.check_new_version)
public class CheckNewVersionFragment extends Fragment implements DisplayDelegate {

	@ViewById
	TextView check_version_name;
	@ViewById
	TextView update_text;

	private AppUpdate appUpdate;
	private String versionName;

	@AfterViews
	void afterViews() {
		try {
			// The version name is appended to the update URL, so the service compares it against
			// the newest one.
			versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// With an unknown package the name is empty, and the check is sent with just
			// Constants.UPDATE_URL.
			versionName = "";
		}
		check_version_name.setText(getString(R.string.check_current_version, versionName));
		appUpdate = AppUpdateService.getAppUpdate(getActivity().getApplicationContext());
		// Listens for the end of a download (to install it) and for wifi (to start a deferred one)
		// for the rest of the process, as a download outlasts this screen.
		appUpdate.callOnResume();
		// Called directly so a check runs as soon as the screen opens, without waiting for a tap.
		check_new_version_layout();
	}

	@Click
	void check_new_version_layout() {
		// Clears the last answer so a repeated tap shows nothing until the new reply arrives.
		update_text.setText("");
		// Registered again on every check, since onDestroy clears it and the service is shared by
		// the whole process.
		appUpdate.setCustomDisplayer(this);
		appUpdate.checkLatestVersion(Constants.UPDATE_URL + versionName, new SimpleJSONParser());
	}

	@Override
	public void showFoundLatestVersion(Version version) {
		// The reply can arrive after the fragment has left its activity; then nothing is shown.
		if (isAdded()) {
			update_text.setText(getString(R.string.latest_version_title, version.name));
			// The update service's own delegate answers the dialog's buttons.
			new FoundVersionDialog(getActivity(), version, (VersionDialogListener) appUpdate).show();
		}
	}

	@Override
	public void showIsLatestVersion() {
		if (isAdded())
			update_text.setText(R.string.is_latest_version_label);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Keeps later replies from reaching this destroyed fragment.
		appUpdate.setCustomDisplayer(null);
	}
}
