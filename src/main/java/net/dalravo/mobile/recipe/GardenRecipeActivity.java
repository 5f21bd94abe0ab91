/*
 * Opens a screen with only the shared action bar layout, a back action and a fixed title; it loads
 * no data and shows no content of its own.
 */
package net.dalravo.mobile.recipe;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * 在园饮食 (the kindergarten's meals), opened from the home grid, the drawer and the school's home.
 * Nothing in the project gives this screen any content, so it is the titled page with a back
 * action.
 */
@EActivity(R.layout.actionbar_layout)
public class GardenRecipeActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		// Set up in afterViews because the action bar exists only once the layout has been
		// inflated.
		addBackAction();
		getMyActionBar().setTitle("在园饮食");
	}
}
