/*
 * Fragment whose screen comes only from its layout annotation; onCreate just calls the base class,
 * with no loading or listeners.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EFragment;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragment;

@EFragment(R.layout.layout_childtemperaturemeasurement)
public class ChildrenTemperatureMeasurementFragment extends BaseFragment{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
