package it.zenvetra.service24h.retrofit.service;

/**
 * Checked exception thrown by the blocking Retrofit calls of {@link ApiClientInterface}. It wraps
 * the original failure together with a code and a message.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 4270931508145587310L;

	private final int code;

	public ServiceException(Exception cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	/**
	 * Message and cause are read through getMessage and getCause; only the code is kept here.
	 */
	public int getCode() {
		return code;
	}
}
