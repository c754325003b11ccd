/*
 * Drives the extract handlers through a pooled SAX reader. An outer handler records each tag name,
 * and at "extract" it builds a to-XML or to-text handler and gives it the buffer and the reader.
 * The recorded events hold none of the extract's inner elements but do hold "/extract" and every
 * later tag, so the extract handler takes over the reader and then gives it back at its end tag.
 * The reader returns to XmlPool after each parse.
 */
package org.evmevan.util.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ExtractTest {

	/**
	 * The extract holds an escaped attribute, an entity in text, a namespaced empty element and a
	 * CDATA section, so each output mode shows how it renders all four.
	 */
	static final String DOCUMENT = "<doc><extract><a t=\"x &lt; y\">1 &amp; 2</a><b xmlns=\"urn:b\"/><![CDATA[<c>]]></extract><next/></doc>";

	/** Parses DOCUMENT; at "extract" an extract handler takes the reader over until its end tag. */
	static String extract(final boolean toXml, final List<String> events) throws Exception {
		final XMLReader reader = XmlPool.getNew();
		final StringBuffer extract = new StringBuffer();
		reader.setContentHandler(new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				events.add(qName);
				if ("extract".equals(qName) && toXml) {
					// The handler is kept in no variable; the asserted events show the reader
					// routes the extract's content to it once hSetXmlReader has run.
					ExtraitSaxHandlerToXml handler = new ExtraitSaxHandlerToXml();
					handler.hSetStringBuffer(extract);
					handler.hSetXmlReader(reader);
				} else if ("extract".equals(qName)) {
					ExtraitSaxHandlerToText handler = new ExtraitSaxHandlerToText();
					handler.hSetStringBuffer(extract);
					handler.hSetXmlReader(reader);
				}
			}

			public void endElement(String uri, String localName, String qName) {
				events.add("/" + qName);
			}
		});
		reader.parse(new InputSource(new StringReader(DOCUMENT)));
		XmlPool.free(reader);
		return extract.toString();
	}

	@Test
	public void extractToXmlIsWellFormedAndHandsTheReaderBack() throws Exception {
		List<String> parent = new ArrayList<String>();
		// To-XML output keeps the entity escapes, the xmlns attribute and the CDATA section as
		// markup.
		assertEquals("<a t=\"x &lt; y\">1 &amp; 2</a><b xmlns=\"urn:b\"/><![CDATA[<c>]]>", extract(true, parent));
		// Neither a nor b appears here, since they went to the extract handler, while "/extract"
		// still reaches the outer handler.
		assertEquals("[doc, extract, /extract, next, /next, /doc]", parent.toString());
	}

	@Test
	public void extractToTextKeepsTheTextAsItIsAndHandsTheReaderBack() throws Exception {
		List<String> parent = new ArrayList<String>();
		// To-text output writes text unescaped ("1 & 2") and CDATA content bare ("<c>"), but the
		// attribute value stays escaped.
		assertEquals("<a t=\"x &lt; y\">1 & 2</a><b xmlns=\"urn:b\"/><c>", extract(false, parent));
		assertEquals("[doc, extract, /extract, next, /next, /doc]", parent.toString());
	}

	@Test
	public void abstractExtractWritesTheWholeDocumentUntilReset() throws Exception {
		// An empty anonymous subclass is enough, because the base class already captures the whole
		// document.
		AbstractExtraitSaxHandler handler = new AbstractExtraitSaxHandler() {
		};
		XMLReader reader = XmlPool.getNew();
		reader.setContentHandler(handler);
		// The single-quoted attribute holding double quotes is written back in double quotes with
		// &quot;.
		reader.parse(new InputSource(new StringReader("<r a='1 \"2\"'>t &amp; u<e/></r>")));
		XmlPool.free(reader);
		assertEquals("<r a=\"1 &quot;2&quot;\">t &amp; u<e/></r>", handler.getLastValue());
		handler.resetBuffer();
		assertEquals("", handler.getLastValue());
	}
}
