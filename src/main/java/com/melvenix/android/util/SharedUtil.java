package com.melvenix.android.util;

/** Sharing to other apps (only named by its callers so far). */
public class SharedUtil {
}
