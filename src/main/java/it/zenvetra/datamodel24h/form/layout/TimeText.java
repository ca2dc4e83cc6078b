package it.zenvetra.datamodel24h.form.layout;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import it.zenvetra.ui24h.EditText24h;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time input of a "time" form field: a read-only text box that opens a time picker when tapped
 * and shows the picked time in the field's format (a SimpleDateFormat pattern, "HH:mm" when the
 * field has none). The label itself is drawn by the ViewForm around this view; here it is only
 * the picker title.
 */
@SuppressLint("ViewConstructor")
public class TimeText extends LinearLayout {

	private static final String DEFAULT_FORMAT = "HH:mm";

	private EditText24h editText;
	private String label;
	private String format;

	/**
	 * The watcher is attached after the initial value is set, so it only sees later changes:
	 * picked times and values set through getEditText().
	 */
	@SuppressLint("NewApi")
	public TimeText(Context context, String value, String label, String labelColor, String format, String hint, TextWatcher textWatcher) {
		super(context);
		this.label = label;
		this.format = format != null && !format.equals("") ? format : DEFAULT_FORMAT;

		setOrientation(HORIZONTAL);

		editText = new EditText24h(context);
		editText.setBackground(context.getResources().getDrawable(android.R.drawable.editbox_background_normal));
		editText.setTextColor(Color.BLACK);
		editText.setSingleLine(true);
		editText.setMaxLines(1);
		// The time comes from the picker only: no keyboard, no typing.
		editText.setKeyListener(null);
		editText.setFocusable(false);

		if (value != null && !value.equals("")) {
			editText.setText(value);
		}
		if (hint != null && !hint.equals("")) {
			editText.setHint(hint);
		}
		if (textWatcher != null) {
			editText.addTextChangedListener(textWatcher);
		}

		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPicker();
			}
		});

		addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * A disabled field also disables the text box, so no picker opens.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editText.setEnabled(enabled);
	}

	/**
	 * Opens on the time currently shown, or on now when the text is empty or not in the format.
	 */
	private void showPicker() {
		final SimpleDateFormat timeFormat = new SimpleDateFormat(format, Locale.getDefault());
		final Calendar calendar = Calendar.getInstance();
		String current = editText.getText().toString();
		if (!current.equals("")) {
			try {
				calendar.setTime(timeFormat.parse(current));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				editText.setText(timeFormat.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext()));

		if (label != null && !label.equals("")) {
			dialog.setTitle(label);
		}
		dialog.show();
	}
}
