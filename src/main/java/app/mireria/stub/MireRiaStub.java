/*
 * Declares an empty public class with no members.
 */
package app.mireria.stub;

public class MireRiaStub {
}
