package it.zenvetra.datamodel24h.form.layout;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import it.zenvetra.ui24h.EditText24h;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date input of a "date" form field: a read-only text box that opens a date picker when tapped
 * and shows the picked date in the field's format (a SimpleDateFormat pattern, "dd/MM/yyyy" when
 * the field has none). The label itself is drawn by the ViewForm around this view; here it is
 * only the picker title.
 */
@SuppressLint("ViewConstructor")
public class DateText extends LinearLayout {

	private static final String DEFAULT_FORMAT = "dd/MM/yyyy";

	protected EditText24h editText;
	private String label;
	private String format;

	/**
	 * The watcher is attached after the initial value is set, so it only sees later changes:
	 * picked dates and values set through getEditText().
	 */
	public DateText(Context context, String value, String label, String labelColor, String format, String hint, TextWatcher textWatcher) {
		this(context, value, label, format, hint, textWatcher, DEFAULT_FORMAT);
	}

	/**
	 * For a picker of another kind (TimeText), with its own default format.
	 */
	@SuppressLint("NewApi")
	protected DateText(Context context, String value, String label, String format, String hint, TextWatcher textWatcher, String defaultFormat) {
		super(context);
		this.label = label;
		// A null or empty format falls back to defaultFormat, so format is never null or empty
		// from here on.
		this.format = format != null && !format.equals("") ? format : defaultFormat;

		setOrientation(HORIZONTAL);

		editText = new EditText24h(context);
		editText.setBackground(context.getResources().getDrawable(android.R.drawable.editbox_background_normal));
		editText.setTextColor(Color.BLACK);
		editText.setSingleLine(true);
		editText.setMaxLines(1);
		// The value comes from the picker only: no keyboard, no typing.
		editText.setKeyListener(null);
		// Not focusable, so the first tap goes straight to the click listener instead of only
		// taking focus.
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
	 * Opens on the value currently shown, or on now when the text is empty or not in the format.
	 */
	private void showPicker() {
		// Built on every opening from the field's pattern and the default locale, so the value is
		// parsed with the same rules it was written with.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		String current = editText.getText().toString();
		if (!current.equals("")) {
			try {
				// A time-only pattern such as "HH:mm" parses to a time on 1 January 1970; TimeText
				// reads only its hour and minute.
				calendar.setTime(dateFormat.parse(current));
			} catch (ParseException e) {
				// A text that does not match the pattern leaves the calendar at now, so the picker
				// still opens.
				e.printStackTrace();
			}
		}

		Dialog dialog = createPicker(dateFormat, calendar);
		if (label != null && !label.equals("")) {
			dialog.setTitle(label);
		}
		dialog.show();
	}

	/**
	 * The picker that sets the text box to the picked value in the format.
	 */
	protected Dialog createPicker(final SimpleDateFormat dateFormat, final Calendar calendar) {
		// The calendar is the one showPicker filled: the picker opens on it and onDateSet writes
		// back into it.
		return new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// The month is zero-based as the picker gives it (0 for January), and the time of
				// day the calendar already had is kept.
				calendar.set(year, month, dayOfMonth);
				editText.setText(dateFormat.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
