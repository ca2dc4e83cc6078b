/*
 * Declares a public class in this package with no fields or methods.
 */
package it.zenvetra.memory;

public class MemoryUtils {
}
