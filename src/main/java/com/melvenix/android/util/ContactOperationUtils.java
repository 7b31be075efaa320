package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Hands a contact action over to the phone's own apps. */
public class ContactOperationUtils {

	/** Opens the SMS app with the text as the message; the user picks whom to send it to. */
	public static void sendSmsBussinessContent(Activity activity, String content) {
		// An empty smsto: address leaves the recipient to the user. With no app for it,
		// startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content);
		activity.startActivity(intent);
	}
}
