package com.dornemex.xuntong.lightapp.runtime.iinterface;

/** A listener the host hands to the web view's client, which only keeps it. */
public interface LightAppListener {
}
