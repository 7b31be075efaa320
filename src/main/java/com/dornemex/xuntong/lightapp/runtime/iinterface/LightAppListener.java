package com.dornemex.xuntong.lightapp.runtime.iinterface;

/** A listener the host hands to the web view's client; the given code only passes it through. */
public interface LightAppListener {
}
