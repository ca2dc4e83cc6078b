/*
 * Turns a response status into a flag: a missing status or "OK" means success.
 */
package it.zenvetra.service24h.response;

public class Meta {

	private String status;
	private String message;
	
	public Meta() {
		
	}

	public boolean getStatus() {
		return ((status == null) || (status.equals("OK")));
	}

	public String getMessage() {
		return message;
	}

}
