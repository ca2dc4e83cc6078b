/*
 * Four kinds of action, stored in the action field of AdvOverlay.
 */
package it.zenvetra.datamodel24h;

public enum Actions {
    APP,
    UPGRADE,
    BROWSER,
    STANDARD
}
