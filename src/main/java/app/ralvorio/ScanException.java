/*
 * Checked exception adding no fields, message or constructors of its own.
 */
package app.ralvorio;

public final class ScanException extends Exception {
}
