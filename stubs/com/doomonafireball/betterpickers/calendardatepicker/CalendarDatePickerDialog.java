/*
 * Stand-in for com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog
 * (betterpickers' calendar date picker, not served here in the form the app calls). A support
 * DialogFragment on the platform's DatePicker: it opens on the given date (month zero-based; a day
 * past the month's end rolls into the next month) and on OK calls the listener's onDateSet with
 * the date picked. With disablePastDates, days before today cannot be picked.
 */
package com.doomonafireball.betterpickers.calendardatepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class CalendarDatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener listener;
	private DatePicker datePicker;

	/** context is the caller's; the dialog itself is built on the activity that shows it. */
	public static CalendarDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth, Context context, boolean disablePastDates) {
		CalendarDatePickerDialog dialog = new CalendarDatePickerDialog();
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", monthOfYear);
		args.putInt("day", dayOfMonth);
		args.putBoolean("disablePastDates", disablePastDates);
		dialog.setArguments(args);
		dialog.setOnDateSetListener(listener);
		return dialog;
	}

	public void setOnDateSetListener(OnDateSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		Calendar date = Calendar.getInstance();
		date.set(args.getInt("year"), args.getInt("month"), 1);
		date.add(Calendar.DAY_OF_MONTH, args.getInt("day") - 1);
		datePicker = new DatePicker(getActivity());
		if (args.getBoolean("disablePastDates")) {
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			datePicker.setMinDate(today.getTimeInMillis());
		}
		datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
		return new AlertDialog.Builder(getActivity())
				.setView(datePicker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						if (listener != null) {
							listener.onDateSet(CalendarDatePickerDialog.this, datePicker.getYear(),
									datePicker.getMonth(), datePicker.getDayOfMonth());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	/** The stand-in's own accessor for tests: the picker of the dialog shown, or null. */
	public DatePicker getDatePicker() {
		return datePicker;
	}
}
