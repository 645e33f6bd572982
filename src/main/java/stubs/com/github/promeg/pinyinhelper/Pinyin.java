/*
 * STAND-IN for TinyPinyin (com.github.promeg:tinypinyin), which no registry here serves. Not the real
 * library: only the public members the app calls, and without TinyPinyin's pinyin table. Every character is
 * given back as it is (no pinyin spelling), so sorting by pinyin falls back to the characters themselves.
 */
package com.github.promeg.pinyinhelper;

public final class Pinyin {

    private Pinyin() {
    }

    /** Without the pinyin table no character is known as Chinese here. */
    public static boolean isChinese(char c) {
        return false;
    }

    /** The pinyin of a Chinese character; other characters as they are. */
    public static String toPinyin(char c) {
        return String.valueOf(c);
    }
}
