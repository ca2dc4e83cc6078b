package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evvevia.industries24h.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature screen of a "sign" form field. The user draws with a finger; Save writes the drawing
 * as <external storage>/<field id>.jpg (the file FSignArea sends and SignView shows) and returns
 * RESULT_OK with the field id in EXTRA_ID. Back returns RESULT_CANCELED and keeps the old file.
 */
public class SignActivity extends AppCompatActivity {

	/**
	 * Extra of the field id, in the starting intent and in the result.
	 */
	public static final String EXTRA_ID = "EXTRA_ID";

	private String fieldId;
	private SignPad signPad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		setTitle(R.string.sign_title);

		fieldId = getIntent().getStringExtra(EXTRA_ID);

		signPad = new SignPad(this);
		((FrameLayout) findViewById(R.id.sign_pad_container)).addView(signPad,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		findViewById(R.id.sign_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signPad.clear();
			}
		});

		findViewById(R.id.sign_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
	}

	private void saveAndFinish() {
		// The file lies at the storage root, so the field id alone names it and a new signature
		// overwrites the old one.
		File folder = Environment.getExternalStorageDirectory();
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fieldId + ".jpg");

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			signPad.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			// RESULT_OK and the id are set only once the image has been written and flushed.
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, fieldId));
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		} finally {
			if (out != null) {
				try {
					// The stream is closed even when compress or flush fails.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The screen closes whether or not the write succeeded.
		finish();
	}

	/**
	 * The drawing surface: black strokes that follow the finger on a white background.
	 */
	static class SignPad extends View {
		private final Path path = new Path();
		private final Paint paint = new Paint();

		public SignPad(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					path.moveTo(x, y);
					// A tap without a move still leaves a dot.
					path.lineTo(x + 0.1f, y);
					break;
				case MotionEvent.ACTION_MOVE:
					// Android batches the points between two MOVE events. Following them keeps
					// fast strokes smooth instead of cutting straight corners.
					for (int i = 0; i < event.getHistorySize(); i++) {
						path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
					}
					path.lineTo(x, y);
					break;
				case MotionEvent.ACTION_UP:
					path.lineTo(x, y);
					break;
				default:
					// Other actions, such as cancel or extra pointers, are not consumed and do not
					// redraw.
					return false;
			}
			invalidate();
			// Returning true for DOWN is what makes the view receive the following MOVE and UP
			// events.
			return true;
		}

		public void clear() {
			path.reset();
			invalidate();
		}

		/**
		 * The signature as it looks on screen, white background included.
		 */
		public Bitmap getBitmap() {
			// createBitmap throws on a zero size. Before layout the view is 0×0, so this gives a
			// 1×1 image instead.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// JPEG has no alpha, so the background is painted explicitly. Without it, the area
			// around the strokes would not come out white.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
			return bitmap;
		}
	}
}
