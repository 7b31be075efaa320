package com.melvenix.android.event;

/** The company's light apps changed on the server (posted for the running app tab). */
public class MCloudParamLastUpdateTimeChangeEvent {
}
