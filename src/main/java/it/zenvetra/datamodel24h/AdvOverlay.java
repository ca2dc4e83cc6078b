/*
 * Describes one overlay advertisement: an id, separate image URLs for phone and tablet screens, an
 * Actions value and a Params object, all readable and settable as a serializable bean. Equality
 * and hashing cover all five fields, and a null field matches only another null.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;

public class AdvOverlay implements Serializable {
	private static final long serialVersionUID = 2954223898713410197L;

    private Integer idAdv;
	private String urlImagePhone;
    private String urlImageTablet;
	private Actions action;
	private Params params;

    public Integer getIdAdv() {
        return idAdv;
    }

    public void setIdAdv(Integer idAdv) {
        this.idAdv = idAdv;
    }

	public String getUrlImagePhone() {
		return urlImagePhone;
	}

	public void setUrlImagePhone(String urlImagePhone) {
		this.urlImagePhone = urlImagePhone;
	}

    public String getUrlImageTablet() {
        return urlImageTablet;
    }

    public void setUrlImageTablet(String urlImageTablet) {
        this.urlImageTablet = urlImageTablet;
    }

	public Actions getAction() {
		return action;
	}

	public void setAction(Actions action) {
		this.action = action;
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof AdvOverlay)) return false;

		AdvOverlay that = (AdvOverlay) o;

		// Enum constants are singletons, so a reference comparison is enough, and it also treats
		// two null actions as equal.
		if (action != that.action) return false;
        if (idAdv != null ? !idAdv.equals(that.idAdv) : that.idAdv != null) return false;
        if (params != null ? !params.equals(that.params) : that.params != null) return false;
        if (urlImagePhone != null ? !urlImagePhone.equals(that.urlImagePhone) : that.urlImagePhone != null)
            return false;
		return urlImageTablet != null ? urlImageTablet.equals(that.urlImageTablet) : that.urlImageTablet == null;
	}

	@Override
	public int hashCode() {
        int result = idAdv != null ? idAdv.hashCode() : 0;
        result = 31 * result + (urlImagePhone != null ? urlImagePhone.hashCode() : 0);
		result = 31 * result + (urlImageTablet != null ? urlImageTablet.hashCode() : 0);
		// Enum hashCode is identity-based, so this hash stays the same within one running process
		// but need not match across processes.
		result = 31 * result + (action != null ? action.hashCode() : 0);
		result = 31 * result + (params != null ? params.hashCode() : 0);
		return result;
	}
}
