/*
 * Inflates the register_area layout, which holds a current-location label and province, city and
 * area rows. The views are declared for injection but get no behaviour: onActivityCreated only
 * calls super, and onClick ignores every view.
 */
package net.dalravo.mobile.userregister.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragment;

@EFragment
public class LocationFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Filled by LocationFragment_ in afterSetContentView_ after the layout is created.
	 */
	@ViewById(R.id.area_current_location_tv)
	protected TextView locationTextview;
	@ViewById(R.id.area_province_et)
	protected TextView provinceTextView;
	@ViewById(R.id.area_city_et)
	protected TextView cityTextView;
	@ViewById(R.id.area_area_et)
	protected TextView areaTextView;

	@ViewById(R.id.area_area_ll)
	protected LinearLayout areaLayout;

	@ViewById(R.id.area_province_ll)
	protected LinearLayout provinceLinearLayout;
	@ViewById(R.id.area_city_ll)
	protected LinearLayout cityLinearLayout;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.register_area, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// The switch has only a default branch, so any click falls through and nothing happens.
		switch (v.getId()) {
		default:
			break;
		}

	}




}
