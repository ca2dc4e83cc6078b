/*
 * Wraps a list of AdvOverlay entries for serialization, with a presence check, and delegates
 * equality to the list.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvOverlays implements Serializable {
    private static final long serialVersionUID = 7207663445380291375L;
    private ArrayList<AdvOverlay> advOverlay;

    /**
     * Returns false both when the list was never set and when it is empty, so a true result
     * guarantees at least one element to read.
     */
    public boolean hasAdvOverlays() {
        return advOverlay != null && !advOverlay.isEmpty();
    }

    public ArrayList<AdvOverlay> getAdvOverlay() {
        return advOverlay;
    }

    public void setAdvOverlay(ArrayList<AdvOverlay> advOverlay) {
        this.advOverlay = advOverlay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdvOverlays)) return false;

        AdvOverlays that = (AdvOverlays) o;

        // ArrayList.equals compares the elements in order, so the same overlays in a different
        // order are not equal.
        return advOverlay != null ? advOverlay.equals(that.advOverlay) : that.advOverlay == null;
    }

    @Override
    public int hashCode() {
        return advOverlay != null ? advOverlay.hashCode() : 0;
    }
}
