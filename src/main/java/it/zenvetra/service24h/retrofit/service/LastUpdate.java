/*
 * Holds the checkCache response's last update time as text, which ApiWrapper parses with
 * Long.valueOf.
 */
package it.zenvetra.service24h.retrofit.service;

import java.io.Serializable;

public class LastUpdate implements Serializable {

    private static final long serialVersionUID = -4645151432522498935L;

    public String lastUpdateTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LastUpdate that = (LastUpdate) o;

        // Equal when both times are null or equal strings; hashCode uses 0 for null to match.
        return !(lastUpdateTime != null ? !lastUpdateTime.equals(that.lastUpdateTime) : that.lastUpdateTime != null);

    }

    @Override
    public int hashCode() {
        return lastUpdateTime != null ? lastUpdateTime.hashCode() : 0;
    }
}
