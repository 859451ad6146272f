package com.e1c.core.text;

/**
 * A string split into leading whitespace, body and trailing whitespace. A whitespace-only string
 * is all left bound.
 */
public class BoundedText {
	public final String text;
	/** How many whitespace characters lead. */
	public final int leftBound;
	/** How many whitespace characters trail after the body; 0 when there is no body. */
	public final int rightBound;

	public BoundedText(String text, int leftBound, int rightBound) {
		this.text = text;
		this.leftBound = leftBound;
		this.rightBound = rightBound;
	}
	public boolean hasBody() { return this.leftBound + this.rightBound < this.text.length(); }
	public boolean bodyIsEmpty() { return !hasBody(); }
	/**
	 * No leading and no trailing whitespace.
	 */
	public boolean isPureText() { return this.leftBound == 0 && this.rightBound == 0; }
	public String fetchLeftBound() { return this.text.substring(0, this.leftBound); }
	public String fetchBody() { return this.text.substring(this.leftBound, this.text.length() - this.rightBound); }
	public String fetchRightBound() { return this.text.substring(this.text.length() - this.rightBound); }
}
