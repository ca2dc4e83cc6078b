/*
 * Pairs a DoAction with its response Meta as public fields, and gives the pair value equality: the
 * pair is equal only when both parts are equal, with null matching null.
 */
package it.zenvetra.datamodel24h;

import it.zenvetra.service24h.response.Meta;

public class DoActionResponse {
	public DoAction doAction;
	public Meta meta;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DoActionResponse that = (DoActionResponse) o;

		if (meta != null ? !meta.equals(that.meta) : that.meta != null) return false;
		return doAction != null ? doAction.equals(that.doAction) : that.doAction == null;
	}

	@Override
	public int hashCode() {
		int result = meta != null ? meta.hashCode() : 0;
		result = 31 * result + (doAction != null ? doAction.hashCode() : 0);
		return result;
	}
}
