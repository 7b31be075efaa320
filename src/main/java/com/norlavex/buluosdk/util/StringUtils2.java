/*
 * Null-safe emptiness test: both null and "" count as empty.
 */
package com.norlavex.buluosdk.util;

public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
