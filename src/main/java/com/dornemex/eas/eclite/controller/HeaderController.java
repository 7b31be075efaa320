package com.dornemex.eas.eclite.controller;

import java.io.Serializable;

/** What a header (a person's or an account's photo) is drawn from. */
public class HeaderController {

	/** Something shown with a photo: a person, a public account. */
	public static class Header implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Blank defaults, so an unset photo reads as "" and never as null.
		 */
		public String photoId = "";
		public String photoUrl = "";
	}
}
