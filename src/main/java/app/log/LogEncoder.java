/*
 * Logback encoder that wraps a layout and adds no behaviour of its own.
 */
package app.log;

import ch.qos.logback.core.encoder.LayoutWrappingEncoder;

public class LogEncoder<E> extends LayoutWrappingEncoder<E> {
}
