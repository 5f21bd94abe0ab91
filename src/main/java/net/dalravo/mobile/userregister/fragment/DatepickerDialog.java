/*
 * Dialog with three wheels that lets the user pick a date between 1950 and the current year and
 * passes it to a listener as a yyyy-MM-dd string. initView binds the views and calls getDate,
 * which sets the adapters and listeners and shows the start date 1996-01-01. Scrolling the year or
 * month rebuilds the day wheel to that month's length. Every finished scroll rebuilds mBirthday
 * from the wheel positions. OK hands mBirthday to the listener set by setOnListener; Cancel or a
 * tap on the outer layout only dismisses.
 */
package net.dalravo.mobile.userregister.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.obdevex.parent.R;
import net.dalravo.mobile.wheelview.wheel.widget.OnWheelScrollListener;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;
import net.dalravo.mobile.wheelview.wheel.widget.adapters.NumericWheelAdapter;

public class DatepickerDialog extends Dialog implements View.OnClickListener {
	private Context								mContext;
	private TextView							tv_cancel, tv_ok;
	private String								mBirthday;
	private WheelView							ww_year, ww_month, ww_day;
	/**
	 * Start date shown when the dialog opens; no code in this class changes these three fields.
	 */
	private int										mYear			= 1996;
	private int										mMonth		= 1;
	private int										mDay			= 1;
	private onDatepickerDialogListener		mOndatepickerDialogListener;
	private LinearLayout						ll_dialog;
	/**
	 * Listener for the day wheel: only the text is rebuilt, because the day count does not change.
	 * Wheel items are zero-based: year is item + 1950, month and day are item + 1, each padded to
	 * two digits. For example, items 46, 2 and 8 give "1996-03-09".
	 */
	OnWheelScrollListener					dayscroll	=	new OnWheelScrollListener() {

																			@Override
																			public void onScrollingStarted(
																					WheelView wheel) {

																			}

																			@Override
																			public void onScrollingFinished(
																					WheelView wheel) {
																				int n_day = ww_day
																						.getCurrentItem() + 1;
																				mBirthday = new StringBuilder()
																						.append((ww_year
																								.getCurrentItem() + 1950))
																						.append("-")
																						.append(((ww_month
																								.getCurrentItem() + 1) < 10) ? "0"
																								+ (ww_month
																										.getCurrentItem() + 1)
																								: (ww_month
																										.getCurrentItem() + 1))
																						.append("-")
																						.append(((ww_day
																								.getCurrentItem() + 1) < 10) ? "0"
																								+ (ww_day
																										.getCurrentItem() + 1)
																								: (ww_day
																										.getCurrentItem() + 1))
																						.toString();
																			}
																		};

	/**
	 * Shared by the year and month wheels. It calls setDay first, so the day adapter matches the
	 * new month before the string is rebuilt.
	 */
	OnWheelScrollListener					scrolllistener	= new OnWheelScrollListener() {

																			@Override
																			public void onScrollingStarted(
																					WheelView wheel) {
																			}

																			@Override
																			public void onScrollingFinished(
																					WheelView wheel) {
																				int n_year = ww_year
																						.getCurrentItem() + 1950;
																				int n_month = ww_month
																						.getCurrentItem() + 1;
																				setDay(n_year, n_month);
																				mBirthday = new StringBuilder()
																						.append((ww_year
																								.getCurrentItem() + 1950))
																						.append("-")
																						.append(((ww_month
																								.getCurrentItem() + 1) < 10) ? "0"
																								+ (ww_month
																										.getCurrentItem() + 1)
																								: (ww_month
																										.getCurrentItem() + 1))
																						.append("-")
																						.append(((ww_day
																								.getCurrentItem() + 1) < 10) ? "0"
																								+ (ww_day
																										.getCurrentItem() + 1)
																								: (ww_day
																										.getCurrentItem() + 1))
																						.toString();
																			}
																		};

	public DatepickerDialog(Context context) {
		// Uses the quick_option_dialog style. The layout is set in onCreate, so the views exist
		// only after the dialog is first shown.
		super(context, R.style.quick_option_dialog);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_datepicker);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_DatepickerDialog:
			dismiss();
			break;
		case R.id.tv_datepickerdialog_cancel:
			dismiss();
			break;
		case R.id.tv_datepickerdialog_ok:
			// Sends whatever mBirthday currently holds. getDate sets it to the start date, so
			// pressing OK without scrolling sends "1996-01-01".
			mOndatepickerDialogListener.getDate(mBirthday);
			dismiss();
			break;
		}
	}

	/**
	 * Receives the picked date as a yyyy-MM-dd string.
	 */
	public interface onDatepickerDialogListener {
		public void getDate(String birthday);
	}

	public void setOnListener(onDatepickerDialogListener ondatepickerlistener) {
		this.mOndatepickerDialogListener = ondatepickerlistener;
	}

	public void initView() {
		tv_cancel = (TextView) findViewById(R.id.tv_datepickerdialog_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_datepickerdialog_ok);
		ll_dialog = (LinearLayout) findViewById(R.id.ll_DatepickerDialog);
		ll_dialog.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		ww_year = (WheelView) findViewById(R.id.ww_year_datepickerdialog);
		ww_month = (WheelView) findViewById(R.id.ww_month_datepickerdialog);
		ww_day = (WheelView) findViewById(R.id.ww_day_datepickerdialog);
		getDate();

	}

	public void getDate() {
		Calendar calendar = Calendar.getInstance();
		int currentyear = mYear;
		int currentmonth = mMonth;
		int currentday = mDay;
		// Years run from 1950 to the device's current year, so the item index is the year minus
		// 1950.
		NumericWheelAdapter yearadaptor = new NumericWheelAdapter(mContext, 1950, calendar.get(Calendar.YEAR));
		yearadaptor.setLabel(" ");
		ww_year.setViewAdapter(yearadaptor);
		// Cyclic wheels wrap around; for example, scrolling past the last year comes back to 1950.
		ww_year.setCyclic(true);
		ww_year.addScrollingListener(scrolllistener);

		NumericWheelAdapter monthadaptor = new NumericWheelAdapter(mContext, 1, 12, "%02d");
		monthadaptor.setLabel(" ");
		ww_month.setViewAdapter(monthadaptor);
		ww_month.setCyclic(true);
		ww_month.addScrollingListener(scrolllistener);
		// The day adapter must exist before ww_day.setCurrentItem is called below.
		setDay(currentyear, currentmonth);
		ww_day.setCyclic(true);
		ww_day.addScrollingListener(dayscroll);
		// Positions are set after the listeners are added. The defaults map as follows: 1996
		// becomes item 46, January item 0, and day 1 item 0.
		ww_year.setCurrentItem(currentyear - 1950);
		ww_month.setCurrentItem(currentmonth - 1);
		ww_day.setCurrentItem(currentday - 1);
		mBirthday = new StringBuilder().append((ww_year.getCurrentItem() + 1950)).append("-")
				.append(((ww_month.getCurrentItem() + 1) < 10) ? "0" + (ww_month.getCurrentItem() + 1) : (ww_month.getCurrentItem() + 1))
				.append("-")
				.append(((ww_day.getCurrentItem() + 1) < 10) ? "0" + (ww_day.getCurrentItem() + 1) : (ww_day.getCurrentItem() + 1)).toString();

	}

	public void setDay(int year, int month) {
		boolean isleapyear = false;

		// && binds tighter than ||, so this reads (divisible by 4 and not by 100) or divisible by
		// 400. Thus 2000 is a leap year, 1900 is not, and 2024 is.
		if ((year % 4 == 0) && ((year % 100 != 0)) || (year % 400 == 0)) {
			isleapyear = true;
		}
		// Months 4, 6, 9 and 11 fall through to the default of 30 days.
		int day = 30;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			if (isleapyear) {
				day = 29;
			} else {
				day = 28;
			}
			break;
		default:
			day = 30;
			break;
		}
		// Replaces the day adapter with one running from 1 to day; the selected day item is not
		// adjusted here.
		NumericWheelAdapter dayadaptor = new NumericWheelAdapter(mContext, 1, day, "%02d");
		dayadaptor.setLabel(" ");
		ww_day.setViewAdapter(dayadaptor);
	}
}
