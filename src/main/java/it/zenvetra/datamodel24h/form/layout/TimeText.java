package it.zenvetra.datamodel24h.form.layout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Time input of a "time" form field: as DateText, with a time picker and "HH:mm" when the field
 * has no format.
 */
@SuppressLint("ViewConstructor")
public class TimeText extends DateText {

	private static final String DEFAULT_FORMAT = "HH:mm";

	public TimeText(Context context, String value, String label, String labelColor, String format, String hint, TextWatcher textWatcher) {
		super(context, value, label, format, hint, textWatcher, DEFAULT_FORMAT);
	}

	@Override
	protected Dialog createPicker(final SimpleDateFormat timeFormat, final Calendar calendar) {
		// The 12- or 24-hour style follows the device setting, not the pattern: "HH:mm" still gets
		// a 12-hour picker on a 12-hour device.
		return new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Only hour and minute change; seconds and the date keep what the calendar had,
				// which a pattern with seconds would show.
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				editText.setText(timeFormat.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext()));
	}
}
