/*
 * Text part paired with a value parsed from it; both text getters delegate to the original text.
 * The parsed value either comes from a parse function applied to the original text or is given
 * ready-made. In both cases it is held in a Lazy and read through getParsedValue. Equality and
 * hashing use only the parsed value.
 */
package com.e1c.xml;

import com.e1c.base.exception.ErrorWrap;
import com.e1c.base.funcs.Func1;
import com.e1c.core.Lazy;

import java.util.Objects;

public class XmlParsedValue implements IXmlParsedValue {
	protected final IXmlText originText;
	protected final Lazy<Object> parsedValue;
	/**
	 * The parse function is not called here. The lambda reads originText only when the Lazy
	 * evaluates it, so a null text fails at that point, not at construction.
	 */
	public XmlParsedValue(IXmlText originText, Func1<String, ? extends Object> parseValue) {
		this.originText = originText;
		this.parsedValue = new Lazy<>(() -> parseValue.apply(this.originText.getText()));
	}
	public XmlParsedValue(IXmlText originText, Object parsedValue) {
		this.originText = originText;
		this.parsedValue = new Lazy<>(parsedValue);
	}
	public static XmlParsedValue of(IXmlText originText, Func1<String, ? extends Object> parseValue) {
		return new XmlParsedValue(originText, parseValue);
	}
	public static XmlParsedValue of(IXmlText originText, Object parsedValue) {
		return new XmlParsedValue(originText, parsedValue);
	}
	@Override public IXmlText getOriginalText() { return this.originText; }
	@Override public Object getParsedValue() { return this.parsedValue.get(); }
	/**
	 * Texts such as "1" and "01" that parse to the same Integer 1 are equal, even though their
	 * text differs.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		try {
			if (!(o instanceof IXmlParsedValue)) {
				return false;
			}
			IXmlParsedValue that = (IXmlParsedValue)o;
			return Objects.equals(this.getParsedValue(), that.getParsedValue());
		} catch (Exception e) {
			throw ErrorWrap.toRuntimeException(e);
		}
	}
	/**
	 * Hashing forces the parse, and any parse failure surfaces as an unchecked exception.
	 */
	@Override
	public int hashCode() {
		try {
			return Objects.hash(this.getParsedValue());
		} catch (Exception e) {
			throw ErrorWrap.toRuntimeException(e);
		}
	}
	@Override
	public String getText() {
		return this.getOriginalText().getText();
	}
	@Override
	public String getRawText() {
		return this.getOriginalText().getRawText();
	}
}
