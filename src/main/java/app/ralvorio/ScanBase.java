/*
 * Abstract base type with no fields or methods of its own.
 */
package app.ralvorio;

public abstract class ScanBase {
}
