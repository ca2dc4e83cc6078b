/*
 * Checked exception for form errors, with the four standard Exception constructors;
 * FormServCallback.onError receives it.
 */
package it.zenvetra.datamodel24h.form;

public class FormException extends Exception {

	private static final long serialVersionUID = 2701771896374992701L;

	public FormException() {
		super();
	}

	public FormException(String message) {
		super(message);
	}

	public FormException(String message, Throwable cause) {
		super(message, cause);
	}

	public FormException(Throwable cause) {
		super(cause);
	}
	
}
