package app.log;

import c.a.a.b.r.e_2;

public class LogEncoder<E> extends e_2<E> {
}
