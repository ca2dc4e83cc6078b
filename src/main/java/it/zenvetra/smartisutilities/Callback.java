/*
 * Declares the argument-less callbacks onFinished and onError.
 */
package it.zenvetra.smartisutilities;

public interface Callback {

	public void onFinished();
	
	public void onError();

}
