/*
 * Subclass of LocationFragment that does the injection its annotations declare. onCreate sets the
 * application and serviceProvider fields before the base onCreate runs. onCreateView keeps the
 * inflated root view, and onViewCreated then fills every view field from it, including the
 * inherited progressBar and root. Instances come from builder(), which attaches an empty argument
 * Bundle.
 */
package net.dalravo.mobile.userregister.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class LocationFragment_ extends LocationFragment {

	/**
	 * Null until onCreateView returns; findViewById searches only inside this view.
	 */
	private View contentView_;

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	private void init_(Bundle savedInstanceState_) {
		// Runs before super.onCreate so the base class sees these fields already set.
		application = ((MyApplication) getActivity().getApplication());
		serviceProvider = MyServiceProvider_.getInstance_(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState_) {
		init_(savedInstanceState_);
		super.onCreate(savedInstanceState_);
	}

	@Override
	public View onCreateView(LayoutInflater inflater_, ViewGroup container_, Bundle savedInstanceState_) {
		contentView_ = super.onCreateView(inflater_, container_, savedInstanceState_);
		return contentView_;
	}

	@Override
	public void onViewCreated(View view_, Bundle savedInstanceState_) {
		super.onViewCreated(view_, savedInstanceState_);
		// Runs after onCreateView has stored contentView_, so the lookups below can find the
		// views.
		afterSetContentView_();
	}

	private void afterSetContentView_() {
		areaLayout = ((LinearLayout) findViewById(R.id.area_area_ll));
		cityTextView = ((TextView) findViewById(R.id.area_city_et));
		provinceLinearLayout = ((LinearLayout) findViewById(R.id.area_province_ll));
		provinceTextView = ((TextView) findViewById(R.id.area_province_et));
		cityLinearLayout = ((LinearLayout) findViewById(R.id.area_city_ll));
		locationTextview = ((TextView) findViewById(R.id.area_current_location_tv));
		areaTextView = ((TextView) findViewById(R.id.area_area_et));
		// progressBar and root are inherited fields; they stay null if the layout has no
		// pb_loading or root id.
		progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
		root = findViewById(R.id.root);
		((MyServiceProvider_) serviceProvider).afterSetContentView_();
	}

	public View findViewById(int id) {
		// Returns null when no view has been created yet, so lookups made before onCreateView
		// yield null views.
		return (contentView_ == null)?null:contentView_.findViewById(id);
	}

	public static class FragmentBuilder_ {

		private Bundle args_;

		/**
		 * Private, so builder() is the only way to get a builder.
		 */
		private FragmentBuilder_() {
			args_ = new Bundle();
		}

		public LocationFragment build() {
			LocationFragment_ fragment_ = new LocationFragment_();
			// Passes the builder's Bundle as the fragment's arguments before the fragment is
			// returned.
			fragment_.setArguments(args_);
			return fragment_;
		}
	}
}
