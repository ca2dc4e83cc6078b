/*
 * Builds Android views for form fields described by Field objects, and ties each view to its Field
 * so that what the user enters is written into the field's value as it changes. Every builder
 * sizes its view inside the parent set's LinearLayout through initLayoutFieldParams and reads
 * field.getParentField(), so a field's parent must be set before its view is built; getFieldSet
 * sets it on each child before asking for that child's view. The enabled flag is applied through
 * checkEnabled, except for choice buttons, which keep their own flag. Buttons, choice buttons and
 * links hand DoAction objects to ActionManager, and POSTFORM actions first get the form id and
 * collected results written into their params. Signature, picture and QR views rely on the hosting
 * activity to deliver their results.
 */
package it.zenvetra.datamodel24h.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.pager.PagerActivity24h;

import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.form.Field.Alignment;
import it.zenvetra.datamodel24h.form.Field.Orientation;
import it.zenvetra.datamodel24h.form.Field.Type;
import it.zenvetra.datamodel24h.form.FieldInterface.FormResultListener;
import it.zenvetra.datamodel24h.form.layout.ButtonFbUi;
import it.zenvetra.datamodel24h.form.layout.ButtonUi;
import it.zenvetra.datamodel24h.form.layout.DateText;
import it.zenvetra.datamodel24h.form.layout.TimeText;
import it.zenvetra.memory.CachePrimary;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;
import it.zenvetra.ui24h.EditText24h;
import it.zenvetra.ui24h.TextView24h;

import java.io.File;

import org.json.JSONException;

public class FieldUtils {
	/**
	 * Colours are strings parsed with Long.decode and then narrowed with intValue, which keeps the
	 * 32-bit ARGB pattern even when the alpha byte pushes the value past Integer.MAX_VALUE. For
	 * example, "#FF000000" decodes to 4278190080L, and intValue gives -16777216, which is opaque
	 * black. A null or empty label or colour is passed to ButtonUi as null.
	 */
	public static ButtonUi getButton(final Context context, final Field field, final FormResultListener formResultListener) {
		String label = field.getLabel()==null||field.getLabel().equals("")?null:field.getLabel();
		Integer backgroundColor = field.getBackgroundColor()==null || field.getBackgroundColor().equals("")?null:Long.decode(field.getBackgroundColor()).intValue();
		Integer textColor = field.getTextColor()==null || field.getTextColor().equals("")?null:Long.decode(field.getTextColor()).intValue();
		ButtonUi button = new ButtonUi(context, label, backgroundColor, textColor, true);
		
		// With no explicit size, the button gets the default parameters, centred in its slot with
		// a weight of 1.
		initLayoutFieldParams(button, field.getParentField().getOrientation());
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The context is only checked when the button is clicked, so a button built with a
				// context that is not an AppCompatActivity throws on its first click.
				if (!(context instanceof AppCompatActivity)) {
					throw new RuntimeException("activity must extends AppCompatActivity");
				} else {
					// The form results are read on a worker thread at the moment of the click; the
					// action then runs on the main thread, where its server calls and dialogs need
					// to be.
					AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... params) {
							try {
								// Only POSTFORM actions receive the form data; other action types
								// run unchanged. The field's own DoAction object is modified, so
								// each click overwrites the form id and JSON left by the previous
								// one.
								if (field.getDoAction().getType()==DoAction.ActionType.POSTFORM) {
									field.getDoAction().getParams().setFormId(formResultListener.getFormId());
									field.getDoAction().getParams().setJson(formResultListener.getFormResults().toString());
								}
								return true;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return false;
						}
						
						@Override
						protected void onPostExecute(Boolean ready) {
							if (ready) {
								ActionManager.getInstance((AppCompatActivity) context).executeAction(field.getDoAction());
							}
						}
						
					};
					asyncTask.execute();
				}
				
			}
		});
		
		// This comes after setOnClickListener because registering a click listener makes a view
		// clickable again; in this order a disabled field's button stays unclickable.
		checkEnabled(field, button);
		return button;
	}
	
	/**
	 * No click handler is set here; the field's DoAction is passed to ButtonFbUi, which is left to
	 * act on it.
	 */
	public static ButtonFbUi getFacebookButton(Context context, Field field) {
		ButtonFbUi button = new ButtonFbUi(context);
		
		initLayoutFieldParams(button, field.getParentField().getOrientation());
		button.setDoAction(field.getDoAction());
		checkEnabled(field, button);
		return button;
	}
	
	/**
	 * A disabled EditText stays enabled and focusable but loses its key listener, so it shows its
	 * text and no longer takes typed input. Enabled EditTexts are left as they are. Any other view
	 * gets enabled, clickable and focusable set to the field's flag, in both directions.
	 */
	private static void checkEnabled(final Field field, final View view) {
		if (view != null) {
			if (view instanceof EditText) {
				if (!field.isEnabled()) {
					((EditText)view).setKeyListener(null);
				}
			} else {
				view.setEnabled(field.isEnabled());
				view.setClickable(field.isEnabled());
				view.setFocusable(field.isEnabled());
			}
		}
	}

	// A negative width or height falls back to the default size for the orientation; a set without
	// orientation lays out horizontally, as its LinearLayout does.
	private static void initLayoutFieldParams(View view, Orientation orientation, int width, int height, Alignment alignment) {
		// Weight 1.0 in both branches lets the children share the spare room along the set's axis.
		LinearLayout.LayoutParams params = null;
		switch (orientation == null ? Orientation.horizontal : orientation) {
		case horizontal:
			params = new LinearLayout.LayoutParams(width<0?LinearLayout.LayoutParams.WRAP_CONTENT:width, height<0?LinearLayout.LayoutParams.WRAP_CONTENT:height, 1.0f);
			break;
		case vertical:
			params = new LinearLayout.LayoutParams(width<0?LinearLayout.LayoutParams.MATCH_PARENT:width, height<0?LinearLayout.LayoutParams.WRAP_CONTENT:height, 1.0f);
			break;
		}
		
		// This sets the child's layout gravity inside its parent, not the gravity of the view's
		// own content.
		switch (alignment) {
		case center:
			params.gravity = Gravity.CENTER;
			break;
		case left:
			params.gravity = Gravity.LEFT;
			break;
		case right:
			params.gravity = Gravity.RIGHT;
			break;
		}
		
		view.setLayoutParams(params);
	}
	
	/**
	 * The MATCH_PARENT constant is -1, so it fails the width and height checks above and falls
	 * back to the defaults. For example, a horizontal set gives WRAP_CONTENT by WRAP_CONTENT, and
	 * a vertical set gives MATCH_PARENT width by WRAP_CONTENT height, each with weight 1 and
	 * centred.
	 */
	private static void initLayoutFieldParams(View view, Orientation orientation) {
		initLayoutFieldParams(view, orientation, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Alignment.center);
	}
	
	public static CheckBox getCheckBox(final Context context, final Field field) {
		final CheckBox checkBox = new CheckBox(context);

		// The cached increase is added in pixels to the current size; for example, 42 px plus an
		// increase of 6 becomes 48 px. An increase of 0 leaves the size alone.
		int fontIncreaseValue = CachePrimary.getInstance().getFontIncreaseValue();
		if (fontIncreaseValue !=0) {
			checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,checkBox.getTextSize()+CachePrimary.getInstance().getFontIncreaseValue());
		}
		
		initLayoutFieldParams(checkBox, field.getParentField().getOrientation());
		
		checkBox.findViewById(0);
		if (field.getValue()!=null && !field.getValue().equals("")) {
			// A value of "1" checks the box and any other integer unchecks it. A non-numeric value
			// makes Integer.valueOf throw a NumberFormatException.
			checkBox.setChecked(Integer.valueOf(field.getValue())==1?true:false);
		}
		if (field.getLabel()!=null && !field.getLabel().equals("")) {
			checkBox.setText(field.getLabel());
		}
		if (field.getLabelColor()!=null && !field.getLabelColor().equals("")) {
			checkBox.setTextColor(Long.decode(field.getLabelColor()).intValue());
		}
		// The listener is attached after the initial setChecked, so loading the stored value does
		// not write it back; after that, each toggle stores "1" or "0", the same format read
		// above.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				field.setValue(isChecked?"1":"0");
			}
		});
		checkEnabled(field, checkBox);
		return checkBox;
	}
	
	@SuppressLint("NewApi")
	public static EditText24h getEditText(final Context context, final Field field, int lines) {
		final EditText24h editText = new EditText24h(context);
		editText.setBackground(context.getResources().getDrawable(android.R.drawable.editbox_background_normal));
		editText.setTextColor(Color.BLACK);
		if (lines<2) {
			editText.setSingleLine(true);
			editText.setMaxLines(1);
		} else {
			editText.setSingleLine(false);
			editText.setLines(lines);
			editText.setMaxLines(lines);
		}
		
		
		initLayoutFieldParams(editText, field.getParentField().getOrientation());
		
		editText.findViewById(0);
		// A declared input type takes priority over the line count, so a multi-line field that
		// declares a type gets only the flags mapped from that type, not the multi-line defaults
		// below.
		if (field.getInputType()!=null) {
			editText.setRawInputType(Field.InputType.getInputType(field.getInputType()));
			editText.setInputType(Field.InputType.getInputType(field.getInputType()));
		} else if (lines>1) {
			editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		}
		
		// A null or zero maxlength means no limit. When a limit is set, the length filter replaces
		// any filters already on the view.
		if (field.getMaxlength()!=null && field.getMaxlength()!=0) {
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(field.getMaxlength())});
		}
		// The initial text is set before the TextWatcher is added, so it is not written back into
		// the field; every later edit replaces field.value with the full text.
		if (field.getValue()!=null && !field.getValue().equals("")) {
			editText.setText(field.getValue());
		}
		if (field.getHint()!=null && !field.getHint().equals("")) {
			editText.setHint(field.getHint());
		}
		
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				field.setValue(s.toString());
			}
		});
		
		// Checked after the watcher is attached, so a disabled field still shows its value but
		// cannot be changed from the keyboard.
		checkEnabled(field, editText);
		
		// Single-line fields without an onDonePressed action get "Next" to move focus to the next
		// field. Single-line fields with one get "Done", which runs that action and consumes the
		// event. Multi-line fields keep the default IME options.
		if (field.getOnDonePressed()==null&&lines<2) {
			editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		} else if (lines<2) {
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						ActionManager.getInstance().executeAction(field.getOnDonePressed());
						return true;
					} else {
						return false;
					}
				}
			});
		}
		
		return editText;
	}
	
	/**
	 * A lines value of 0 leaves the height unlimited. Any other value fixes the line count and
	 * ends overflowing text with an ellipsis, and values above 1 also turn off single-line mode.
	 */
	public static TextView24h getTextView(final Context context, final Field field, int lines) {
		final TextView24h textView = new TextView24h(context);
		
		if (lines!=0){
			textView.setLines(lines);
			textView.setMaxLines(lines);
			textView.setEllipsize(TextUtils.TruncateAt.END);

			if (lines>1) {
				textView.setSingleLine(false);
			}
		}

		
		initLayoutFieldParams(textView, field.getParentField().getOrientation());
		
		textView.findViewById(0);
		if (field.getValue()!=null && !field.getValue().equals("")) {
			textView.setText(field.getValue());
		}
		// A field with a link is shown underlined, in textLinkColor if it has one or in blue
		// otherwise, and a tap runs the link action. The context is only checked when the link is
		// tapped.
		if (field.getLink()!=null) {
			if (field.getTextLinkColor()!=null && !field.getTextLinkColor().equals("")) {
				textView.setTextColor(Long.decode(field.getTextLinkColor()).intValue());
			} else {
				textView.setTextColor(Color.BLUE);
			}
			textView.setPaintFlags(textView.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
			
			textView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!(context instanceof AppCompatActivity)) {
						throw new RuntimeException("activity must extends AppCompatActivity");
					} else {
						ActionManager.getInstance((AppCompatActivity) context).executeAction(field.getLink());
					}
				}
			});
		}
		
		return textView;
	}
	
	public static DateText getDateEditText(final Context context, final Field field) {
		DateText dateText = new DateText(context, field.getValue(), field.getLabel(), field.getLabelColor(), field.getFormat(), field.getHint(), new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				field.setValue(s.toString());
			}
		});
		
		initLayoutFieldParams(dateText, field.getParentField().getOrientation());
		checkEnabled(field, dateText);
		return dateText;
	}
	
	public static TimeText getTimeEditText(final Context context, final Field field) {
		TimeText timeText = new TimeText(context,field.getValue(), field.getLabel(), field.getLabelColor(), field.getFormat(), field.getHint(), new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				field.setValue(s.toString());
			}
		});
		
		initLayoutFieldParams(timeText, field.getParentField().getOrientation());
		checkEnabled(field, timeText);
		return timeText;
	}
	
	/**
	 * The image source is the field value, with the hint used as a fallback source when the value
	 * is empty. The bitmap is cropped and then passed to setTransformation, so the view's layout
	 * parameters are only set once an image has loaded. If both value and hint are empty, this
	 * method sets no image and no parameters.
	 */
	public static ImageView getImageView(final Context context, final Field field) {
		final ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (field.value!=null&&!field.value.equals("")) {
			Glide
					.with(context)
					.load(field.value)
					.asBitmap()
					.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.into(new BitmapImageViewTarget(imageView) {
						@Override
						protected void setResource(Bitmap resource) {
							setTransformation(resource, field, context, imageView);
						}
					});
		} else if(field.getHint()!=null&&!field.getHint().equals("")) {
			Glide
					.with(context)
					.load(field.getHint())
					.asBitmap()
					.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.into(new BitmapImageViewTarget(imageView) {
						@Override
						protected void setResource(Bitmap resource) {
							setTransformation(resource, field, context, imageView);
						}
					});
		}
		// Only takepicture fields respond to taps. The context is cast to BaseActivity, which
		// receives the view and the field.
		if (field.getType()==Type.takepicture) {
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((BaseActivity)context).takePicture(imageView, field);
				}
			});
		}
		// Applied after the click listener so that a disabled takepicture field stays unclickable.
		checkEnabled(field, imageView);
		return imageView;
	}
	
	/**
	 * The circle transformation wraps the bitmap in a circular RoundedBitmapDrawable. The square
	 * and rect shapes, and a null transformation, show the bitmap as it is and differ only in the
	 * size set below. An unset alignment defaults to left.
	 */
	public static void setTransformation(Bitmap bitmap, Field field, Context context, ImageView imageView) {
		if (field.getTransformation()!=null) {
			switch(field.getTransformation()) {
				case square:
				case rect_v:
				case rect_h:
					imageView.setImageBitmap(bitmap);
					break;
				case circle:
					RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
					roundedDrawable.setCircular(true);
					imageView.setImageDrawable(roundedDrawable);
			}
		} else {
			imageView.setImageBitmap(bitmap);
		}
		

		// A height of 0 becomes -1, so the size falls back to the orientation defaults and the
		// aspect ratios below have no effect.
		int height = -1;
		if (field.getHeight()!=0) height = field.getHeight();
		if (field.getTransformation()!=null) {
			switch (field.getTransformation()) {
				case square:
					initLayoutFieldParams(imageView, field.getParentField().getOrientation(), height, height, field.getAlignment()==null?Alignment.left:field.getAlignment());
					break;
				case rect_v:
					// For a vertical rectangle the width is the height divided by 1.77; for
					// example, a height of 300 gives a width of 169. The check keeps -1 at -1, so
					// it still selects the default width.
					initLayoutFieldParams(imageView, field.getParentField().getOrientation(), height<0?height:(int) (height/1.77), height, field.getAlignment()==null?Alignment.left:field.getAlignment());
					break;
				case rect_h:
					// For a horizontal rectangle the width is the height times 1.77; for example,
					// 300 gives 531. A height of -1 gives -1.77, which truncates to -1 and so
					// still selects the default width.
					initLayoutFieldParams(imageView, field.getParentField().getOrientation(), (int) (height*1.77), height, field.getAlignment()==null?Alignment.left:field.getAlignment());
					break;
				case circle:
					initLayoutFieldParams(imageView, field.getParentField().getOrientation(), height, height, field.getAlignment()==null?Alignment.left:field.getAlignment());
					break;
			}
		} else {
			initLayoutFieldParams(imageView, field.getParentField().getOrientation(), height, height, field.getAlignment()==null?Alignment.left:field.getAlignment());
		}
	}
	
	@SuppressLint("NewApi")
	public static TextView getQrCode(final Context context, final Field field) {
		final TextView24h textView = new TextView24h(context);
		textView.setTextColor(Color.BLACK);
		textView.setSingleLine(true);
		textView.setMaxLines(1);
		
		if (field.getHint()!=null&&!field.getHint().equals("")) {
			textView.setHint(field.getHint());
		}
		if (field.getValue()!=null && !field.getValue().equals("")) {
			textView.setText(field.getValue());
		}
		
		initLayoutFieldParams(textView, field.getParentField().getOrientation());
		
		checkEnabled(field, textView);
		
		// The scanned code (or one set by SETVALUEFIELDS) becomes the field value that is sent.
		textView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				field.setValue(s.toString());
			}
		});
		
		// The context is cast to BaseActivity at tap time, so this view only works inside that
		// activity type.
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((BaseActivity)context).launchQrEditText(textView);
			}
		});
		
		textView.setBackground(context.getResources().getDrawable(android.R.drawable.editbox_background_normal));
		
		return textView;
	}
	
	/**
	 * With no orientation set, the LinearLayout keeps its default horizontal orientation, which
	 * matches the horizontal fallback in initLayoutFieldParams. Alignment here sets the gravity of
	 * the children as a group, using START and END rather than LEFT and RIGHT.
	 */
	public static LinearLayout getFieldSet(Context context, FieldSet fieldSet, FormResultListener formResultListener) {
		LinearLayout linearLayout = new LinearLayout(context);
		
		if (fieldSet.getOrientation()!=null) {
			switch (fieldSet.getOrientation()) {
				case horizontal:
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					break;
				case vertical:
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					break;
			}
		}
		
		if (fieldSet.getAlignment()!=null) {
			switch (fieldSet.getAlignment()) {
				case center:
					linearLayout.setGravity(Gravity.CENTER);
					break;
				case left:
					linearLayout.setGravity(Gravity.START);
					break;
				case right:
					linearLayout.setGravity(Gravity.END);
					break;
			}
		}

		// The parent must be set before getView, because the field builders read getParentField()
		// to choose their layout parameters.
		for (FieldInterface fi : fieldSet.getCastedFields()) {
			fi.setParentField(fieldSet);
			linearLayout.addView(fi.getView(context, formResultListener));
		}
		
		return linearLayout;
	}

	/**
	 * The items come from field.getItems(), and the selection is written back as the selected
	 * item's value string, or "" when nothing is selected.
	 */
	public static Spinner getSelect(final Context context, final Field field) {
		Spinner spinner = new Spinner(context);
		spinner.setBackground(context.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
		
		initLayoutFieldParams(spinner, field.getParentField().getOrientation());
		spinner.setAdapter(new FSelect.ItemsAdapter(context, field.getItems()));
		if (field.getValue()!=null && !field.getValue().equals("")) {
			// If no item matches the value, i ends up equal to the number of items and the first
			// item stays selected.
			int i = 0;
			// Items are compared by value with equals, so when values are duplicated the first
			// matching item is selected.
			for (Item item : field.getItems()) {
				if (item.getValue().equals(field.getValue())) {
					break;
				}
				i++;
			}
			if (i < field.getItems().size()) spinner.setSelection(i);
		}
		// A Spinner reports its current selection once it is laid out, so a field whose value
		// matched no item ends up holding the first item's value.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				String value = ((Item)parent.getItemAtPosition(pos)).getValue();
				field.setValue(value);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				field.setValue("");
			}
		});
		checkEnabled(field, spinner);
		return spinner;
	}

	/**
	 * The context is cast to AppCompatActivity here. The enabled flag is stored on the view
	 * instead of going through checkEnabled, so a disabled choice button still receives taps but
	 * ignores them.
	 */
	public static ChoiceButton getChoiceButton(Context context, Field field,
			FormResultListener formResultListener) {
		ChoiceButton choiceButton = new ChoiceButton((AppCompatActivity)context, field, formResultListener);

		choiceButton.setFieldEnabled(field.isEnabled());
		
		return choiceButton;
	}

	/**
	 * A card with a label, an optional description and an optional image. When the field has a
	 * DoAction, the whole card and both text views share one click handler.
	 */
	static class ChoiceButton extends RelativeLayout {
		boolean enabled = true;
		
		public ChoiceButton(final AppCompatActivity context, final Field field, final FormResultListener formResultListener) {
			super(context);
			String label = field.getLabel();
			String desc = field.getDescription();
			String image = field.getImage();
			Alignment imgPos = field.getImageAlignment();
			final DoAction doAction = field.getDoAction();
			
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// An image alignment of right uses the layout with the image on the right; any other
			// value, or none, uses the default layout.
			View view = layoutInflater.inflate(imgPos!=null&&imgPos==Alignment.right?R.layout.field_choice_button_right_image:R.layout.field_choice_button, this);
			view.findViewById(R.id.choice_button_container);

			TextView labelView = ((TextView)view.findViewById(R.id.choice_button_label));
			
			ImageView imageView = ((ImageView)view.findViewById(R.id.image));

			if (image!=null) {
				imageView.setVisibility(View.VISIBLE);
				Glide
						.with(context)
						.load(image)
						.centerCrop()
						.placeholder(DisplayUtils.defaultImage(context))
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
						.into(imageView);
			} else {
				imageView.setVisibility(View.GONE);
			}

			View viewAlpha = view.findViewById(R.id.transparency_card_background);
			
			// An empty label is made INVISIBLE rather than GONE, so it still takes up its space in
			// the card. The description below follows the same rule and uses the label colour.
			if (label!=null&&!label.equals("")) {
				if (field.getLabelColor()!=null&&!field.getLabelColor().equals("")) {
					labelView.setTextColor(Long.decode(field.getLabelColor()).intValue());
				}
				labelView.setVisibility(View.VISIBLE);
				labelView.setText(label);
			} else {
				labelView.setVisibility(View.INVISIBLE);
			}
			
			// A light status bar (value 1) gets a faint dark overlay on the card; any other value
			// gets a faint light one.
			if (MainApplication.getService().getData().getStructure().getGrafixProperties().getStatusBarWhite()== 1) {
				viewAlpha.setBackgroundColor(ContextCompat.getColor(MainApplication.getApplication(), R.color.transparent_black_percent_5));
			} else {
				viewAlpha.setBackgroundColor(ContextCompat.getColor(MainApplication.getApplication(), R.color.transparent_white_percent_5));
			}

			
			TextView desLabel = ((TextView)view.findViewById(R.id.choice_button_sublabel));
			
			if (desc!=null&&!desc.equals("")) {
				if (field.getLabelColor()!=null&&!field.getLabelColor().equals("")) {
					desLabel.setTextColor(Long.decode(field.getLabelColor()).intValue());
				}
				desLabel.setVisibility(View.VISIBLE);
				desLabel.setText(desc);
			} else {
				desLabel.setVisibility(View.INVISIBLE);
			}
			
			// Without a DoAction, no click handler is attached and the card does not respond to
			// taps.
			if (doAction!=null) {
				OnClickListener onClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (enabled) {
							
							if (!(context instanceof AppCompatActivity)) {
								throw new RuntimeException("activity must extends AppCompatActivity");
							} else {
								try {
									// Unlike getButton, the form results are collected and the
									// action is run directly on the main thread. A JSONException
									// skips the action.
									if (field.getDoAction().getType()==DoAction.ActionType.POSTFORM) {
										field.getDoAction().getParams().setFormId(formResultListener.getFormId());
										field.getDoAction().getParams().setJson(formResultListener.getFormResults().toString());
									}
									ActionManager.getInstance(context).executeAction(field.getDoAction());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				};
				
				// The text views get the same handler, so taps that land on the text run the
				// action too.
				setOnClickListener(onClickListener);
				desLabel.setOnClickListener(onClickListener);
				labelView.setOnClickListener(onClickListener);
			}
		}

		public void setFieldEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		
	}

	/**
	 * Only enabled fields get a tap handler; a disabled field shows its signature view with no way
	 * to change it.
	 */
	public static View getSignView(final Context context, final Field field) {
		final SignView signView = new SignView(context, field);
		if (field.isEnabled()) {
			signView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SignActivity.class);
					intent.putExtra(SignActivity.EXTRA_ID, field.getId());
					// 265 is the request code for a new signature
					if (context instanceof PagerActivity24h) {
						((PagerActivity24h)context).setSignatureListener(signView);
						((Activity) context).startActivityForResult(intent, 265);
					} else if (context instanceof DashboardActivity){
						((DashboardActivity)context).setSignatureListener(signView);
						((Activity) context).startActivityForResult(intent, 265);
					} else {
						// Any other context starts the signature screen without a result callback,
						// so this view is not updated with the new signature.
						context.startActivity(intent);
					}
				}
			});
		}
		
		return signView;
	}
	
	/**
	 * Registered with the hosting activity as its signature listener before the signature screen
	 * starts. It receives the signature's file name and shows the image from that file.
	 */
	static class SignView extends RelativeLayout implements SignatureListener {
		ImageView imageSignature;
		public SignView(Context context, Field field) {
			super(context);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = layoutInflater.inflate(R.layout.field_signature, this);
			this.imageSignature = (ImageView) view.findViewById(R.id.signature_image);
		}

		@Override
		public void updateSignature(String sign) {
			// The file is looked up in the root of external storage, as the name followed by
			// ".jpg".
			String path = Environment.getExternalStorageDirectory().toString();
			File file = new File(path, sign+".jpg");
			// Decoded anew each time: setImageURI ignores a URI equal to the one shown, so a new
			// signature (same file name) would not replace the old one.
			imageSignature.setImageBitmap(EvveviaUtils.getScaledBitmap(getContext(), Uri.fromFile(file)));
		}
	}
	
	/**
	 * Implemented by views that show a signature; the argument is the signature name that SignView
	 * turns into a ".jpg" file name.
	 */
	public interface SignatureListener {
		public void updateSignature(String signature);
	}
	
}
