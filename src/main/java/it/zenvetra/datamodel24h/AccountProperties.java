/*
 * Holds three account settings, an Integer flag and two URL strings, as a serializable bean with
 * plain getters and setters and value-based equality. Two instances are equal when each field is
 * either null in both or equal by its own equals, and hashCode folds the same three fields so that
 * equal objects hash alike.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;

public class AccountProperties implements Serializable {
    private static final long serialVersionUID = 8627492656404973853L;

    private Integer mandatoryOnStart;
    private String urlLogin;
    private String urlChangePassword;

    public Integer getMandatoryOnStart() {
        return mandatoryOnStart;
    }

    public void setMandatoryOnStart(Integer mandatoryOnStart) {
        this.mandatoryOnStart = mandatoryOnStart;
    }

    public String getUrlLogin() {
        return urlLogin;
    }

    public void setUrlLogin(String urlLogin) {
        this.urlLogin = urlLogin;
    }

    public String getUrlChangePassword() {
        return urlChangePassword;
    }

    public void setUrlChangePassword(String urlChangePassword) {
        this.urlChangePassword = urlChangePassword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This uses instanceof rather than a class check, so a subclass instance can compare equal
        // to this one, and a null argument fails the test and returns false.
        if (!(o instanceof AccountProperties)) return false;

        AccountProperties that = (AccountProperties) o;

        if (mandatoryOnStart != null ? !mandatoryOnStart.equals(that.mandatoryOnStart) : that.mandatoryOnStart != null)
            return false;
        if (urlChangePassword != null ? !urlChangePassword.equals(that.urlChangePassword) : that.urlChangePassword != null)
            return false;
        return urlLogin != null ? urlLogin.equals(that.urlLogin) : that.urlLogin == null;

    }

    @Override
    public int hashCode() {
        // A null field contributes 0, and each step multiplies by 31 before adding the next field:
        // with mandatoryOnStart 1 and both URLs null the result is (1*31+0)*31+0 = 961.
        int result = mandatoryOnStart != null ? mandatoryOnStart.hashCode() : 0;
        result = 31 * result + (urlLogin != null ? urlLogin.hashCode() : 0);
        result = 31 * result + (urlChangePassword != null ? urlChangePassword.hashCode() : 0);
        return result;
    }
}
