/*
 * Html.fromHtml calls a TagHandler only for tags it does not know, so a leading marker tag makes
 * it call handleTag once, at the start of parsing. At that point HtmlParser saves Html's own
 * ContentHandler and puts itself in its place on the XMLReader. Every SAX event is then forwarded
 * to the saved handler, and the user's TagHandler sees each element before Html opens it and after
 * Html closes it. An instance serves a single buildSpannedText call, since wrapped and text are
 * set only once.
 */
package com.alnoro.wrenda.commonlibrary.tools.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Builds a Spanned with Html.fromHtml and hands every tag, with its attributes, to a TagHandler
 * before Html's own handling. A marker tag at the start of the text makes Html call this class
 * once; it then puts itself between the parser and Html's content handler.
 */
public class HtmlParser implements Html.TagHandler, ContentHandler {

    public interface TagHandler {
        void handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    /**
     * Html does not know this tag, which is what makes it call handleTag; self-closing, so it adds
     * no text of its own.
     */
    private static final String MARKER = "html-parser-marker";

    private final TagHandler handler;
    private ContentHandler wrapped;
    private Editable text;

    private HtmlParser(TagHandler handler) {
        this.handler = handler;
    }

    public static Spanned buildSpannedText(String html, TagHandler handler) {
        return Html.fromHtml("<" + MARKER + "/>" + html, Html.FROM_HTML_MODE_LEGACY, null, new HtmlParser(handler));
    }

    /** The attribute's value, or null when the tag has no such attribute. */
    public static String getValue(Attributes attributes, String name) {
        return attributes == null ? null : attributes.getValue(name);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The null check limits the swap to the first marker; later unknown-tag calls, such as the
        // marker's own closing, are ignored here.
        if (wrapped == null && tag.equalsIgnoreCase(MARKER)) {
            text = output;
            wrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Attributes reach the user's handler before Html handles the opening tag.
        handler.handleTag(true, localName, text, atts);
        wrapped.startElement(uri, localName, qName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Html closes the element first, so the user's handler sees the output with Html's spans
        // in place. SAX end events carry no attributes, hence null. The marker's closing comes
        // through here too, although its opening did not.
        wrapped.endElement(uri, localName, qName);
        handler.handleTag(false, localName, text, null);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        wrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        wrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        wrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        wrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        wrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        wrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        wrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        wrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        wrapped.skippedEntity(name);
    }
}
