/*
 * Shows an image view inside a ViewForm. The field's value is read from a JPEG file named after
 * the field id in external storage. If that file exists, the image is returned as Base64-encoded
 * PNG data; otherwise the value is null.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.datamodel24h.form.layout.ViewForm;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FImage extends Field {

    private static final long serialVersionUID = -2753368853142049462L;

    private ViewForm view;

    @Override
    public View getView(Context context, FormResultListener listener) {
        super.getView(context, listener);

        view = new ViewForm(context, this, FieldUtils.getImageView(context, this));

        return view;
    }
    
    @Override
    public String getValue() {
    	File folder = Environment.getExternalStorageDirectory();
		String base = folder.toString();
		// Example: an id of "photo" resolves to <external storage root>/photo.jpg.
		String url = base + "/" + getId() + ".jpg";
		File imageFile = new File(url);
		
		if(imageFile.exists()) {
			Bitmap bitmap = EvveviaUtils.getScaledBitmap(MainApplication.getApplication(), Uri.fromFile(imageFile));
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
		    // PNG is lossless, so the quality argument of 40 has no effect. Only the scaling done
		    // in getScaledBitmap reduces the size.
		    bitmap.compress(Bitmap.CompressFormat.PNG, 40, bao);
		    
		    byte[] ba = bao.toByteArray();
		    // Base64.DEFAULT inserts line breaks into long output.
		    return Base64.encodeToString(ba, Base64.DEFAULT);
		}
		else {
			return null;
		}
    }
    
    /**
     * Values cannot be set on this field, so incoming values are ignored.
     */
    @Override
    public void setValue(Object value) {
	}
}
