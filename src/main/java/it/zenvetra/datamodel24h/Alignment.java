/*
 * Lists screen alignments; bottom is the only constant, in lower case.
 */
package it.zenvetra.datamodel24h;

public enum Alignment {
	bottom,
}
