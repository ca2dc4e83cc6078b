package com.evvevia.industries24h;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.service.ServiceActivity;
import com.facebook.CallbackManager;

import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.form.Field;
import it.zenvetra.smartisutilities.EvveviaUtils;
import it.zenvetra.ui24h.dialog.ProgressFragment24h;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's activities. It routes activity results to the Facebook login, shows a
 * blocking progress, and runs the camera and code-scanner flows used by form fields and by the
 * CODEREADER / TAKEPICTURE actions.
 * <p>
 * Pictures are stored as &lt;external storage&gt;/&lt;id&gt;.jpg, where FImage reads them and
 * ActionManager.clearFormCache deletes them after a post. For the two actions, ActionManager
 * passes the params' urlSuccess and result: the scanned code, or the picture as Base64 PNG, is
 * posted as a form to urlSuccess under the key result (the picture file is named after result),
 * and the server's answer runs as the next action.
 */
public class BaseActivity extends ServiceActivity {

	/**
	 * 265 is taken by the signature screen.
	 */
	protected static final int REQUEST_TAKE_PICTURE_FIELD = 266;
	protected static final int REQUEST_QR_TEXT = 267;
	protected static final int REQUEST_READ_CODE = 268;
	protected static final int REQUEST_TAKE_PICTURE_ACTION = 269;

	private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
	private static final String SCAN_RESULT = "SCAN_RESULT";
	private static final String SCANNER_PACKAGE = "com.google.zxing.client.android";

	private CallbackManager fbCallbackManager;

	private ImageView pictureView;
	private Field pictureField;
	private TextView qrTarget;
	private String actionUrlSuccess;
	private String actionResult;

	public CallbackManager getFbCallbackManager() {
		if (fbCallbackManager == null) {
			fbCallbackManager = CallbackManager.Factory.create();
		}
		return fbCallbackManager;
	}

	/**
	 * Shows or hides the progress dialog; showing replaces one that is already open.
	 */
	public void showProgress(boolean show) {
		ProgressFragment24h.dismissDialog(getSupportFragmentManager());
		if (show) {
			ProgressFragment24h.startLoading(getSupportFragmentManager());
		}
	}

	/**
	 * CODEREADER: scans a code and posts it to urlSuccess under the key result.
	 */
	public void readCodeBase(String urlSuccess, String result) {
		actionUrlSuccess = urlSuccess;
		actionResult = result;
		startScanner(REQUEST_READ_CODE, false);
	}

	/**
	 * TAKEPICTURE: takes a picture, stored as &lt;result&gt;.jpg, and posts it to urlSuccess under
	 * the key result.
	 */
	public void takePictureBase(String urlSuccess, String result) {
		actionUrlSuccess = urlSuccess;
		actionResult = result;
		startCamera(getPictureFile(result), REQUEST_TAKE_PICTURE_ACTION);
	}

	/**
	 * Takes a picture for a form field, stored as &lt;field id&gt;.jpg and shown in imageView.
	 */
	public void takePicture(ImageView imageView, Field field) {
		pictureView = imageView;
		pictureField = field;
		startCamera(getPictureFile(field.getId()), REQUEST_TAKE_PICTURE_FIELD);
	}

	/**
	 * Scans a QR code and writes its text into target.
	 */
	public void launchQrEditText(TextView target) {
		qrTarget = target;
		startScanner(REQUEST_QR_TEXT, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fbCallbackManager != null) {
			fbCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_TAKE_PICTURE_FIELD:
				if (pictureField != null) {
					File file = getPictureFile(pictureField.getId());
					keepThumbnail(file, data);
					if (pictureView != null && file.exists()) {
						pictureView.setImageBitmap(EvveviaUtils.getScaledBitmap(this, Uri.fromFile(file)));
					}
				}
				break;
			case REQUEST_QR_TEXT:
				if (qrTarget != null && data != null) {
					qrTarget.setText(data.getStringExtra(SCAN_RESULT));
				}
				break;
			case REQUEST_READ_CODE:
				if (data != null) {
					postActionResult(data.getStringExtra(SCAN_RESULT));
				}
				break;
			case REQUEST_TAKE_PICTURE_ACTION:
				if (actionResult != null) {
					File file = getPictureFile(actionResult);
					keepThumbnail(file, data);
					Bitmap bitmap = file.exists() ? EvveviaUtils.getScaledBitmap(this, Uri.fromFile(file)) : null;
					if (bitmap != null) {
						ByteArrayOutputStream bao = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 40, bao);
						postActionResult(Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT));
					}
				}
				break;
		}
	}

	private static File getPictureFile(String id) {
		return new File(Environment.getExternalStorageDirectory(), id + ".jpg");
	}

	private void startCamera(File file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a scanner app installed, its store page is opened.
	 */
	private void startScanner(int requestCode, boolean qrOnly) {
		Intent intent = new Intent(SCAN_ACTION);
		if (qrOnly) {
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		}
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			EvveviaUtils.launchAppMarket(this, SCANNER_PACKAGE);
		}
	}

	/**
	 * A camera app that ignored the output file returns only a thumbnail: it is saved in its
	 * place.
	 */
	private static void keepThumbnail(File file, Intent data) {
		if (!file.exists() && data != null && data.getExtras() != null) {
			Object thumbnail = data.getExtras().get("data");
			if (thumbnail instanceof Bitmap) {
				EvveviaUtils.saveBitmap((Bitmap) thumbnail, file);
			}
		}
	}

	/**
	 * Posts {result: value} to urlSuccess through ActionManager's POSTFORM, which shows the
	 * progress and runs the action the server answers with.
	 */
	private void postActionResult(String value) {
		if (actionUrlSuccess == null || actionResult == null || value == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put(actionResult, value);
			DoAction.Params params = new DoAction.Params();
			params.setUrl(actionUrlSuccess);
			params.setJson(json.toString());
			DoAction doAction = new DoAction(DoAction.ActionType.POSTFORM);
			doAction.setParams(params);
			ActionManager.getInstance(this).executeAction(doAction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
