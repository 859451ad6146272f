/*
 * Creates XmlPull parsers and serializers from strings or streams and runs document reads over
 * them. readDocument hands a fresh parser to a caller-supplied read function and closes the parser
 * afterwards. makeDocumentReader wraps that in a Supplier that opens its own stream on each call.
 * Failures come back unchecked, wrapped by ErrorTools.smartWrap or rethrown unchanged through
 * sneakyThrow.
 */
package com.e1c.xml;

import com.e1c.base.funcs.Func1;
import com.e1c.base.funcs.Supplier;
import com.e1c.core.MayClose;
import com.e1c.core.exception.ErrorTools;
import com.e1c.core.io.CharsInputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlTools {

    public static InputStream wrapToInputStream(String xmlText,
                                                Charset charset) {
        // Exposes the string as bytes in the given charset, so stream-based parsers can read it.
        return new CharsInputStream(xmlText, charset);
    }

    public static XmlPullParser createPullParser(String xmlText) {
        return createPullParser(wrapToInputStream(xmlText, StandardCharsets.UTF_8));
    }

    public static XmlPullParser createPullParser(String xmlText,
                                                 Charset charset) {
        return createPullParser(wrapToInputStream(xmlText, charset));
    }

    public static XmlPullParser createPullParser(InputStream inputStream) {
        try {
            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = xppf.newPullParser();
            // A null input encoding tells the parser to work out the encoding from the stream
            // itself.
            pullParser.setInput(inputStream, null);
            return pullParser;
        } catch (XmlPullParserException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public static XmlSerializer createSerializer(OutputStream outputStream,
                                                 String encoding) {
        // Indentation is on by default for this overload.
        return createSerializer(outputStream, true, encoding);
    }

    public static XmlSerializer createSerializer(OutputStream stream,
                                                 boolean indent,
                                                 String encoding) {
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlSerializer serializer = pullParserFactory.newSerializer();
            serializer.setOutput(stream, encoding);
            if (indent)
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

            return serializer;
        } catch (Exception e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public static <TDocument> TDocument readDocument(InputStream inputStream,
                                                     Func1<XmlPullParser, TDocument> readXml) {
        // The parser is created outside the try, so a creation failure propagates without reaching
        // the close in finally.
        XmlPullParser pullParser = XmlTools.createPullParser(inputStream);
        try {
            return readXml.apply(pullParser);
        } catch (Exception x) {
            throw ErrorTools.smartWrap(x);
        } finally {
            // Closes the parser however the read ends; the input stream itself is left to the
            // caller.
            MayClose.closeOne(pullParser);
        }
    }

    public static <TDocument> Supplier<TDocument> makeDocumentReader(Supplier<InputStream> openStream,
                                                                     Func1<XmlPullParser, TDocument> readXml) {
        // Nothing is opened until get is called. Each call opens a new stream and closes it with
        // try-with-resources after reading.
        return () -> {
            try (InputStream inputStream = openStream.get()) {
                return readDocument(inputStream, readXml);
            } catch (Throwable e) {
                // Rethrows the original throwable, checked or not, so callers of the Supplier see
                // the real failure type.
                throw sneakyThrow(e);
            }
        };
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so this throws the original object without wrapping
        // it. The declared return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
