/*
 * Callback for a form request: onFinish receives a DoAction, and onError a FormException.
 */
package it.zenvetra.datamodel24h.form;

import it.zenvetra.datamodel24h.DoAction;

public interface FormServCallback {
	
	public void onFinish(DoAction doAction);
	
	public void onError(FormException e);
}
