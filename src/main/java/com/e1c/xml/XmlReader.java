package com.e1c.xml;

import com.e1c.base.exception.ParseException;
import com.e1c.base.funcs.Act2;
import com.e1c.core.exception.ErrorTools;
import com.e1c.core.text.BoundedText;
import com.e1c.core.text.Str;
import com.e1c.meta.Nullable;
import com.e1c.meta.ReturnNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("java:S115")
public class XmlReader {
	
	
	//=== TOOLS
	
	
	protected final XmlPullParser parser;
	
	public XmlReader(XmlPullParser parser) {
		// A null parser is rejected here, so parser is never null afterwards.
		this.parser= Objects.requireNonNull(parser);
	}
	
	public final XmlPullParser parser() {
		return parser;
	}
	
	/**
	 * Наиболее частый случай, - проверить, что TagName = StartTag,<br>
	 * и вызвать MyOwnReader.read(...)<br>
	 * Если TagName является EndTag, то ситуация считается достигнутым внутреннего конца.<br>
	 * @return true - если это текущий тег находится в StartTag, false - в противном случае.
	 */
	public boolean needStartTag() {
		// Uses the current depth, so on a START_TAG it returns true without moving and on an
		// END_TAG it returns false.
		return needStartTag(parser.getDepth());
	}
	
	
	/**
	 * 
	 * Если TagName является EndTag на глубине needDeep, то ситуация считается <b>достигнутым внутреннего конца</b>.<br>
	 * @param needDeep нужная глубина тегов
	 * @return true - если нужный тег найден, false в противном случае.
	 */
	public boolean needStartTag(int needDeep) {
		try {
			// Tokens at other depths are skipped, including whole nested elements. Reaching the
			// end of the document also gives false.
			for (int eventType= parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType= parser.next()) {
				if (parser.getDepth() == needDeep) {
					if (eventType == XmlPullParser.START_TAG) return true;
					if (eventType == XmlPullParser.END_TAG) return false;
				}
			}
			return false;
		} catch (Exception e) {
			throw ErrorTools.smartWrap(e);
		}
	}

	
	/**
	 * Для подстраховки метод вызывает<b>parser.next()</b>, пока не увидит EndTag...
	 */
	public void needEndTag() {
		try {
			for ( ; ; ) {
				// Stops on the first END_TAG at any depth, so from nested content it may stop on a
				// child's end tag. If the parser is already on an END_TAG, it does not move.
				if (parser.getEventType() == XmlPullParser.END_TAG) return;
				parser.next();
			}
		} catch (Exception e) {
			throw ErrorTools.smartWrap(e);
		}
	}
	
	/**
	 * Для подстраховки метод вызывает<b>parser.next()</b>, пока не увидит EndTag с нужной
	 * глубиной needDeep
	 */
	public void needEndTag(int needDeep) {
		try {
			for ( ; ; ) {
				if (parser.getEventType() == XmlPullParser.END_TAG) {
					// Standing on the matching END_TAG already counts as found, so the cursor does
					// not move.
					if (parser.getDepth() == needDeep) return;
				}
				parser.next();
			}
		} catch (Exception e) {
			throw ErrorTools.smartWrap(e);
		}
	}
	
	
	public String getParsePosition() {
		if (parser == null) 
			return "";
		else
			return "(parse position: "+parser.getPositionDescription()+")";
	}
	
	public ParseException getParseException(String msg, Throwable cause) {
		// The parser's position description is appended to the message.
		msg= ErrorTools.combineMsg(msg, getParsePosition());
		return new ParseException(msg, cause);
	}
	
	public ParseException getParseException(String msg) {
		return getParseException(msg, null);
	}
	
	public ParseException getAttrRequiredException(String attrName) {
		return getAttrRequiredException(attrName, this.parser.getName());
	}
	
	public ParseException getAttrRequiredException(String attrName, String tagName) {
		String msg= "";
		// getName gives null when the parser is not on a tag, so a placeholder name is used.
		if (tagName == null) tagName= "<<unknown>>";
		msg= "The attribute '"+attrName+"' is required for tag '"+tagName+"'.";
		return getParseException(msg, null);
	}
	
	
	/**
	 * <b>Требование</b>: курсор парсера должен находится в StartTag.
	 * @return line or lines of text without nested tags 
	 */
	public StringBuilder readCleanText() {
		return this.readCleanText(new StringBuilder());
	}
	
	/**
	 * <b>Требование</b>: курсор парсера должен находится в StartTag.
	 * Текст возвращается без обрезки пробелов, вложенные теги пропускаются.
	 * @return line or lines of text without nested tags 
	 */
	public StringBuilder readRawText() {
		return this.readRawText(new StringBuilder());
	}
	
	/**
	 * <b>Требование</b>: курсор парсера должен находится в StartTag.
	 * Текст возвращается без обрезки пробелов, вложенные теги пропускаются.
	 * @param output - выходной буфер
	 * @return line or lines of text without nested tags 
	 */
	public StringBuilder readRawText(StringBuilder output) {
		this.checkStartTag();
		try {
			final int startDeep= parser.getDepth();
			// nextToken delivers comments, entity references and CDATA as separate tokens. The
			// loop ends on this tag's own END_TAG, where the cursor stays. Nested elements,
			// comments and ignorable whitespace add nothing.
			for (int eventType= parser.nextToken(); ; eventType= this.parser.nextToken()) {
				if ((eventType == XmlPullParser.END_TAG)
						&& (parser.getDepth() == startDeep)) break;
				switch (eventType) {
					case XmlPullParser.TEXT:
					case XmlPullParser.CDSECT: {
							output.append(this.parser.getText());
						}
						break;
					case XmlPullParser.ENTITY_REF: {
							output.append(this.parser.getText());
						}
						break;
					
					case XmlPullParser.START_TAG: {
							// Пропускаем вложенный тег.
							this.skipTag();
						}
						break;
				}//case
			}
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		}
		return output;
	}
	
	/**
	 * <b>Требование</b>: курсор парсера должен находится в StartTag.
	 * @param output - выходной буфер
	 * @return line or lines of text without nested tags 
	 */
	public StringBuilder readCleanText(StringBuilder output) {
		this.checkStartTag();
		try {
			final int startDeep= parser.getDepth();
			// Whitespace after the last text is held here and written only when more text follows.
			// So trailing whitespace is dropped, and leading whitespace is dropped while the
			// output buffer is empty.
			String spaceTail= "";
			for (int eventType= parser.nextToken(); ; eventType= this.parser.nextToken()) {
				if ((eventType == XmlPullParser.END_TAG)
						&& (parser.getDepth() == startDeep)) break;
				switch (eventType) {
					case XmlPullParser.TEXT:
					case XmlPullParser.CDSECT: {
							spaceTail= appendTrimmedText(output, spaceTail, this.parser.getText());
						}
						break;
					
					case XmlPullParser.ENTITY_REF: {
							// An entity reference counts as text, so pending whitespace before it
							// is kept unless nothing has been written yet.
							if (spaceTail.length() > 0) {
								// Сбрасываем накопленные пробельные символы
								if (output.length() > 0) {
									// В самом начале текста они отбрасываются
									output.append(spaceTail);
								}
								spaceTail= "";
							}
							output.append(this.parser.getText());
						}
						break;
					
					case XmlPullParser.START_TAG: {
						// Пропускаем вложенные теги
						this.skipTag();
					}
					break;
					
				case XmlPullParser.COMMENT:
					// пропускаем
					break;
				}//case
			}
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		}
		return output;
	}
	
	/**
	 * @param out - output buffer
	 * @param prevSpaceTail - space tail from previous step
	 * @param my - current text piece
	 * @return spaceTail
	 */
	public String appendTrimmedText(StringBuilder out, String prevSpaceTail, String my) {
		// Whitespace around line breaks collapses to one line break, blank lines included: "a
		// \n\n  b" becomes "a\nb".
		my= newLineWithSpacesRegex.matcher(my).replaceAll("$1");
		BoundedText parts= Str.findSpaceBounds(my);
		
		// A whitespace-only piece replaces the pending tail with its own leading whitespace. It
		// does not add to the tail.
		if (parts.bodyIsEmpty()) {
			// Если в блоке только пробельные символы, то он становится новым хвостом пробелов
			if (parts.leftBound > 0)
				return parts.fetchLeftBound();
			else
				return prevSpaceTail;
		}
		
		// The piece's own leading whitespace wins over the previous tail, so two runs never both
		// appear: "a " then " b" gives "a b".
		if (out.length() > 0) {
			// Пробелы перед телом блока добавляются только если это не самое начало текста
			out.append(
					(parts.leftBound > 0) ? parts.fetchLeftBound() : prevSpaceTail
					);
		}
		out.append(parts.fetchBody());
		
		// The trailing whitespace becomes the pending tail for the next piece.
		return parts.fetchRightBound();
	}
	
	/**
	 * Each side of the line break is capped at 10000 whitespace characters.
	 */
	static Pattern newLineWithSpacesRegex= Pattern.compile("\\s{0,10000}(\\r?\\n)\\s{0,10000}");
	
	
	/**
	 * Требование: парсер должен находится в состоянии {@link XmlPullParser#START_TAG startTag}.<br>
	 * @throws ParseException - если парсер не находится в StartTag-е.
	 */
	public void checkStartTag() throws ParseException {
		this.checkStartTag(null);
	}
	
	/**
	 * Требование: парсер должен находится в состоянии {@link XmlPullParser#START_TAG startTag}.<br>
	 * @param tagName - имя тега, в котором находится парсер.
	 * @throws ParseException - если парсер не находится в StartTag-е, а также в том случае, если задано имя теге и, имя тега в парсере не соответствует заданному.
	 */
	public void checkStartTag(@Nullable String tagName) throws ParseException {
		try {
			boolean ok= parser.getEventType() == XmlPullParser.START_TAG;
			if (ok && (tagName != null)) {
				// The name is compared exactly as getName reports it.
				ok= tagName.equals(parser.getName());
			}
			if (! ok) {
				String msg= "Parse cursor must be in start position of a tag.";
				if (tagName != null) {
					msg= "Parse cursor must be in start position of the tag '"+tagName+"'.";
				}
				throw this.getParseException(msg);
			}
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}
	}

	
	/**
	 * @return true - если парсер находится внутри тега с заданным именем (startTag).
	 */
	public boolean isStartTag(String tagName) {
		try {
			int eventType= this.parser.getEventType();
			return  (eventType == XmlPullParser.START_TAG) &&
					Objects.equals(this.parser.getName(), tagName);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}
	}
	
	/**
	 * @return true - если парсер находится внутри тега с заданным именем на заданной глубине (startTag).
	 */
	public boolean isStartTag(String tagName, int deep) {
		try {
			int eventType= this.parser.getEventType();
			return  (eventType == XmlPullParser.START_TAG) &&
					(deep == this.parser.getDepth()) && Objects.equals(this.parser.getName(), tagName);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}
	}
	
	/**
	 * @return true - если парсер находится на endTag-е
	 */
	public boolean isEndTag(String tagName) {
		try {
			int eventType= this.parser.getEventType();
			return  (eventType == XmlPullParser.END_TAG) &&
					Objects.equals(this.parser.getName(), tagName);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}
	}
	
	/**
	 * Проверяет есть ли у текущего тега заданный атрибут с заданным значением.
	 * @param attrName - имя атрибута
	 * @param attrValue - значение атрибута
	 * @return true - если значение атрибута равно attrValue
	 */
	public boolean hasAttr(String attrName, String attrValue) {
		String value= this.parser.getAttributeValue(null, attrName);
		// The attribute is looked up without a namespace and compared exactly. A null attrValue
		// matches a missing attribute.
		return Objects.equals(value, attrValue);
	}
	
	
	
	/**
	 *  Спускается в первый вложенный тег. Тег не важен
	 * @return true - если спуск успешен.
	 */
	public boolean down() {
		// Succeeds only if the current element has a child element, and leaves the parser on that
		// child's start tag. Otherwise the parser ends up on the element's END_TAG.
		return downToDepth(this.parser.getDepth()+1) == 0;
	}
	
	/**
	 * Спускается до требуемого уровня.
	 * @param needDepth - глубина тегов, на которую нужно спуститься.
	 * @return
	 * 	0 - если на needDepth имеется тег и парсер при этом в StartTag-е, 
	 * 	1  - если парсер уже глубже требуемой глубины (т.е. тегов не обнаружено), 
	 * 	-1 - если, спускаясь до нужной глубины, оказались за пределами тегов.
	 */
	public int downToDepth(int needDepth) {
		try {
			// Depth rises only on a START_TAG, so when needDepth is deeper than the start, the
			// first event that reaches it is a start tag.
			if (this.parser.getDepth() > needDepth) return 1;
			if (this.parser.getDepth() == needDepth) return 0;
			final int startDepth= this.parser.getDepth();
			int curDepth;
			do {
				if (this.parser.next() == XmlPullParser.END_DOCUMENT) return -1;
				curDepth= this.parser.getDepth();
				if (curDepth == needDepth) return 0;
			} while ((startDepth != curDepth) || (parser.getEventType() != XmlPullParser.END_TAG));
			return -1;	// ушли слишком далеко
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}
	}
	
	
	/**
	 * <b>Требования</b>: 
	 * <br> - парсер позиционируется на тeге с глубиной <b>depth</b>
	 * <br> - При спуске на нижние уровни тега "сплющиваются" и не учитываются.
	 * <br> <b>Внимание!</b> каждый вызов <b>hasMoreElements()</b> сбрасывает позицию
	 * парсера на уровень <b>depth</b>
	 * @return Enumeration of siblings XmlReader-s at level "depth"
	 */
	public Enumeration<XmlReader> readSiblings() {
		// The enumeration hands out this same reader every time, and the caller reads the current
		// sibling through it. The depth is fixed here, so the parser must stand on the first
		// sibling's start tag when this is called.
		return new Enumeration<XmlReader>() {
			final int depth= parser.getDepth();
			
			boolean first= true;
			Boolean hasNext= null;
			
			@Override
			public boolean hasMoreElements() {
				// The answer is cached until nextElement clears it, so repeated hasMoreElements
				// calls do not move the parser.
				if (hasNext != null) return hasNext;
				try {
					if (first) {
						first= false;
						hasNext= needStartTag(depth);
						return hasNext;
					}
					// The caller has already read past the end of the parent, so no sibling is
					// left.
					if (parser.getDepth() < depth) {
						hasNext= false;
						return false;
					}
					// Skips whatever the caller left unread of the current sibling and ends on
					// that sibling's END_TAG.
					needEndTag(depth);	// угрохали лишний (не читанный) подтег с глубиной большей чем была в начале
					if (parser.next() == XmlPullParser.START_TAG) {
						if (parser.getDepth() == depth) {
							hasNext= needStartTag(depth);
							return hasNext;
						}//else
						hasNext= false;
						return false;
					}//else
					// Text between siblings, such as the whitespace before the next one, is
					// reported one level up, so this branch walks back down to depth. An END_TAG
					// here means the parent has closed.
					if (parser.getDepth() < depth) {
						int ev= parser.getEventType();
						if (ev == XmlPullParser.END_TAG) {
							// Оказался внутри очередного отработанного прохода? вернулись на исходную.
							hasNext= false;
							return false;
						}
						switch (ev) {
							// конец документа или начало тега
							case XmlPullParser.END_DOCUMENT:
							case XmlPullParser.START_TAG: {
								hasNext= false;
								return false;
							}
						}// switch
						// Если ушли выше по иерархии - попытка вернуться на нужный уровень
						if (downToDepth(depth) != 0) {
							hasNext= false;
							return false;
						}
						hasNext= needStartTag(depth);
						return hasNext;
					}else {
						// нет новых тегов на нужном уровне и вызов needStartTag(depth) проваливается!
						hasNext= false;
						return false;
					}
				}catch(IOException e) {
					throw ErrorTools.smartWrap(e);
				}catch(XmlPullParserException e) {
					throw new ParseException(null, e);
				}
			}

			@Override
			public XmlReader nextElement() {
				if (hasMoreElements()) {
					// Clearing the cache makes the next hasMoreElements call advance past this
					// sibling.
					hasNext= null;
					return XmlReader.this;
				}
				throw new NoSuchElementException();
			}
		};
	}
	
	
	/**
	 * курсор переносится на заданный тег (startTag)
	 * @param tagName - имя тега, до которого нужно продвинуть парсер
	 * @param deep - глубина тега 
	 * @return true - если заданный тег был обнаружен, false в противном случае.
	 */
	public boolean findTag(String tagName, int deep) {
		// The current position is checked first. Otherwise the search runs to the end of the
		// document, not just the current element, and leaves the cursor there when nothing
		// matches.
		if (this.isStartTag(tagName, deep)) return true;
		try {
			for(int eventType;  ; ) {
				eventType= parser.next();
				if (eventType == XmlPullParser.END_DOCUMENT) return false;
				if (this.isStartTag(tagName, deep)) return true;
			}
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}
	}
	
	/**
	 * курсор переносится на заданный тег (startTag)
	 * @param tagName - имя тега, до которого нужно продвинуть парсер
	 * @param deep - глубина тега
	 * @param attrName - имя атрибута для искомого тега
	 * @param attrValue - значение атрибута для искомого тега
	 * @return true - если заданный тег был обнаружен, false в противном случае.
	 */
	public boolean findTag(String tagName, int deep, String attrName, String attrValue) {
		try {
			if ( this.isStartTag(tagName, deep) && this.hasAttr(attrName, attrValue)) 
				return true;
			for(int eventType;  ; ) {
				eventType= parser.next();
				if (eventType == XmlPullParser.END_DOCUMENT) return false;
				if ( this.isStartTag(tagName, deep) && this.hasAttr(attrName, attrValue)) return true;
			}
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}
	}
	
	
	/**
	 * <b>Требование</b>: парсер должен находится строго в <b>StartTag</b>,<br>
	 * иначе - курсор не двигается.
	 * @return true, - если StartTag был, иначе - false.
	 */
	public boolean skipTag() {
		try {
			if (this.parser.getEventType() != XmlPullParser.START_TAG) return false;
			// The cursor is left on the matching END_TAG, not past it. Callers advance it
			// themselves.
			final int startDeep= this.parser.getDepth();
			for ( ; ; ) {
				if ((this.parser.getEventType() == XmlPullParser.END_TAG) 
						&& (this.parser.getDepth() == startDeep)) break;
				this.parser.next();
			}
			return true;
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}
	}
	
	/**
	 * Если парсер находится в StartTag-е, чтение начинается с его содержимого.
	 * 
	 * @return блок текстовой или CDATA информации до ближайшего тега,
	 * в том числе с пробельными символами и символами конца строк.
	 * @throws ParseException
	 */
	public IXmlText readTextBlock() {
		return readTextBlock(false);
	}
	
	/**
	 * Если парсер находится в StartTag-е, чтение начинается с его содержимого.
	 * 
	 * @return блок текстовой или CDATA информации до ближайшего тега,
	 * в том числе с пробельными символами и символами конца строк.
	 * @param includeComments - если true, то комментарии тоже включаются в рез-т,
	 * иначе чтение останавливается на комментарии.
	 * @throws ParseException
	 */
	public IXmlText readTextBlock(boolean includeComments) {
		try {
			int eventType= this.parser.getEventType();
			if ((eventType == XmlPullParser.END_TAG) ||
					(eventType == XmlPullParser.END_DOCUMENT)) {
				return XmlSolidText.of("");
			}
			// A START_TAG is stepped over so that its content is read. An END_TAG or the end of
			// the document yields empty text without moving.
			if (eventType == XmlPullParser.START_TAG) {
				// пропускаем начальный тег
				eventType= this.parser.nextToken();
			}
			// Collecting stops before the next tag or the end of the document. It also stops on a
			// comment unless includeComments is set. The cursor stays on that stopping token, and
			// readTag relies on this.
			List<IXmlText> items= new ArrayList<>();
			// Собираем текстовые части до ближайшего тега
			for ( ;
					((eventType != XmlPullParser.END_DOCUMENT)
					&&
					(eventType != XmlPullParser.END_TAG)
					&& (eventType != XmlPullParser.START_TAG)) ;
					eventType= this.parser.nextToken()
			) {
				if (eventType == XmlPullParser.COMMENT) {
					if(! includeComments ) {
						break;
					}
					items.add( XmlComment.of( this.parser.getText() ) );
				}else if(eventType == XmlPullParser.IGNORABLE_WHITESPACE) {
					String text= this.parser.getText();
					items.add( XmlWhitespaces.of(text) );
				} else if(eventType == XmlPullParser.TEXT) {
					String text= this.parser.getText();
					// Whitespace around the body of a text token is split off into separate
					// whitespace items.
					BoundedText boundedText= Str.findSpaceBounds(text);
					if ( boundedText.isPureText() ) {
						items.add( XmlSolidText.of (boundedText.text) );
					}else {
						if(boundedText.leftBound > 0)
							items.add( XmlWhitespaces.of ( boundedText.fetchLeftBound() ) );
						if(boundedText.hasBody())
							items.add( XmlSolidText.of ( boundedText.fetchBody() ) );
						if(boundedText.rightBound > 0)
							items.add( XmlWhitespaces.of ( boundedText.fetchRightBound() ) );
					}
				}else if(eventType == XmlPullParser.ENTITY_REF) {
					String text= this.parser.getText();
					items.add( XmlSolidText.of (text) );
				}else if(eventType == XmlPullParser.CDSECT) {
					items.add( XmlCdataBlock.of(this.parser.getText()) );
				}
			}//for
			// A single item is returned as is, not wrapped in a block.
			if ( items.size() == 0 ) return XmlSolidText.of("");
			if ( items.size() == 1 ) return items.get(0);
			return XmlTextBlock.of(items);
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}		
	}
	
	/**
	 * Считывает все атрибуты текущего узла
	 * @return карта атрибутов
	 */
	public Map<IAttrId, IXmlAttr>  readAttrs() {
		int nAttrs= this.parser.getAttributeCount();
		// The shared empty map is immutable, so callers must not add to it.
		if (nAttrs == 0) return Collections.emptyMap();
		Map<IAttrId, IXmlAttr> attrMap= new LinkedHashMap<>(nAttrs);
		for(int iAttr= 0; iAttr < nAttrs; iAttr++) {
			// The key carries the attribute's position as well as its name.
			IAttrId name= AttrId.of(
					this.parser.getAttributeName(iAttr), 
					iAttr
					);
			String value= this.parser.getAttributeValue(iAttr);
			attrMap.put(name, XmlAttr.of(name, value));
		}
		return attrMap;
	}
	
	
	public boolean tryParseBoolean(String value, boolean defaultValue) {
		Boolean b= tryParseBoolean(value);
		// An unrecognised or null value falls back to defaultValue.
		return (b == null) ? defaultValue : b;
	}
	
	public Boolean tryParseBoolean(String value) {
		if (value == null) return null;
		// Only "1", "0" and "true" or "false" in any letter case are recognised. Anything else
		// gives null, including values with surrounding spaces. The length check picks the one
		// candidate to compare.
		if (value.length() == 1) {
			if (value.equals("1")) return true;
			if (value.equals("0")) return false;
			return null;
		}
		if (value.length() == 4) {
			if (value.equals("true")) return true;
			if (value.equalsIgnoreCase("true")) return true;
			return null;
		}
		if (value.length() != 5) return null;
		if (value.equals("false")) return false;
		if (value.equalsIgnoreCase("false")) return false;
		return null;
	}
	
	
	/**
	 * Читает пары атрибут-значение для текущего узла и передает в обработчик.
	 * @param nextAttr - обработчик
	 */
	public void readAttrs(Act2<String, String> nextAttr) {
		try {
			int attrCount = this.parser.getAttributeCount();
			for (int i = 0; i < attrCount; i++) {
				final String name = this.parser.getAttributeName(i);
				final String value = this.parser.getAttributeValue(i);
				nextAttr.accept(name, value);
			}
		} catch (Exception e) {
			throw ErrorTools.smartWrap(e);
		}
	}
	
	
	/**
	 * <b>Требование</b>: парсер должен находится в StartTag.
	 * @return структуру тега
	 */
	public IXmlTag readTag() {
		try {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				throw new XmlPullParserException("XmlTools.readTag failed: EventType must be equals START_TAG.");
			}
			final String tagName= parser.getName();
			// Attributes are read here because they are available only while the parser is on the
			// START_TAG.
			final int startDepth= parser.getDepth();
			Map<IAttrId, IXmlAttr> attrs= readAttrs();
			List<IXmlPart> children= new ArrayList<>();
			int eventType= this.parser.nextToken();
			// The loop ends on this tag's END_TAG, where the cursor stays, or at the end of the
			// document.
			while ((eventType != XmlPullParser.END_DOCUMENT)
					&& ((parser.getDepth() != startDepth) || (eventType != XmlPullParser.END_TAG))
			) {
				switch (eventType) {
					case XmlPullParser.START_TAG: {
						// Вложенный тег читается рекурсивно
						IXmlTag subTag= readTag();
						children.add(subTag);
						eventType= this.parser.nextToken();
					}	
					break;
							
					// Текстовые части
					case XmlPullParser.TEXT:
					case XmlPullParser.CDSECT:
					case XmlPullParser.ENTITY_REF: {
						// readTextBlock has already moved to the token after the text run, so the
						// current event is taken without advancing.
						IXmlText text= readTextBlock();
						children.add(text);
						eventType= this.parser.getEventType();
					}
					break;
					
					case XmlPullParser.IGNORABLE_WHITESPACE: {
						XmlWhitespaces whitespaces= XmlWhitespaces.of(this.parser.getText());
						children.add(whitespaces);
						eventType= this.parser.nextToken();
					}
					break;
					
					case XmlPullParser.COMMENT: {
						IXmlText comment= XmlComment.of(this.parser.getText());
						children.add(comment);
						eventType= this.parser.nextToken();
					}
					break;
					
					default:
						eventType= this.parser.nextToken();
				}
			}
			// A tag with no attributes and one text child or no children becomes a SimpleTag.
			// Everything else is a ComplexTag, including a tag whose one child is an element.
			// Example: <a>x</a> is simple, <a b="1">x</a> is complex.
			if (attrs.isEmpty()) {
				if (children.size() == 1) {
					IXmlPart part= children.get(0);
					if ((part instanceof IXmlText) && !(part instanceof IXmlTag)) {
						// Simple tag
						return new SimpleTag(tagName, (IXmlText)part);
					}
				} else if (children.size() == 0) {
					// Empty tag
					return new SimpleTag(tagName, XmlSolidText.of(""));
				}
			} 
			// сложный тег
			return new ComplexTag(tagName, attrs, children);
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}
	}
	/**
	 * <b>Требование</b>: курсор парсера должен находится в StartTag.
	 * @return the current tag with its content as raw xml
	 */
	public IRawXml readTagAsRawXml() {
		checkStartTag();
		XmlSerializer xw;
		XmlOutputBuffer xmlOutputBuffer= null;
		try {
			xmlOutputBuffer= new XmlOutputBuffer(512);
		} catch (Exception e) {
			throw ErrorTools.smartWrap(e);
		}
		xw= xmlOutputBuffer.getSerializer();
		readTagTo(xw);
		return xmlOutputBuffer;
	}
	
	/**
	 * @return the content as raw xml,<br>
	 * even if the parser does not point to StartTag.  
	 */
	public IRawXml readContentAsRawXml() {
		try {
			if (this.parser.getEventType() == XmlPullParser.START_TAG) 
				return readTagAsRawXml();
			
			XmlSerializer xw;
			XmlOutputBuffer xmlOutputBuffer;
			// Content read from inside an element may hold several top-level nodes, so this buffer
			// reports no single root.
			class MyOutBuffer extends XmlOutputBuffer {

				MyOutBuffer() throws Exception {
					super(512);
				}

				@Override
				public boolean hasSingleRoot() {
					return false;
				}
			}
			xmlOutputBuffer= new MyOutBuffer();
			
			xw= xmlOutputBuffer.getSerializer();
			this.readContentTo(xw);
			return xmlOutputBuffer;
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		} catch (Exception e) {
			throw ErrorTools.smartWrap(e);
		}
	}
	
	/**
	 * <b>Требование</b>: парсер должен находится строго в <b>StartTag</b>,<br>
	 * иначе - выбрасывается ParseException.
	 * Тег вместе с атрибутами и содержимым записывается в to.
	 * @param to - producer
	 */
	public void readTagTo(XmlSerializer to) {
		checkStartTag();
		try {
			String tagName= parser.getName();
			to.startTag(null, tagName);
			int iAttr= 0;
			// Attributes are written without a namespace, in parser order.
			for (int nAttrs= parser.getAttributeCount(); iAttr < nAttrs; iAttr++) {
				String name= parser.getAttributeName(iAttr);
				String value= parser.getAttributeValue(iAttr);
				to.attribute(null, name, value);
			}
			// Moves off the start tag so that readContentTo begins on the first content token.
			parser.nextToken();
			readContentTo(to);
			to.endTag(null, tagName);
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}
	}
	
	/**
	 * Читает содержимое текущего тега и всех тегов вложенных и соподчиненных
	 * (т.е., по сути единственному корню дерева) в to.
	 * <br><b>Требование</b>: парсер должен находится в основном контенте тега
	 * (не обязательно в StartTag),
	 * иначе будет проигнорирован кусок xml перед начальным тегом тега.
	 * @param to - producer
	 */
	public void readContentTo(XmlSerializer to) {
		try {
			int startDeep= parser.getDepth();
			int eventType= parser.getEventType();
			// On a start tag, copying runs on from this element to the END_TAG of its parent, as
			// it does from any other content token.
			if (eventType == XmlPullParser.START_TAG) startDeep--;
			// Copying runs until the END_TAG at the starting depth or the end of the
			// document. That END_TAG is not written.
			while ((eventType != XmlPullParser.END_DOCUMENT) && 
						((parser.getDepth() != startDeep) || (eventType != XmlPullParser.END_TAG))) {
				
				switch (eventType) {
				
					case XmlPullParser.IGNORABLE_WHITESPACE: {
						String space= parser.getText();
						to.ignorableWhitespace(space);
						eventType= parser.nextToken();
					}
					continue;
					
					case XmlPullParser.TEXT: 
					case XmlPullParser.ENTITY_REF: {
						String text= parser.getText();
						to.text(text);
						eventType= parser.nextToken();
					}
					continue;
					
					case XmlPullParser.CDSECT: {
						String cdata= parser.getText();
						to.cdsect(cdata);
						eventType= parser.nextToken();
					}
					continue;
					
					case XmlPullParser.COMMENT: {
						String comment= parser.getText();
						to.comment(comment);
						eventType= parser.nextToken();
					}
					continue;
					
					case XmlPullParser.START_TAG: {
						// readTagTo leaves the cursor on the child's END_TAG, so nextToken steps
						// past it.
						readTagTo(to);
						eventType= parser.nextToken();
					}
					continue;
					
					default:
						// Other tokens, such as processing instructions or a document type
						// declaration, are not copied.
						eventType= parser.nextToken();
				}//switch
			}
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, e);
		}		
	}
	
	/**
	 * <b>Требование</b>: парсер должен находится внутри тега <b>tagName</b>,<br>
	 * иначе - будет прочитан атрибут с именем <b>attrName</b> для текущего тега.
	 * 
	 * @param ns - namespace
	 * @param attrName - имя читаемого атрибута
	 * @return значение атрибута
	 * @throws ParseException - если атрибут не найден
	 */
	public String getAttr(String ns, String attrName) throws ParseException {
		String value= parser.getAttributeValue(ns, attrName);
		if (value != null) return value;
		throw getAttrRequiredException(attrName);
	}
	
	/**
	 * <b>Требование</b>: парсер должен находится внутри тега <b>tagName</b>,<br>
	 * иначе - будет прочитан атрибут с именем <b>attrName</b> для текущего тега.
	 * 
	 * @param attrName - имя читаемого атрибута
	 * @return значение атрибута или null,<br>
	 * если атрибут не указан для текущего тега.
	 */
	@ReturnNull
	public String tryGetAttr(String attrName) {
		return parser.getAttributeValue(null, attrName);
	}
	
	public String getAttr(String attrName) throws ParseException {
		return getAttr(null, attrName);
	}
	
	/**
	 * @param attrName - имя атрибута
	 * @return
	 * null - если значение <b>attrName</b> отсутствует, пусто или не распознано,
	 * или <b>true</b> для значений "true", "1".
	 * или <b>false</b> для "false", "0".
	 */
	public Boolean getBooleanAttr(String attrName) {
		String value= parser.getAttributeValue(null, attrName);
		if (value == null) return null;
		// Trimming first means " 1 " reads as true. An empty or blank value gives null, just like
		// a missing one.
		value= value.trim();
		if (value.isEmpty()) return null;
		return tryParseBoolean(value);
	}
	
	/**
	 * @param attrName - имя атрибута
	 * @return 
	 * 	Возвращаемое значение может иметь префиксы:
	 * 	0x или &#35; (решетка, диез) для шестнадцатеричного числа,
	 * 	0 (ноль) для восьмиричного числа.
	 * 	Десятичные числа не требуют префиксов.
	 * @throws ParseException - if attribute does not exist 	
	 */
	public int getIntAttr(String attrName) throws ParseException {
		// Integer.decode reads "0x1F" and "#1F" as hex 31 and "010" as octal 8. "08" or an
		// out-of-range value throws NumberFormatException.
		return Integer.decode(getAttr(null, attrName));
	}
	
	public long getLongAttr(String attrName) throws ParseException, NumberFormatException  {
		return Long.decode(getAttr(null, attrName));
	}
	
	public int readIntValue() throws NumberFormatException {
		String value= readCleanText().toString();
		// Nested tags are skipped and the text is trimmed, so <n> 0x10 </n> gives 16.
		return Integer.decode(value.trim());
	}
	
	public long readLongValue() {
		String value= readCleanText().toString();
		return Long.decode(value.trim());
	}
	
	// ==== wrappers over XmlPullParser
	
	
	public int eventType() {
		try {
			return parser.getEventType();
		} catch (XmlPullParserException e) {
			throw ErrorTools.smartWrap(e);
		}
	}
	
	public int depth() {
		return parser.getDepth();
	}
	
	public int nextToken() {
		try {
			return parser.nextToken();
		} catch (XmlPullParserException e) {
			throw ErrorTools.smartWrap(e);
		} catch (IOException e) {
			throw ErrorTools.smartWrap(e);
		}
	}
	
	public String text() {
		return parser.getText();
	}
	
	public String tagName() {
		return parser.getName();
	}

}
