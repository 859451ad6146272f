package com.e1c.core.text;

/**
 * String helpers; whitespace is what Character.isWhitespace says.
 */
public class Str {

	public static char lastChar(CharSequence s) {
		return s.charAt(s.length() - 1);
	}

	public static boolean isNotEmpty(String s) {
		return s != null && !s.isEmpty();
	}

	public static BoundedText findSpaceBounds(String s) {
		int left = 0;
		while (left < s.length() && Character.isWhitespace(s.charAt(left))) left++;
		int right = 0;
		while (right < s.length() - left && Character.isWhitespace(s.charAt(s.length() - 1 - right))) right++;
		return new BoundedText(s, left, right);
	}

	/**
	 * Index of the first '<' that opens an element, an end tag, a comment, CDATA or a processing
	 * instruction; -1 if none.
	 */
	public static int findFirstXmlTag(String s) {
		for (int i = s.indexOf('<'); i >= 0; i = s.indexOf('<', i + 1)) {
			if (i + 1 >= s.length()) return -1;
			char c = s.charAt(i + 1);
			if (Character.isLetter(c) || c == '_' || c == ':' || c == '/' || c == '?'
					|| s.startsWith("!--", i + 1) || s.startsWith("![CDATA[", i + 1)) return i;
		}
		return -1;
	}
}
