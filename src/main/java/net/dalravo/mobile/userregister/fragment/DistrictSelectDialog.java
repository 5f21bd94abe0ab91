/*
 * A dialog whose first wheel lists provinces and whose second wheel is refilled with that
 * province's cities whenever the first wheel turns. OK passes the province and city, joined by a
 * space, to the listener; both buttons dismiss the dialog.
 */
package net.dalravo.mobile.userregister.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import net.obdevex.parent.R;
import net.dalravo.mobile.wheelview.wheel.widget.OnWheelChangedListener;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;
import net.dalravo.mobile.wheelview.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Bottom dialog with a province wheel and a city wheel (R.array.district_area and, at the same
 * index, the comma-separated cities of R.array.district_city). OK reports "province city".
 */
public class DistrictSelectDialog extends Dialog implements View.OnClickListener {

	public interface OnDistrictSelectDialogListener {
		public void getDistrict(String district);
	}

	/**
	 * Must be non-null, because onClick calls it without a check.
	 */
	private final OnDistrictSelectDialogListener mListener;
	private WheelView ww_area, ww_district;
	/**
	 * cities always holds the list currently shown in the second wheel, so onClick reads the
	 * selected city from it.
	 */
	private String[] areas, cities;

	public DistrictSelectDialog(Context context, OnDistrictSelectDialogListener listener) {
		super(context, R.style.quick_option_dialog);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.districtselectdialog_layout);
		findViewById(R.id.tv_districtselectdialog_ok).setOnClickListener(this);
		findViewById(R.id.tv_districtselectdialog_cancel).setOnClickListener(this);
		areas = getContext().getResources().getStringArray(R.array.district_area);
		ww_area = (WheelView) findViewById(R.id.area_districtselectdialog);
		ww_district = (WheelView) findViewById(R.id.district_districtselectdialog);
		ww_area.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), areas));
		ww_area.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showCities(newValue);
			}
		});
		// Fills the city wheel for the first province, because the change listener fires only when
		// the wheel moves.
		showCities(0);
	}

	private void showCities(int area) {
		// district_city must have an entry at index area. For example, an entry "X,Y" gives two
		// wheel items, X and Y.
		cities = getContext().getResources().getStringArray(R.array.district_city)[area].split(",");
		ww_district.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), cities));
		// Resets to the first city so the selected index stays inside the new list, which may be
		// shorter.
		ww_district.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_districtselectdialog_ok) {
			mListener.getDistrict(areas[ww_area.getCurrentItem()] + " " + cities[ww_district.getCurrentItem()]);
		}
		dismiss();
	}
}
