package it.zenvetra.datamodel24h;

import java.io.Serializable;

/**
 * The account of the current session: credentials entered at login and the token the server
 * returns. Persisted by CacheLongTerm with Java serialization.
 */
public class User implements Serializable {

	/**
	 * Kept fixed so that the stored user stays readable across builds.
	 */
	private static final long serialVersionUID = -3195824631804592243L;

	private String userName;
	private String password;
	private String token;

	public User(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * True when the server has issued a non-empty token.
	 */
	public boolean haveToken() {
		// An empty token counts as no token, just like null.
		return token != null && !token.equals("");
	}

	/**
	 * True when both user name and password are present, so a login can be attempted.
	 */
	public boolean isInitialized() {
		// An empty name or password blocks the login, the same as a missing one.
		return userName != null && !userName.equals("") && password != null && !password.equals("");
	}
}
