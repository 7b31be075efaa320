/*
 * Holds one name/value form parameter, the value turned to text with String.valueOf, so null
 * becomes "" rather than "null". The builder collects pairs in call order, and get() returns them
 * as an array.
 */
package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One form parameter of a request; {@code Pair.p("a", 1).p("b", "x").get()} builds the array.
 */
public class Pair {
	public final String name;
	public final String value;

	public Pair(String name, Object value) {
		this.name = name;
		this.value = value == null ? "" : String.valueOf(value);
	}

	public static Builder p(String name, Object value) {
		return new Builder().p(name, value);
	}

	public static class Builder {
		private final List<Pair> pairs = new ArrayList<Pair>();

		public Builder p(String name, Object value) {
			pairs.add(new Pair(name, value));
			return this;
		}

		public Pair[] get() {
			return pairs.toArray(new Pair[pairs.size()]);
		}
	}
}
