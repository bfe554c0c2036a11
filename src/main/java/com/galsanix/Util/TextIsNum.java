package com.galsanix.Util;

import java.util.regex.Pattern;

public class TextIsNum {
	/**
	 * Plain decimal text: an optional sign, then digits with an optional fraction, or a fraction
	 * alone. For example "12", "-3.5", "+0.25", "7." and ".5" match. Every match is accepted by
	 * Double.parseDouble, which the callers run next.
	 */
	private static final Pattern NUMBER = Pattern
			.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)");

	/**
	 * True when the whole text is a number as above; "", " 12", "1,000", "12元" and "NaN" are not.
	 */
	public static boolean isNumber(String str) {
		return NUMBER.matcher(str).matches();
	}
}
