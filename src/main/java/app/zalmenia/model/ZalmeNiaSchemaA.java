/*
 * Empty class with no fields or methods to describe.
 */
package app.zalmenia.model;

public class ZalmeNiaSchemaA {
}
