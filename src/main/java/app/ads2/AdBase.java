/*
 * Declares an empty abstract base class with no members or behaviour of its own.
 */
package app.ads2;

abstract public class AdBase {
}
