/*
 * Base for fragments whose layout has a root view and a loading progress bar, both bound by id,
 * plus an injected application and service provider. hide(true) swaps the content for the faded-in
 * progress bar, and hide(false) swaps back. The private helpers return this so the steps chain.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;

@EFragment
public abstract class BaseFragment extends Fragment {

	@App
	public MyApplication application;
	@ViewById(R.id.root)
	public View root;
	@ViewById(R.id.pb_loading)
	public ProgressBar progressBar;

	@Bean
	protected MyServiceProvider serviceProvider;

	protected void hide(boolean hide) {
		if (hide) {
			hide(root).fadeIn(progressBar, true).show(progressBar);
		} else {
			hide(progressBar).fadeIn(root, true).show(root);
		}
	}

	/**
	 * Null views are skipped; animate false clears any running animation instead of fading.
	 */
	private BaseFragment fadeIn(final View view, boolean animate) {
		if (view != null)
			if (animate) {
				Animation animation = AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in);
				view.startAnimation(animation);
			} else
				view.clearAnimation();
		return this;
	}

	private BaseFragment show(final View view) {
		// False makes the view visible again; hide passes true to mark it gone so it takes no
		// space.
		ViewUtils.setGone(view, false);
		return this;
	}

	private BaseFragment hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}
}
