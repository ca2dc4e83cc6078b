/*
 * A loopj response handler for a password change that stores the requested new password in a
 * public field, set at construction.
 */
package it.zenvetra.service24h.response;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ChangePswResponseHandler extends AsyncHttpResponseHandler {

	public String newPassword;

	public ChangePswResponseHandler(String newPassword) {
		this.newPassword = newPassword;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}
}
