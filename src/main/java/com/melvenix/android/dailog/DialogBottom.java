package com.melvenix.android.dailog;

/** A dialog rising from the bottom of the screen (only named by its callers so far). */
public class DialogBottom {
}
