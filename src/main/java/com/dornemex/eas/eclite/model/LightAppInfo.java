package com.dornemex.eas.eclite.model;

/** A light app's description; the given code names it as a parameter type only. */
public class LightAppInfo {
}
