/*
 * Enumerates the four reasons startup can fail, carried by DataState.Error.
 */
package it.app24h.startup.domain

enum class StartupError {
    GENERIC,
    OFFLINE,
    ONLY_FOR_SMARTPHONE,
    ONLY_FOR_TABLET
}
