package com.melvenix.android.data;

/** Posted on the bus when a group's members or settings changed in the store. */
public class GroupChangeEvent {
}
