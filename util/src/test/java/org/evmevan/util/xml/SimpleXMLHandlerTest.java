/*
 * Checks how SimpleXMLHandler captures text under three settings: whitespace collapsing on, the
 * default, and auto value reset off. A Texts subclass logs "name=text" at each end element, and
 * the parse helper runs a pooled SaxParser and closes it afterwards.
 */
package org.evmevan.util.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.InputSource;

public class SimpleXMLHandlerTest {

	/** Keeps each element's text as "name=text", read where subclasses read it. */
	static class Texts extends SimpleXMLHandler {
		final List<String> texts = new ArrayList<String>();

		public void extendEndElement(String uri, String localName, String qName) {
			// "r=" in the results shows the value is empty by the time the root ends, because by
			// default it is reset after each element.
			texts.add(qName + "=" + getValue());
		}
	}

	static void parse(SimpleXMLHandler handler, String xml) throws Exception {
		SaxParser parser = SaxParser.getNew();
		parser.setHandler(handler);
		parser.parse(new InputSource(new StringReader(xml)));
		parser.close();
	}

	@Test
	public void elementTextWithWhitespaceCollapsed() throws Exception {
		Texts handler = new Texts();
		handler.setIgnoreWhitespace(true);
		parse(handler, "<r><a>x &amp; y</a><b>  p\n q  </b><c><![CDATA[  kept  <as is> ]]></c></r>");
		// The CDATA content of c keeps its spaces even with whitespace collapsing on, while b's
		// text collapses to "p q".
		assertEquals("[a=x & y, b=p q, c=  kept  <as is> , r=]", handler.texts.toString());
	}

	@Test
	public void textIsKeptAsItIsWithoutIgnoreWhitespace() throws Exception {
		Texts handler = new Texts();
		parse(handler, "<r><a> x\n y </a></r>");
		// By default, leading, trailing and inner whitespace, including the newline, are all kept.
		assertEquals("[a= x\n y , r=]", handler.texts.toString());
	}

	@Test
	public void markupIsKeptWithAutoResetValueOff() throws Exception {
		Texts handler = new Texts() {
			public void endDocument() {
				texts.add(getValue());
			}
		};
		// With auto reset off, the value builds up the whole document as markup, CDATA markers
		// included. The list then holds only the endDocument entry, so the end-element hook adds
		// nothing in this mode.
		handler.setAutoValueReset(false);
		parse(handler, "<a k=\"v\">x<b>y</b><c/><![CDATA[z]]></a>");
		assertEquals("[<a k=\"v\">x<b>y</b><c/><![CDATA[z]]></a>]", handler.texts.toString());
	}
}
