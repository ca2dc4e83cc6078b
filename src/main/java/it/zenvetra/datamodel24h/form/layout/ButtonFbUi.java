package it.zenvetra.datamodel24h.form.layout;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.actions.ActionManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import it.zenvetra.datamodel24h.DoAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Facebook connect button of a "facebookbutton" form field. After a successful Facebook login
 * it puts the Facebook user id and token into the json of its action (normally FACEBOOKCONNECT,
 * which ActionManager posts to params.url) and runs that action. The login result reaches it
 * through the host BaseActivity's CallbackManager.
 */
@SuppressLint("ViewConstructor")
public class ButtonFbUi extends LoginButton {

	private DoAction doAction;

	public ButtonFbUi(final Context context) {
		super(context);

		// Outside a BaseActivity no callback is registered, so a login here never runs the action.
		if (context instanceof BaseActivity) {
			registerCallback(((BaseActivity) context).getFbCallbackManager(), new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					// A login that completes before setDoAction has been called is ignored.
					if (doAction == null) {
						return;
					}
					try {
						// An action without params still runs, but carries no Facebook id or
						// token.
						if (doAction.getParams() != null) {
							JSONObject json = new JSONObject();
							json.put("facebookId", loginResult.getAccessToken().getUserId());
							json.put("facebookToken", loginResult.getAccessToken().getToken());
							// This replaces any json the action's params already held.
							doAction.getParams().setJson(json.toString());
						}
						ActionManager.getInstance((AppCompatActivity) context).executeAction(doAction);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(FacebookException error) {
					error.printStackTrace();
				}
			});
		}
	}

	public void setDoAction(DoAction doAction) {
		this.doAction = doAction;
	}
}
