/*
 * Declares a class that has no fields and no methods.
 */
package model;

public class EmptyModel {
}
